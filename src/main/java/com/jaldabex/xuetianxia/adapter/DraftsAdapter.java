/*
 * Lays out each local draft as a grid card. The card shows the cover of the draft's first media
 * file, at half the screen width minus margins, with a height chosen by its cover type, loaded
 * through Glide with 5dp rounded corners. Clicks on the delete icon are passed on through the base
 * adapter's child-click handling.
 */
package com.jaldabex.xuetianxia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.DraftsBean;
import com.jaldabex.xuetianxia.ui.publish.album.bean.MediaFile;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class DraftsAdapter extends BaseQuickAdapter<DraftsBean.LocalDraftsBean> {

    public DraftsAdapter(List<DraftsBean.LocalDraftsBean> data) {
        super(R.layout.item_draft, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DraftsBean.LocalDraftsBean bean, int position) {
        ArrayList<MediaFile> mediaFileList = bean.getMediaFileList();
        // Expects every draft to hold at least one media file; an empty list throws here.
        MediaFile mediaFile = mediaFileList.get(0);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) helper.getView(R.id.iv_cover).getLayoutParams();
        // The layout's own height is stored once in the view tag, so a recycled view with an
        // unknown cover type falls back to it rather than to a height left by an earlier bind.
        Object layoutHeight = helper.getView(R.id.iv_cover).getTag(R.id.iv_cover);
        if (layoutHeight == null) {
            layoutHeight = lp.height;
            helper.getView(R.id.iv_cover).setTag(R.id.iv_cover, layoutHeight);
        }
        // Two columns with three 5dp gaps: on a 1080px screen where 5dp is 15px this gives (1080 -
        // 45) / 2, about 517.
        float w = (DeviceUtils.getDeviceSreenWidth(mContext) - DeviceUtils.dip2px(mContext, 5) * 3) / 2;
        lp.width = (int) w;
        // Type 1 is square, type 2 is portrait (4w/3) and type 3 is landscape (3w/4), so w 517
        // gives heights 517, 689 and 387.
        if (mediaFile.getCover_type() == 1) {
            lp.height = (int) w;
        } else if (mediaFile.getCover_type() == 2) {
            lp.height = (int) (4 * w / 3);
        } else if (mediaFile.getCover_type() == 3) {
            lp.height = (int) (3 * w / 4);
        } else {
            lp.height = (Integer) layoutHeight;
        }
        helper.getView(R.id.iv_cover).setLayoutParams(lp);
        Glide.with(mContext)
                .load(mediaFile.getPath())
                .bitmapTransform(new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5), 0))
                .crossFade()
                .override(lp.width, lp.height)
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_cover));
        AppLog.i("宽=" + lp.width + " 高=" + lp.height);
        // Type 1 drafts hide the play icon; every other type shows it.
        helper.getView(R.id.iv_play).setVisibility(bean.getType() == 1 ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_title).setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_title, bean.getTitle());
        helper.setText(R.id.tv_time, bean.getFormat_time());

        helper.addOnClickListener(R.id.if_delete);
    }
}
