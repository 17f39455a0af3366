/*
 * Binds a sectioned list of consumption records: headers get their header text, and other items
 * get the day, the clock time, a detail line and a signed amount whose sign and colour follow the
 * record type.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ConsumeSectionBean;

import java.util.List;

public class ConsumeRecordAdapter extends BaseSectionQuickAdapter<ConsumeSectionBean>{

    public ConsumeRecordAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ConsumeSectionBean item) {
        if (item instanceof ConsumeSectionBean) {
            helper.setText(R.id.titleTextView, item.header);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsumeSectionBean item) {
        // created_at needs 16 or more characters; the first 11 go to tv_day and characters 11–15,
        // the "HH:mm" part of a "yyyy-MM-dd HH:mm:ss" value, go to tv_time.
        if (item instanceof ConsumeSectionBean) {
            helper.setText(R.id.tv_day, item.getCreated_at().substring(0, 11));
            helper.setText(R.id.tv_time, item.getCreated_at().substring(11, 16));
            helper.setText(R.id.tv_pay_type, item.getDetail());
            // Unlike top-up rows, the detail text view is shown and the payment-method label is
            // hidden, and all three visibilities are set on each bind because rows are recycled.
            helper.getView(R.id.tv_desc).setVisibility(View.GONE);
            helper.getView(R.id.if_pay_type).setVisibility(View.GONE);
            helper.getView(R.id.tv_pay_type).setVisibility(View.VISIBLE);


            // Type 0 shows "-￥" in red and type 1 shows "+￥" in green; any other type sets
            // neither, so tv_record keeps whatever a previous bind left in it.
            switch (item.getType()) {
                case 0:
                    helper.setText(R.id.tv_record, "-￥ " + item.getAmount());
                    helper.setTextColor(R.id.tv_record, mContext.getResources().getColor(R.color.text_red));
                    break;
                case 1:
                    helper.setText(R.id.tv_record, "+￥ " + item.getAmount());
                    helper.setTextColor(R.id.tv_record, mContext.getResources().getColor(R.color.green));
                    break;
            }
        }

    }
}
