/*
 * Binds items in a two-column grid. Each cover is sized to half the screen width minus gutters and
 * keeps the item's aspect ratio. The play icon is hidden for type 1, and title, avatar, name and
 * heart state are filled in. Avatar and heart taps are registered as child clicks, so the host
 * that owns the adapter handles them.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.Session;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class WorkAdapter extends BaseQuickAdapter<ShortVideoListBean> {
    private Context mContext;
    public WorkAdapter(Context context, ArrayList data) {
        super(R.layout.item_recommend_list, data);
       mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShortVideoListBean item, int position) {
        // Only type 1 hides the play icon; every other type shows it.
        if(item.getType()==1){
            helper.getView(R.id.iv_play).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.iv_play).setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams linearParams= (RelativeLayout.LayoutParams) helper.getView(R.id.iv_cover).getLayoutParams();
        // Screen width less three 5 dp gutters, halved. Example: a 1080 px screen at density 3
        // gives (1080 - 45) / 2 ≈ 517 px.
        float mWidth=(DeviceUtils.getDeviceSreenWidth(mContext)-DeviceUtils.dip2px(mContext,5)*3)/2;
        linearParams.width= (int) mWidth;
        float mHeight=0;
        // mHeight is 0 and adds nothing, so scale is the column width over the item width.
        // Example: 517 / 720 for a 720x1280 item gives a height of about 919 px.
        float scale=(mWidth+mHeight)/item.getWidth();
        linearParams.height= (int) (scale*item.getHeight());
        helper.getView(R.id.iv_cover).setLayoutParams(linearParams);
        // The cover is decoded at the computed size and drawn with 5 dp rounded corners.
        Glide.with(mContext).load(item.getCover())
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5),
                        0)).crossFade().override(linearParams.width, linearParams.height).into((ImageView)helper.getConvertView().findViewById(R.id.iv_cover));
        helper.setText(R.id.tv_title,item.getTitle());
        GlideImgManager.loadImageCircle(mContext, item.getGravatar(), (ImageView) helper.getView(R.id.civ_gravatar));
        helper.setText(R.id.tv_name,item.getName());
        showTvHeart(helper, item);
        //头像
        helper.addOnClickListener(R.id.civ_gravatar);
        //点赞
        helper.addOnClickListener(R.id.ll_heart);

    }
    /**
     * Returns the token stored under "token" in Session.
     */
    public String getPreferencesToken() {
        return Session.getString("token");
    }

    private void showTvHeart(BaseViewHolder helper, ShortVideoListBean item) {
        // Unlike the video page, both the heart glyph string and its color switch on is_give.
        helper.setText(R.id.if_heart, item.is_give() == 0 ? R.string.if_empty_heart : R.string.if_solid_heart);
        helper.setTextColor(R.id.if_heart,mContext.getResources().getColor(item.is_give() == 0?R.color.empty_heart_color:R.color.solid_heart_color));
        helper.setText(R.id.tv_heart_num, Integer.toString(item.getHearts()));
    }

}
