/*
 * Renders a mixed list of consumption, recharge, income and withdrawal records into one row
 * layout, picking the mapping for each item by its runtime type. Each branch sets the name, the
 * time and a signed amount, then colours the amount. Items of any other type leave the row as it
 * was.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ChargeRecordBean;
import com.jaldabex.xuetianxia.beans.ConsumeBean;
import com.jaldabex.xuetianxia.beans.MyIncomeBean;
import com.jaldabex.xuetianxia.beans.WithDrawBean;

import java.util.ArrayList;

public class BalanceListAdapter extends BaseQuickAdapter<Object> {
    public BalanceListAdapter(Context context, ArrayList<Object> data) {
        super(R.layout.item_new_balance,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object data, int position) {
        if (data instanceof ConsumeBean){
            ConsumeBean item = (ConsumeBean) data;
            helper.setText(R.id.tv_trade_name,item.getDetail());
            helper.setText(R.id.tv_trade_time,item.getCreated_at());

            // Type 0 gets a minus sign in my_course_org and type 1 a plus sign in green. For
            // example, an amount of 12.5 with type 0 reads "-￥ 12.5". Any other type leaves the
            // price text and colour unchanged.
            switch (item.getType()){
                case 0: //支出
                    helper.setText(R.id.tv_trade_price,"-￥ "+item.getAmount());
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.my_course_org));
                    break;
                case 1: //收入
                    helper.setText(R.id.tv_trade_price,"+￥ "+item.getAmount());
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.green));
                    break;
            }
        }else if (data instanceof ChargeRecordBean){
            // Recharge records are always shown as positive amounts in green.
            ChargeRecordBean item = (ChargeRecordBean) data;
            helper.setText(R.id.tv_trade_name, item.getPay_detail());
            helper.setText(R.id.tv_trade_time, item.getCreated_at());
            helper.setText(R.id.tv_trade_price,"+￥ "+item.getPay_amount());
            helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.green));
        }else if (data instanceof MyIncomeBean.ResultBean){
            // Income rows use the same positive, green format as recharges.
            MyIncomeBean.ResultBean item = (MyIncomeBean.ResultBean) data;
            helper.setText(R.id.tv_trade_name, item.getDetail());
            helper.setText(R.id.tv_trade_time, item.getCreated_at());
            helper.setText(R.id.tv_trade_price,"+￥ "+item.getAmount());
            helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.green));

        }else if (data instanceof WithDrawBean){
            WithDrawBean item = (WithDrawBean) data;
            // Without a bank account the name view is not set for this row.
            if (item.getBank_account() != null ) {
                // A switch on a String throws when the account name is null. ALIPAY and WXPAY get
                // fixed labels, and any other name is appended after the prefix, so "ICBC" becomes
                // "提现- ICBC".
                switch (item.getBank_account().getAccount_name()){
                    case "ALIPAY":
                        helper.setText(R.id.tv_trade_name, "提现- 支付宝");
                        break;
                    case "WXPAY":
                        helper.setText(R.id.tv_trade_name, "提现- 微信");
                        break;
                    default:
                        helper.setText(R.id.tv_trade_name, "提现- " + item.getBank_account().getAccount_name());
                        break;
                }
            }

            // Keeps only the first 16 characters of created_at, so a yyyy-MM-dd HH:mm:ss value
            // loses its ":ss" part. A string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            helper.setText(R.id.tv_trade_time, item.getCreated_at().substring(0,16));
            helper.setText(R.id.tv_trade_price,"-￥ "+item.getAmount());

            // 按提现状态设置金额颜色
            switch (item.getStatus()){
                // Statuses -2 and -1 use my_course_org, 0 uses person_yellow, and 1 and 2 use
                // green. Any other status keeps the colour the view already had.
                case -2:
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.my_course_org));
                    break;
                case -1:
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.my_course_org));
                    break;
                case 0:
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.person_yellow));
                    break;
                case 1:
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.green));
                    break;
                case 2:
                    helper.setTextColor(R.id.tv_trade_price,mContext.getResources().getColor(R.color.green));
                    break;
            }
        }
    }
}
