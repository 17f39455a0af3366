/*
 * Binds a sectioned list of top-up records: the base section adapter calls convertHead for items
 * flagged as headers, which write their header text, and convert for every other item, which fills
 * in the day, the clock time, a "+￥" amount and a coloured payment-method label. Both methods read
 * only the bean passed in and the context held by the base adapter.
 */
package com.jaldabex.xuetianxia.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ChargeRecordSectionBean;

import java.util.List;

public class ChargeRecordAdapter extends BaseSectionQuickAdapter<ChargeRecordSectionBean> {

    /**
     * data is an untyped List, and the base class expects its elements to be
     * ChargeRecordSectionBean, with headers and records mixed in display order.
     */
    public ChargeRecordAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChargeRecordSectionBean item) {
        // The parameter's static type is already ChargeRecordSectionBean, so this test is false
        // only for a null item.
        if (item instanceof ChargeRecordSectionBean) {
            helper.setText(R.id.titleTextView, item.header);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeRecordSectionBean item) {
        if (item instanceof ChargeRecordSectionBean) {
            // created_at must hold at least 16 characters or substring throws; for a value shaped
            // "yyyy-MM-dd HH:mm:ss", characters 0–10 give the day with its trailing space and
            // 11–15 give "HH:mm".
            helper.setText(R.id.tv_day, item.getCreated_at().substring(0, 11));
            helper.setText(R.id.tv_time, item.getCreated_at().substring(11, 16));
            helper.setText(R.id.tv_record, "+￥ " + item.getTotal_amount());
            helper.setTextColor(R.id.tv_record, mContext.getResources().getColor(R.color.text_black));

            // Each of the three views gets an explicit visibility on every bind because rows are
            // recycled, and an earlier bind may have left them in another state.
            helper.getView(R.id.tv_desc).setVisibility(View.GONE);
            helper.getView(R.id.if_pay_type).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_pay_type).setVisibility(View.GONE);
            // Pay types 1 and 3 show the alipay label in blue, 2 shows the bank label in red, 4
            // and 5 show the wechat label in light green, and any other value shows the system
            // label in yellow.
            switch (item.getPay_type()) {
                case 1:
                    helper.setText(R.id.if_pay_type, mContext.getResources().getString(R.string.alipay));
                    helper.setTextColor(R.id.if_pay_type, mContext.getResources().getColor(R.color.text_blue));
                    break;
                case 2:
                    helper.setText(R.id.if_pay_type, mContext.getResources().getString(R.string.bank_pay));
                    helper.setTextColor(R.id.if_pay_type, mContext.getResources().getColor(R.color.text_red));
                    break;
                case 3:
                    helper.setText(R.id.if_pay_type, mContext.getResources().getString(R.string.alipay));
                    helper.setTextColor(R.id.if_pay_type, mContext.getResources().getColor(R.color.text_blue));
                    break;
                case 4:
                    helper.setText(R.id.if_pay_type, mContext.getResources().getString(R.string.wechat_pay));
                    helper.setTextColor(R.id.if_pay_type, mContext.getResources().getColor(R.color.person_light_green));
                    break;
                case 5:
                    helper.setText(R.id.if_pay_type, mContext.getResources().getString(R.string.wechat_pay));
                    helper.setTextColor(R.id.if_pay_type, mContext.getResources().getColor(R.color.person_light_green));
                    break;
                default:
                    helper.setText(R.id.if_pay_type, mContext.getResources().getString(R.string.system_pay));
                    helper.setTextColor(R.id.if_pay_type, mContext.getResources().getColor(R.color.person_yellow));
                    break;
            }
        }
    }
}
