/*
 * Shows saved accounts as bank cards: the account name and number as text, then a logo and card
 * background chosen from the account's bank code. Each listed code maps to its own mipmap logo and
 * a blue, red or green background drawable. An unrecognised code gets the app icon, the green
 * background and a fixed label in place of the name.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.AccountBean;

import java.util.List;

public class BankListAdapter extends BaseQuickAdapter<AccountBean> {
    public BankListAdapter(Context context, List<AccountBean> data) {
        super(R.layout.item_bank,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountBean item, int position) {
        // This name is overwritten in the default branch, so accounts with an unknown code never
        // show their stored name.
        helper.setText(R.id.tv_bank_name,item.getAccount_name());


        // The account number is displayed exactly as stored; no masking happens in this adapter.
        helper.setText(R.id.tv_code_visible,item.getAccount_num());

        // A switch on a String throws NullPointerException when account_code is null, and matching
        // is case-sensitive, so "comm" falls to default. Backgrounds are blue for COMM, CCB, CIB
        // and SPDB; red for ICBC, BOC, GCB, CMB, BJBANK and HXBANK; green for ABC, PSBC, CEB and
        // unknown codes.
        switch (item.getAccount_code()){
            case "COMM": //交通银行
                // Every branch sets both the logo and the background, so a recycled card never
                // keeps the previous bank's look.
                Glide.with(mContext).load(R.mipmap.bank_jiaotong).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_blue));
                break;
            case "CCB": //建设银行
                Glide.with(mContext).load(R.mipmap.bank_jianshe).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_blue));
                break;
            case "ICBC": //工商银行
                Glide.with(mContext).load(R.mipmap.bank_gongshang).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_red));
                break;
            case "BOC": //中国银行
                Glide.with(mContext).load(R.mipmap.bank_zhongguo).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_red));
                break;
            case "ABC": //农业银行
                Glide.with(mContext).load(R.mipmap.bank_nongye).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_green));
                break;
            case "PSBC": //邮政储蓄
                Glide.with(mContext).load(R.mipmap.bank_youzheng).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_green));
                break;
            case "CEB": //光大银行
                Glide.with(mContext).load(R.mipmap.bank_guangda).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_green));
                break;
            case "GCB": //广发银行
                Glide.with(mContext).load(R.mipmap.bank_guangfa).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_red));
                break;
            case "CMB": //招商银行
                Glide.with(mContext).load(R.mipmap.bank_zhaoshang).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_red));
                break;
            case "CIB": //兴业银行
                Glide.with(mContext).load(R.mipmap.bank_xingye).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_blue));
                break;
            case "BJBANK": //北京银行
                Glide.with(mContext).load(R.mipmap.bank_beijing).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_red));
                break;
            case "SPDB": //浦发银行
                Glide.with(mContext).load(R.mipmap.bank_pufa).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_blue));
                break;
            case "HXBANK": //华夏银行
                Glide.with(mContext).load(R.mipmap.bank_huaxia).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_red));
                break;
            // Catches every code not listed above and replaces the account name with the fixed
            // label "其他银行".
            default:
                Glide.with(mContext).load(R.mipmap.app_icon).into((ImageView) helper.getView(R.id.iv_logo));
                helper.getView(R.id.rl_bg).setBackground(mContext.getResources().getDrawable(R.drawable.bg_bank_green));
                helper.setText(R.id.tv_bank_name,"其他银行");
                break;
        }
    }
}
