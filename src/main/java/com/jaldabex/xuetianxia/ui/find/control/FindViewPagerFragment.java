/*
 * Shows one page of courses as a two-column grid and opens the tapped course. The course list and
 * a position number come in through the fragment arguments. onActivityCreated runs initVeiw,
 * initData and initEvent in that order, because the grid view must be found before the adapter and
 * the touch listener are attached. Each cell shows the course name, its thumbnail and a PriceView,
 * with a discount expiry only when one exists.
 */
package com.jaldabex.xuetianxia.ui.find.control;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseFragment;
import com.jaldabex.xuetianxia.beans.FindCategoryBean;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.EnterLiveOrVideoUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.view.customview.PriceView;

import java.util.ArrayList;

public class FindViewPagerFragment extends BaseFragment {


    /**
     * Comes from the "findCatlists" argument and is the adapter's data.
     */
    private ArrayList<FindCategoryBean.CoursesBean> findCategoryBeanArrayList;
    /**
     * Taken from the "position" argument.
     */
    private int flgs;


    private RecyclerView rv_find_fragment;

    @Override
    public int getViewId() {

        return R.layout.fragment_find_recyclerview;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVeiw();
        initData();
        initEvent();

    }

    private void initVeiw() {

        rv_find_fragment = (RecyclerView) mView.findViewById(R.id.rv_find_fragment);

    }

    private void initData() {

        if (getArguments() != null) {
            findCategoryBeanArrayList = getArguments().getParcelableArrayList("findCatlists");
            flgs = getArguments().getInt("position");

            // The layout manager and adapter are set only when arguments exist; without them the
            // grid stays empty.
            rv_find_fragment.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            rv_find_fragment.setAdapter(new QuickAdapter(R.layout.item_wonderful_find_viewpage2, findCategoryBeanArrayList));

        }


    }

    private void initEvent() {

        rv_find_fragment.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped course in the adapter by position and passes it to
                // EnterLiveOrVideoUtils, which opens it.
                FindCategoryBean.CoursesBean coursesBean = (FindCategoryBean.CoursesBean) adapter.getItem(position);
                EnterLiveOrVideoUtils.startactivity(getActivity(), coursesBean);
            }
        });

    }

    /**
     * Binds each course to the item_wonderful_find_viewpage2 cell layout.
     */
    public class QuickAdapter extends BaseQuickAdapter<FindCategoryBean.CoursesBean> {


        public QuickAdapter(int layoutResId, ArrayList data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FindCategoryBean.CoursesBean item, int position) {

            helper.setText(R.id.tv_course_name, item.getName());

            GlideImgManager.loadImage(mContext, item.getThumb(), (ImageView) helper.getView(R.id.iv_course_image));
            // Each cell is 160dp wide, converted to pixels for the device, and as tall as its
            // content.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(mContext, 160), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            helper.getView(R.id.rl_item).setLayoutParams(layoutParams);


            // The expiry is passed only when the course has a discount with a non-empty expire_at;
            // otherwise null is passed with the real and list prices.
            if (item.getDiscount() != null && !TextUtils.isEmpty(item.getDiscount().getExpire_at())) {
                ((PriceView) helper.getView(R.id.pv))
                        .setDiacountType(item.getRel_price(), item.getPrice(), item.getDiscount().getExpire_at());
            } else {
                ((PriceView) helper.getView(R.id.pv)).setDiacountType(item.getRel_price(), item.getPrice(), null);
            }
        }
    }
}
