/*
 * Shows one picture from a URL in a pager page, with a live badge on top. bindData must run before
 * the activity-created callback, since that callback reads the stored URL and flag to load the
 * image and set the badge.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseFragment;
import com.jaldabex.xuetianxia.util.GlideImgManager;

public class ViewPagerPictureFragment extends BaseFragment {
    private Bundle mSavedInstanceState;
    private String imageUrl;
    private ImageView mImageView;
    private ImageView iv_live;
    private int is_live;

    /**
     * @title: 获取界面
     */

    @Override
    public int getViewId() {
        return R.layout.item_page;
    }

    /**
     * @title: 初始化控件信息
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        mImageView = (ImageView) mView.findViewById(R.id.image);
        iv_live = (ImageView) mView.findViewById(R.id.iv_live);
        GlideImgManager.loadImage(getActivity(), imageUrl, mImageView);
        // Only an is_live of 1 shows the badge; 0 or any other value hides it.
        iv_live.setVisibility(is_live==1 ? View.VISIBLE :View.GONE);
    }

    /**
     * 绑定数据
     */
    public void bindData(String  imageUrl, int is_live) {
        this.imageUrl = imageUrl;
        this.is_live = is_live;
    }
}
