/*
 * Lists recharge options, each rendered as HTML with the price followed by the coin amount in
 * grey, plus a tick shown when the option is checked.
 */
package com.jaldabex.xuetianxia.adapter;

import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ChargeBean;

import java.util.List;

public class ChargeAdapter extends BaseQuickAdapter<ChargeBean> {
    public ChargeAdapter(List data) {
        super(R.layout.item_charge,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeBean item, int position) {
        // Exactly 1000 gets fixed comma-grouped text. Any other value is concatenated as is, so 50
        // gives "￥50" followed by a grey "(50学币)".
        if (item.getCharge_num() == 1000){
            helper.setText(R.id.tv_charge, Html.fromHtml("￥ "+"1,000.00"+"<font  color="+ "#a19e99"+">"+
                    "  (1000.0学币)" +"</font>"));
        }else {
            helper.setText(R.id.tv_charge, Html.fromHtml("￥"+item.getCharge_num()+"<font  color="+ "#a19e99"+">"+
                    "  ("+item.getCharge_num()+"学币)" +"</font>"));
        }

        // Visibility is set in both branches so a recycled row never keeps a stale tick.
        if(item.is_checked()){
            //如果被勾选了，就显示
            helper.getView(R.id.if_bingo).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.if_bingo).setVisibility(View.GONE);
        }
    }
}
