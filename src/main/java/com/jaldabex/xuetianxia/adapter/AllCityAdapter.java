/*
 * Binds city entries into a BaseQuickAdapter list, showing each entry's index letter only on the
 * first row of its group. Tapping a city name saves it in Session under "location" and hands it
 * back to the calling Activity before closing it.
 */
package com.jaldabex.xuetianxia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alrirel.xuetianxia_1v1.bean.CityListBean;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;

import java.util.List;

public class AllCityAdapter extends BaseQuickAdapter<CityListBean.CityBean> {
    private Context mContext;
    private List<CityListBean.CityBean> contacts;
    private int layoutId;
    public AllCityAdapter(Context context, int layoutResId, List<CityListBean.CityBean> data) {
        super(layoutResId, data);
        this.contacts = data;
        this.layoutId = layoutResId;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CityListBean.CityBean item,final int position) {

        // Position 1 is treated as the first city row, so position - 2 is the entry before this
        // one. Example: if rows 1 and 2 both have index "A", the letter shows on row 1 and is
        // hidden on row 2.
        if (position != 1 && contacts.get(position - 2).getIndex().equals(item.getIndex())) {
            helper.getView(R.id.tv_index).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_index).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_index,item.getIndex());
        }
        helper.setText(R.id.tv_name,item.getTitle());
        helper.getView(R.id.tv_name).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                //保存所在的城市名
                Session.setString("location",item.getTitle());
                //将所选的城市名回传给前一个界面
                Intent intent = new Intent();
                intent.putExtra("location",item.getTitle());
                ((Activity)mContext).setResult(2,intent);
                ((Activity)mContext).finish();
            }
        });

    }
}
