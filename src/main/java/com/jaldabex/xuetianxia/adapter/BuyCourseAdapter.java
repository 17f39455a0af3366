/*
 * Lists the courses being bought on the order screen, each with a thumbnail, a name and a price
 * block driven by the real price and the list price. A real price of zero hides tv_rel_price and
 * shows the free flag; otherwise the real price is printed. A non-zero list price is shown struck
 * through. tv_course_price_flag is hidden in every branch.
 */
package com.jaldabex.xuetianxia.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;

import java.util.List;

public class BuyCourseAdapter extends BaseQuickAdapter<MyCourseBean> {
    public BuyCourseAdapter(List<MyCourseBean> data) {
        super(R.layout.item_buy_course_list,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyCourseBean item, final int position) {

        GlideImgManager.loadImage(mContext, item.getThumb(),((ImageView)helper.getView(R.id.iv_course_icon)));
        helper.setText(R.id.tv_course_name,item.getCourse_name());

        AppLog.i( "订单结算 顶部课程<<"+item.getCourse_name()+" >>真实价格 item.getRel_price() = "+item.getRel_price());
        // 如果真实价格为0，为免费
        if(item.getRel_price() == 0){
            helper.getView(R.id.tv_rel_price).setVisibility(View.GONE);
            helper.getView(R.id.tv_course_free_flag).setVisibility(View.VISIBLE);

            if(item.getPrice() == 0){//原价也为0，就都隐藏
                helper.getView(R.id.tv_price).setVisibility(View.GONE);
                helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);

            }else { //原价大于0，就显示原价
                helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_price,"￥ "+item.getPrice());
                ((TextView) helper.getView(R.id.tv_price)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);
            }
       //如果真实价格大于0，就显示
        }else{
            // In this branch tv_rel_price gets its text but its visibility is not set.
            helper.setText(R.id.tv_rel_price,"￥ "+item.getRel_price());
            helper.getView(R.id.tv_course_free_flag).setVisibility(View.GONE);

            //如果原价是0，就隐藏原价；如果原价大于0，就显示
            if(item.getPrice() == 0){
                helper.getView(R.id.tv_price).setVisibility(View.GONE);
                helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);

            }else { //原价大于0，就显示原价
                helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_price,"￥ "+item.getPrice());
                ((TextView) helper.getView(R.id.tv_price)).getPaint().setFlags(((TextView) helper.getView(R.id.tv_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                helper.getView(R.id.tv_course_price_flag).setVisibility(View.GONE);
            }
        }



    }
}
