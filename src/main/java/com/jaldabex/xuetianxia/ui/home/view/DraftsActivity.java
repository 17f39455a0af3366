/*
 * Shows the locally saved drafts in a two-column staggered grid, read from the JSON string stored
 * in Session under drafts. Tapping a card opens PublishActivity with that draft and its position.
 * The delete button asks for confirmation, removes the draft, writes the shortened list back to
 * the same key and posts an update_drafts event. initData must run before initEvent, because the
 * adapter is created from the list that initData parses.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.DraftsAdapter;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.DraftsBean;
import com.jaldabex.xuetianxia.ui.publish.view.PublishActivity;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 草稿箱页面
 */
public class DraftsActivity extends BaseActivity {

    private RecyclerView rv_drafts;
    /**
     * Parsed from the session string; it stays null when no drafts were saved. The adapter is
     * built on this same list, so grid positions are indices into it.
     */
    private ArrayList<DraftsBean.LocalDraftsBean> localDraftsBeanList;
    private DraftsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("草稿箱");

        rv_drafts = (RecyclerView)findViewById(R.id.rv_drafts);
    }

    private void initData() {
        String drafts = Session.getString("drafts");
        if (!TextUtils.isEmpty(drafts)) {
            // TypeToken keeps the generic element type, so the JSON array is rebuilt as
            // LocalDraftsBean objects.
            Type type = new TypeToken<ArrayList<DraftsBean.LocalDraftsBean>>() { }.getType();
            localDraftsBeanList = (ArrayList<DraftsBean.LocalDraftsBean>) JSONUtil.jsonStrToObject(drafts, type);
        }
    }

    private void initEvent() {

        //设置RecycleView的布局管理
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE tells the layout manager not to move items between columns to close
        // gaps.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_drafts.setLayoutManager(gridLayoutManager);

        //设置每项空格
        final int divider = DeviceUtils.dip2px(this, 5.0f);
        RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With divider = 10 px, the first two positions get a 30 px top offset and the
                // others 10 px, and every item gets 10 px at the bottom. A left-column item gets
                // 10 left and 5 right, and a right-column item 5 left and 10 right. The inner gap
                // (5 + 5) therefore equals the outer margins.
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int column = params.getSpanIndex();
                int position = parent.getChildAdapterPosition(view);
                outRect.bottom = divider;
                if (position == 0 || position == 1) {//第一行,顶部偏移加大
                    outRect.top = divider * 3;
                } else {
                    outRect.top = divider;
                }
                if (column % 2 == 0) {
                    outRect.left = divider;
                    outRect.right = divider/2;
                } else {
                    outRect.left = divider/2;
                    outRect.right = divider;
                }
            }
        };
        rv_drafts.addItemDecoration(gridItemDecoration);

        //适配器加载数据
        adapter = new DraftsAdapter(localDraftsBeanList);
        rv_drafts.setAdapter(adapter);

        //RecycleView每项条目的点击事件
        rv_drafts.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // editPosition is the draft's index both in localDraftsBeanList and in the saved
                // JSON array, since all three share the same order.
                Intent intent = new Intent(mActivity, PublishActivity.class);
                intent.putExtra("editPosition", position);
                intent.putExtra("localDraftsBean", (DraftsBean.LocalDraftsBean) adapter.getItem(position));
                startActivity(intent);
            }
        });
        //RecycleView每项指定控件（删除按钮）的点击事件
        rv_drafts.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.if_delete:
                        new AlertView("提示", "确认删除该草稿吗？", null, new String[]{"取消", "确定"}, null, mActivity, AlertView.Style.Alert, 6, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int p) {
                                // p is the index of the pressed button in the titles array: 1 is
                                // 确定, and 0 (取消) matches no case and does nothing.
                                switch (p) {
                                    case 1:
                                        //删除本地草稿
                                        localDraftsBeanList.remove(position);
                                        adapter.notifyDataSetChanged();
                                        Gson gson = new Gson();
                                        String s = gson.toJson(localDraftsBeanList);
                                        Session.setString("drafts", s);
                                        //通知更新草稿箱
                                        EventBus.getDefault().post(new TTEvent("update_drafts"));
                                        break;
                                }
                            }
                        }).show();
                        break;

                }
            }
        });

    }
}
