/*
 * Shows the gift list passed in its arguments as pages of 4-column, 2-row grids in an inner pager,
 * and reports each tapped gift to a registered LiveGiftMenuListener. onCreateView runs initView,
 * initData and initEvent in that order, so the grids are built from the arguments before the pager
 * adapter that displays them is created.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldabex.xuetianxia.ChatUI.adapter.EmojiconPagerAdapter;
import com.jaldabex.xuetianxia.ChatUI.widget.emojicon.EaseEmojiconIndicatorView;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.GiftAdapter;
import com.jaldabex.xuetianxia.base.BaseFragment;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift的页面
 */
public class GiftFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager vpGift;
    private List<View> fragments;
    /**
     * Shared by the grids of all pages, so tapping a gift clears the highlight of the previous one
     * even when it sits on another page.
     */
    private View lastCheckedOption;
    private EaseEmojiconIndicatorView indicator;
    /**
     * Rows and columns per grid page; their product, 8, is the number of gifts on each page.
     */
    private int emojiconRows = 2;
    private int emojiconColumns = 4;
    private int mFlag;
    private Bundle savedInstanceState;
    private ArrayList<GiftBean> gList;
    private Fragment cFragment;
    private LiveGiftMenuListener giftListener;

    @Override
    public int getViewId() {
        return R.layout.fragment_gift_and_reward;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getViewId(), container, false);
        initView();
        initData();
        initEvent();
        return mView;
    }



    protected void initView() {
        vpGift = (ViewPager) mView.findViewById(R.id.vp_gift);
        indicator = (EaseEmojiconIndicatorView) mView.findViewById(R.id.indicator);
    }


    private void initData() {

        // Requires arguments holding a "gList" list, as GiftDialog.initData supplies; the grids
        // below are cut from it.
        gList = getArguments().getParcelableArrayList("gList");

        AppLog.e("haha", "gList个数" + gList.size());
        fragments = new ArrayList<View>();

        List<View> gridViews = getGroupGridViews();
        fragments.addAll(gridViews);

    }

    private void initEvent() {
        vpGift.setOffscreenPageLimit(2);

        EmojiconPagerAdapter pagerAdapter = new EmojiconPagerAdapter(fragments);
        vpGift.setAdapter(pagerAdapter);

        vpGift.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                mFlag = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View view) {
    }


    /**
     * 获得GroupGridViews
     */
    public List<View> getGroupGridViews() {
        // Page count is the ceiling of gifts over 8: 46 gifts give 46 % 8 = 6, so 5 + 1 = 6 pages,
        // and an empty list gives 0 % 8 = 0 and so 0 pages.
        int itemSize = emojiconColumns * emojiconRows;

        int totalSize = gList.size();
        int pageSize = totalSize;
        if (totalSize % itemSize == 0) {
            pageSize = totalSize / itemSize;
        } else {
            pageSize = totalSize / itemSize + 1;
        }
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < pageSize; i++) {
            View gView = View.inflate(getActivity(), R.layout.ease_expression_gridview, null);
            GridView gv = (GridView) gView.findViewById(R.id.gridview);
            gv.setNumColumns(emojiconColumns);
            ArrayList<GiftBean> list = new ArrayList<GiftBean>();


            // Every page but the last takes a full slice of 8; the last runs to the end of the
            // list, so with 46 gifts it holds items 40 to 45.
            if (i != pageSize - 1) {
                list.addAll(gList.subList(i * itemSize, (i + 1) * itemSize));
            } else {
                list.addAll(gList.subList(i * itemSize, totalSize));
            }

            final GiftAdapter giftAdapter = new GiftAdapter(getActivity(), list);
            gv.setAdapter(giftAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (lastCheckedOption != null) {
                        lastCheckedOption.setSelected(false);
                    }
                    lastCheckedOption = view.findViewById(R.id.ll_item);
                    lastCheckedOption.setSelected(true);


                    // The item comes from this page's adapter, so the position is local to the
                    // page's slice, not an index into gList.
                    GiftBean giftInfo = giftAdapter.getItem(position);

                    if (giftListener != null) {
                        giftListener.clickGiftItem(giftInfo);
                    }


                }
            });

            views.add(gView);
        }
        return views;
    }


    /**
     * May be called before or after the view exists, since the click handlers read the field only
     * at tap time.
     */
    public void registGift(LiveGiftMenuListener listener) {
        giftListener = listener;
    }

    //选中礼物
    public interface LiveGiftMenuListener {
        void clickGiftItem(GiftBean gift);

    }

}
