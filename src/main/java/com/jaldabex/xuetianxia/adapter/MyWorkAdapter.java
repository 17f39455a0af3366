/*
 * Binds a mixed list of two row kinds: type 0 rows summarize pending drafts, and type 1 rows show
 * a short video with its cover, title, review status and heart count. The constructor maps each
 * type to its layout. convert then casts each item by its type and hands it to the matching
 * binder. Each clickable view is tagged with its row's item type and registered as a child click
 * target, so one listener on the hosting screen can tell draft rows from video rows by the tag.
 */
package com.jaldabex.xuetianxia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.beans.DraftsBean;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.DeviceUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyWorkAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {
  public MyWorkAdapter(List<MultiItemEntity> data) {
    super(data);

    // Type 0 must hold DraftsBean items and type 1 must hold ShortVideoListBean items, because
    // convert casts by these numbers; any other type binds nothing.
    addItemType(0, R.layout.item_my_drafts);
    addItemType(1, R.layout.item_my_work);
  }

  @Override protected void convert(BaseViewHolder helper, MultiItemEntity item) {
    switch (item.getItemType()) {
      case 0:
        convertMyDrafts(helper, (DraftsBean) item);
        break;
      case 1:
        convertMyWork(helper, (ShortVideoListBean) item);
        break;
      default:
        break;
    }
  }

  private void convertMyDrafts(BaseViewHolder helper, DraftsBean item) {
    FrameLayout fl_drafts_item = helper.getView(R.id.fl_drafts_item);

    // Tag 0 lets the shared child click listener recognize the drafts row.
    fl_drafts_item.setTag(item.getItemType());
    helper.addOnClickListener(R.id.fl_drafts_item);

    // The cover is a fixed mipmap image with 5-dp rounded corners, not taken from any draft.
    Glide.with(mContext)
        .load(R.mipmap.test_bg)
        .bitmapTransform(
            new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5), 0))
        .crossFade()
        .into((ImageView) helper.getConvertView().findViewById(R.id.iv_cover));

    // The count comes from the nested draft list, e.g. three drafts give "有3个作品待发布 >" (3 works
    // waiting to be published).
    helper.setText(R.id.tv_work_num, "有" + item.getDraftsBeans().size() + "个作品待发布 >");
  }

  private void convertMyWork(BaseViewHolder helper, ShortVideoListBean item) {
    RelativeLayout rl_item = helper.getView(R.id.rl_item);

    // Tag 1 marks a video row, and the row takes both taps and long presses; ll_heart later gets
    // its own tap target with the same tag.
    rl_item.setTag(item.getItemType());
    helper.addOnClickListener(R.id.rl_item);
    helper.addOnLongClickListener(R.id.rl_item);

    // Type 1 hides the play icon, and every other type shows it.
    helper.getView(R.id.iv_play)
        .setVisibility(item.getType().intValue() == 1 ? View.GONE : View.VISIBLE);

    RelativeLayout.LayoutParams layoutParams =
        (RelativeLayout.LayoutParams) helper.getView(R.id.iv_cover).getLayoutParams();

    // Each cover takes half of the screen width left after three 5-dp gaps; e.g. a 1080-px screen
    // at 3x density gives (1080 − 45) / 2, about 517 px.
    float ivWidth =
        (DeviceUtils.getDeviceSreenWidth(mContext) - DeviceUtils.dip2px(mContext, 5) * 3) / 2;
    layoutParams.width = (int) (0 + ivWidth);

    // Height keeps the video's aspect ratio: a 720×1280 video scaled to 517 px wide gets about 919
    // px high.
    float scale = (0 + ivWidth) / item.getWidth();
    layoutParams.height = (int) (0 + item.getHeight() * scale);

    helper.getView(R.id.iv_cover).setLayoutParams(layoutParams);

    // Glide decodes at exactly the computed slot size, so the bitmap matches the resized
    // ImageView.
    Glide.with(mContext)
        .load(item.getCover())
        .bitmapTransform(
            new RoundedCornersTransformation(mContext, DensityUtil.dp2px(mContext, 5), 0))
        .crossFade()
        .override(layoutParams.width, layoutParams.height)
        .into((ImageView) helper.getConvertView().findViewById(R.id.iv_cover));

    helper.setText(R.id.tv_title, item.getTitle());

    // rev_state −1 shows "review failed" and 0 shows "under review"; in both cases the heart block
    // is hidden but keeps its space (INVISIBLE).
    if (item.getRev_state() == -1) {
      helper.setText(R.id.tv_state, "审核未通过");
      helper.getView(R.id.tv_state).setVisibility(View.VISIBLE);
      helper.getView(R.id.ll_heart).setVisibility(View.INVISIBLE);
    } else if (item.getRev_state() == 0) {
      helper.setText(R.id.tv_state, "审核中");
      helper.getView(R.id.tv_state).setVisibility(View.VISIBLE);
      helper.getView(R.id.ll_heart).setVisibility(View.INVISIBLE);
    } else if (item.getRev_state() == 1) {

      // Once rev_state is 1, vid_state 0 labels the video as taken offline and 1 hides the label;
      // the heart block is shown in both cases.
      if (item.getVid_state() == 0) {
        helper.setText(R.id.tv_state, "已下线");
        helper.getView(R.id.tv_state).setVisibility(View.VISIBLE);
      } else if (item.getVid_state() == 1) {
        helper.getView(R.id.tv_state).setVisibility(View.GONE);
      }

      helper.getView(R.id.ll_heart).setVisibility(View.VISIBLE);
    }

    // The heart block is filled, tagged and made a child click target for every video row,
    // whatever its review state.
    showTvHeart(helper, item);
    helper.getView(R.id.ll_heart).setTag(item.getItemType());
    helper.addOnClickListener(R.id.ll_heart);
  }

  /**
   * is_give 0 picks the empty-heart text and color, and any other value picks the solid ones; the
   * count is getHearts in plain decimal.
   */
  private void showTvHeart(BaseViewHolder helper, ShortVideoListBean item) {
    helper.setText(R.id.if_heart,
        item.is_give() == 0 ? R.string.if_empty_heart : R.string.if_solid_heart);
    helper.setTextColor(R.id.if_heart, mContext.getResources().getColor(
        item.is_give() == 0 ? R.color.empty_heart_color : R.color.solid_heart_color));
    helper.setText(R.id.tv_heart_num, Integer.toString(item.getHearts()));
  }
}
