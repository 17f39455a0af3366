/*
 * Lists the user's own short videos in a two-column staggered grid, with a drafts entry at the
 * head when drafts are stored locally. getWyDrafts puts that entry into the shared list `data`,
 * then getMyWorkList fetches a page and setData appends it until page passes total_page. Taps open
 * the drafts screen or a detail screen, or toggle a like optimistically and roll it back if the
 * server call fails, while a long press offers delete. EventBus registration in initView and
 * unregistration in onDestroy bracket fillData, which resets to page 1 and reloads when likes or
 * drafts change.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.MyWorkAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.DraftsBean;
import com.jaldabex.xuetianxia.beans.ShortVideoListBean;
import com.jaldabex.xuetianxia.ui.home.model.ShortVideoModel;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWorkActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView rv_waterfall;

    private MyWorkAdapter myWorkAdapter;
    private View mNotLoadingView;
    /**
     * Handed to MyWorkAdapter at construction; getWyDrafts and resetList change it directly.
     */
    private List<MultiItemEntity> data = new ArrayList<>();
    /**
     * A single instance is kept, so data.remove(draftsBean) can find the same object it added
     * earlier.
     */
    private DraftsBean draftsBean = new DraftsBean();
    private ShortVideoModel shortVideoModel = new ShortVideoModel();
    /**
     * One-based page number; onLoadMoreRequested increments it before each fetch.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Chooses in setData between replacing the list and appending to it.
     */
    private boolean mIsRefresh;
    private SwipeRefreshLayoutGreen swipelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_work);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        setTitle("我的作品");
        rv_waterfall = (RecyclerView) findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);

        initAdapter();
    }


    private void initAdapter() {

        // Two vertical columns. With gap handling off, span assignments are cleared whenever the
        // scroll state changes, so the manager recomputes which column each item sits in.
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_waterfall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                manager.invalidateSpanAssignments();
            }
        });
        rv_waterfall.setLayoutManager(manager);
        // Five dp in pixels, for example 15 px on a 3x screen.
        final int divider = DeviceUtils.dip2px(this, 5);
        RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                int spanIndex = layoutParams.getSpanIndex();
                int position = parent.getChildAdapterPosition(view); //获取position
                outRect.bottom = divider;//底部留出间隔
                // Positions 0 and 1 form the first row, so they get triple top spacing, e.g. 15 px
                // against 5 px at 1x. The left column gets a full left margin and half on the
                // right, and the right column the reverse, so two neighbours are separated by
                // divider/2 twice, which is 4 px when divider is 5.
                if (position == 0 || position == 1) {
                    outRect.top = divider * 3;
                } else {
                    outRect.top = divider;
                }

                if (spanIndex % 2 == 0) {
                    //左侧Item
                    outRect.left = divider;
                    outRect.right = divider / 2;
                } else {
                    //右侧Item
                    outRect.left = divider / 2;
                    outRect.right = divider;
                }
            }
        };
        rv_waterfall.addItemDecoration(gridItemDecoration);

        myWorkAdapter = new MyWorkAdapter(data);

        rv_waterfall.setAdapter(myWorkAdapter);

        myWorkAdapter.setOnLoadMoreListener(this);
        // Load-more is switched on with per_page (10) as the page size.
        myWorkAdapter.openLoadMore(per_page);
    }


    private void initData() {
        getWyDrafts();

        getMyWorkList();

    }

    private void initEvent() {

        rv_waterfall.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                // The view's tag, cast to int, picks the item kind: 0 is the drafts entry and 1 a
                // video, and any other tag is ignored.
                switch ((int) view.getTag()) {
                    case 0://草稿箱
                        if (view.getId() == R.id.fl_drafts_item) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, DraftsActivity.class);
                            mActivity.startActivity(intent);

                        }
                        break;
                    case 1: //视频
                        final ShortVideoListBean shortVideoListBean = (ShortVideoListBean) adapter.getData().get(position);
                        if (view.getId() == R.id.rl_item) {
                            Intent intent = new Intent();
                            // Type 1 opens PickerDetailActivity with id and user_id; any other
                            // type opens VideoDetailActivity with id only.
                            if (shortVideoListBean.getType() == 1) {
                                intent.putExtra("id", shortVideoListBean.getId());
                                intent.putExtra("user_id", shortVideoListBean.getUser_id());
                                intent.setClass(mActivity, PickerDetailActivity.class);
                            } else {
                                intent.putExtra("id", shortVideoListBean.getId());
                                intent.setClass(mActivity, VideoDetailActivity.class);
                            }
                            mActivity.startActivity(intent);

                        } else if (view.getId() == R.id.ll_heart) {

                            // The like is toggled locally before the request, and the new is_give
                            // value is what gets sent. On success the row's icon and count are
                            // redrawn from the bean.
                            if (shortVideoListBean.is_give() == 0) { //未点赞
                                shortVideoListBean.set_give(1);
                                shortVideoListBean.setHearts(shortVideoListBean.getHearts() + 1);
                            } else {
                                shortVideoListBean.set_give(0);
                                shortVideoListBean.setHearts(shortVideoListBean.getHearts() - 1);
                            }

                            shortVideoModel.postGiveHeart(getPreferencesToken(), shortVideoListBean.getId(), shortVideoListBean.is_give(), new ShortVideoModel.GiveHeartListener() {
                                @Override
                                public void postGiveHeartSuccess() {
                                    showTvHeart(view, shortVideoListBean);

                                }

                                @Override
                                public void postGiveHeartFail(String message) {
                                    // Rollback: if a like took hearts from 7 to 8 with is_give 1,
                                    // failure flips is_give back to 0 and then subtracts 1, giving
                                    // 7 again.
                                    shortVideoListBean.set_give(shortVideoListBean.is_give() == 0 ? 1 : 0);
                                    shortVideoListBean.setHearts(shortVideoListBean.getHearts() + (shortVideoListBean.is_give() == 0 ? -1 : 1));
                                    com.jaldabex.xuetianxia.util.T.s(message);
                                }
                            });
                        }

                        break;
                }
            }
        });


        rv_waterfall.addOnItemTouchListener(new OnItemChildLongClickListener() {
            @Override
            public void SimpleOnItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

                switch ((int) view.getTag()) {

                    case 1: //视频
                        if (view.getId() == R.id.rl_item) {

                            // Only video rows on rl_item react to a long press; the drafts entry
                            // (tag 0) has no case here.
                            EditDialog(adapter, (MultiItemEntity) adapter.getData().get(position), position);
                        }
                        break;
                }
            }
        });
    }


    /**
     * @Description : 显示点赞数
     * @Params : [view, item]
     */
    private void showTvHeart(View view, ShortVideoListBean item) {
        IconFontTV if_heart = (IconFontTV) view.findViewById(R.id.if_heart);
        TTfTextView tv_heart_num = (TTfTextView) view.findViewById(R.id.tv_heart_num);

        // Icon and colour follow is_give, and the count is drawn from hearts, so the bean must
        // already hold the final state.
        if_heart.setText(item.is_give() == 0 ? R.string.if_empty_heart : R.string.if_solid_heart);
        if_heart.setTextColor(getResources().getColor(item.is_give() == 0 ? R.color.empty_heart_color : R.color.solid_heart_color));
        tv_heart_num.setText(Integer.toString(item.getHearts()));
    }

    /**
     * @Description : 删除作品
     * @Params : [adapter, item, position]
     */

    public void EditDialog(final BaseQuickAdapter adapter, final MultiItemEntity item, final int position) {
        // Only video items get the action sheet; "删除" is position 0, and any other position does
        // nothing.
        if (item instanceof ShortVideoListBean) {
            new AlertView(null, null, "取消",
                    new String[]{"删除"}, null, mActivity, AlertView.Style.ActionSheet, 5,
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int pos) {

                            switch (pos) {
                                case 0:
                                    shortVideoModel.delWork(getPreferencesToken(), ((ShortVideoListBean) item).getId(), new ShortVideoModel.DelWorkListener() {
                                        @Override
                                        public void delWorkSuccess() {
                                            //刷新列表
                                            adapter.getData().remove(item);
                                            // The item itself is removed, wherever it stands now,
                                            // and the whole list is then redrawn.
                                            adapter.notifyDataSetChanged();

                                        }

                                        // A failed delete leaves the list unchanged and shows no
                                        // message.
                                        @Override
                                        public void delWorkFail(String message) {

                                        }
                                    });
                                    break;
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more appends: after the first fetch page is 1, so the first request asks for
        // page 2.
        mIsRefresh = false;
        page++;
        getMyWorkList();
    }

    /**
     * Fetches the current page; results go to setData, and a failure only shows the server's
     * message.
     */
    private void getMyWorkList() {
        shortVideoModel.getMyWorkList(page, getPreferencesToken(), new ShortVideoModel.ShortVideoListener() {
            @Override
            public void getListSuccess(ArrayList<ShortVideoListBean> listBeans, int total_page) {

                setData(listBeans, total_page);
            }

            @Override
            public void getListFail(String message) {
                com.jaldabex.xuetianxia.util.T.s(message);
            }
        });

    }

    /**
     * A refresh replaces all rows. Otherwise, with total_page 3, pages 2 and 3 are appended; the
     * request for page 4 ends loading, its rows are not added, and the "no more" footer is shown.
     * The footer view is inflated once and reused after later resets.
     */
    private void setData(ArrayList<ShortVideoListBean> listBeans, int total_page) {
        if (mIsRefresh) {
            myWorkAdapter.setNewData(listBeans);
            swipelayout.setRefreshing(false);

        } else {
            if (page > total_page) {
                myWorkAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = LayoutInflater.from(mActivity).inflate(R.layout.not_loading_custom, (ViewGroup) rv_waterfall.getParent(), false);
                }
                myWorkAdapter.addFooterView(mNotLoadingView);
            } else {
                myWorkAdapter.addData(listBeans);
            }

        }
        //没有数据
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course),
                MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        // Each fetched batch is passed on after the empty-state text is set.
        sendHandlerYesOrNo(listBeans);
    }

    private void getWyDrafts() {
        // Drafts are stored in the session as a JSON array string; when it is missing or empty the
        // list is left untouched.
        String drafts = Session.getString("drafts");
        AppLog.i("drafts=" + drafts);
        if (!TextUtils.isEmpty(drafts)) {
            //读出草稿箱带的是几个对象
            ArrayList<DraftsBean.LocalDraftsBean> localDraftsBeanList = (ArrayList<DraftsBean.LocalDraftsBean>) JSONUtil.jsonStrToObject(drafts, new TypeToken<ArrayList<DraftsBean.LocalDraftsBean>>() {
            }.getType());

            // A non-empty array adds the single drafts entry; an empty one removes it. Because
            // resetList clears data before each reload, the entry appears at most once.
            if (localDraftsBeanList.size() > 0) {
                draftsBean.setDraftsBeans(localDraftsBeanList);


                data.add(draftsBean);
            } else {
                data.remove(draftsBean);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//到要让 eventbus 对象不再订阅事件的时候 取消订阅事件
    }

    /**
     * Runs on the main thread because it touches the list. Both events empty the list and rerun
     * initData from page 1, which rereads drafts and fetches the first page again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent tsEvent) {

        // Both messages are compared exactly; any other event is ignored.
        if (tsEvent.getMessage().equals("/give_hearts/change")) {
            AppLog.i("视频event.getMessage()=/give_hearts/change");
            resetList();
            initData();
        }

        if (tsEvent.getMessage().equals("update_drafts")) {
            AppLog.i("草稿箱数量=" + tsEvent.getMessage());
            resetList();
            initData();
        }

    }

    /**
     * Must run before initData: page goes back to 1, rows are cleared, the footer is dropped if it
     * was ever made, and load-more is reopened, so the drafts entry and the first page are rebuilt
     * on an empty list.
     */
    private void resetList() {
        page = 1;
        data.clear();
        if (mNotLoadingView != null) {
            myWorkAdapter.removeAllFooterView();
        }
        myWorkAdapter.openLoadMore(per_page);
        myWorkAdapter.notifyDataSetChanged();
    }

}
