/*
 * Shows the notes fetched with the stored preference token for one section in a paged,
 * pull-to-refresh list, with a count header, an edit toggle and a button to post a new note.
 * initData reads the ids from the arguments, and fetchNotes asks the presenter for a page; the
 * reply comes back through setData. The fields page and isRefresh are shared by onRefresh,
 * onLoadMoreRequested and setData. A refresh replaces the list, a load-more appends to it, and a
 * load-more past the last page shows a "no more" footer instead. total is adjusted locally when
 * the adapter reports a deletion or PostNoteActivity returns a new note, so the header count
 * changes without a refetch.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseDetailNoteMyAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitFragment;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.ui.course.presenter.CourseNoteMyPresenter;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;

public class CourseNoteMyFragment extends BaseRetrofitFragment<CourseNoteMyPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    private int course_id;
    private int section_id;

    private ArrayList<CourseNoteBean> courseNoteBeanlist = new ArrayList<>();
    private IconFontTextView tvFinish;
    private RecyclerView rvList;
    private TTfTextView tvPostNote;

    public CourseDetailNoteMyAdapter CourseDetailNoteMyAdapter;
    /**
     * 1-based page number; onRefresh resets it to 1 and onLoadMoreRequested increments it before
     * fetching, so it always names the page last requested.
     */
    private int page = 1;
    private int per_page = 10;
    /**
     * Tells setData whether a reply belongs to a refresh (replace) or a load-more (append);
     * starting as true makes the first fetch from initData replace the empty list.
     */
    private boolean isRefresh = true;

    private RelativeLayout rlHeader;
    private TTfTextView tvNoteNum;
    /**
     * Inflated the first time paging runs past total_page and reused after that; being non-null
     * also tells onRefresh that a footer may be attached.
     */
    private View mNotLoadingView;
    private SwipeRefreshLayoutGreen swipelayout;
    private long record_time;

    @Override
    public int getViewId() {
        return R.layout.layout_course_note_my;
    }

    @Override
    protected void initView() {
        rlHeader = (RelativeLayout) mView.findViewById(R.id.rl_header);
        tvNoteNum = (TTfTextView) mView.findViewById(R.id.tv_note_num);
        tvFinish = (IconFontTextView) mView.findViewById(R.id.tv_finish);
        swipelayout = (SwipeRefreshLayoutGreen) mView.findViewById(R.id.swipelayout);
        rvList = (RecyclerView) mView.findViewById(R.id.rv_list);
        tvPostNote = (TTfTextView) mView.findViewById(R.id.tv_post_note);
        noDataTipsView = (NoDataTipsWidget) mView.findViewById(R.id.nodata_tipsview);
        initAdapter();
    }

    @Override
    protected CourseNoteMyPresenter loadPresenter() {
        return new CourseNoteMyPresenter();
    }

    @Override
    protected void initData() {
        // Each argument falls back to 0 when absent; record_time and course_id are only forwarded
        // to PostNoteActivity.
        position = getArguments().getInt("position", 0);
        section_id = getArguments().getInt("section_id", 0);
        course_id = getArguments().getInt("course_id", 0);
        record_time = getArguments().getLong("record_time", 0);
        fetchNotes();
    }

    private int position;

    /**
     * Walks getParentFragment upward until it reaches an ancestor with no parent, and returns that
     * outermost fragment; this fragment must be nested inside at least one parent fragment.
     */
    private Fragment getRootFragment() {
        Fragment parentFragment = getParentFragment();
        while (parentFragment.getParentFragment() != null) {
            parentFragment = parentFragment.getParentFragment();
        }
        return parentFragment;
    }

    /**
     * total is the server's note count, moved by one on each local delete or post; total_page
     * bounds load-more in setData.
     */
    private int total;
    private int total_page;

    private void onClickTextViewRemindAdvancetime() {
        Intent intent = new Intent(getActivity(), PostNoteActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("record_time", record_time);
        intent.putExtra("section_id", section_id);
        // The request is started from the outermost ancestor, so the result with code POST_NOTE is
        // delivered to that ancestor's onActivityResult.
        getRootFragment().startActivityForResult(intent, POST_NOTE);
    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
        tvPostNote.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                onClickTextViewRemindAdvancetime();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEdit starts false, so the first tap shows the "完成" label and opens every row's
                // left side; the next tap restores the R.string.lajitong label and closes them.
                // The flipped value is then passed to the adapter.
                if (isEdit) {
                    tvFinish.setText(MainApplication.getmContext().getResources().getString(R.string.lajitong));
                    CourseDetailNoteMyAdapter.closeAll();

                } else {
                    tvFinish.setText("完成");
                    CourseDetailNoteMyAdapter.openLeftAll();
                }
                isEdit = !isEdit;
                CourseDetailNoteMyAdapter.setEdit(isEdit);
            }
        });
    }

    private final int POST_NOTE = 0x01;
    private boolean isEdit;


    private void initAdapter() {
        // The adapter is built only once per fragment instance; openLoadMore(per_page) turns on
        // load-more with a page size of per_page.
        if (CourseDetailNoteMyAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            CourseDetailNoteMyAdapter = new CourseDetailNoteMyAdapter(getActivity(), courseNoteBeanlist, getPreferencesToken(), mDeleteItem);
            rvList.setAdapter(CourseDetailNoteMyAdapter);
            CourseDetailNoteMyAdapter.setOnLoadMoreListener(this);
            CourseDetailNoteMyAdapter.openLoadMore(per_page);
        }

    }

    /**
     * The field initializer runs when the fragment is constructed, so this callback exists before
     * initAdapter passes it to the adapter. After a row is removed it lowers total (5 becomes 4)
     * and rewrites the header. It hides the header and shows the empty tips once the adapter's
     * list is empty.
     */
    CourseDetailNoteMyAdapter.DeleteItem mDeleteItem = new CourseDetailNoteMyAdapter.DeleteItem() {
        @Override
        public void deletePosition() {
            total = total - 1;
            tvNoteNum.setText("我的笔记 (" + total + "条)");
            noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_tip),
                    MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
            sendHandlerYesOrNo((ArrayList) CourseDetailNoteMyAdapter.getData());
            rlHeader.setVisibility(CourseDetailNoteMyAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
            if (CourseDetailNoteMyAdapter.getData().size() == 0) {
                noDataTipsView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pagination is reset before fetching so that the reply takes the replace branch in
        // setData.
        page = 1;
        isRefresh = true;
        fetchNotes();
        // The footer can only be attached if it was inflated, so removal is skipped until the end
        // of the list has been reached once.
        if (mNotLoadingView != null) {
            CourseDetailNoteMyAdapter.removeAllFooterView();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchNotes();
    }

    private void fetchNotes() {
        mPresenter.fetchNotes(getPreferencesToken(), section_id, page, per_page);
    }

    /**
     * Receives one page from the presenter, stores the list and counts in fields, and rewrites the
     * header with total on every reply, refresh or load-more.
     */
    public void setData(ArrayList<CourseNoteBean> courseNoteBeanlist, int total, int total_page) {
        this.courseNoteBeanlist = courseNoteBeanlist;
        this.total = total;
        this.total_page = total_page;
        tvNoteNum.setText("我的笔记 (" + total + "条)");
        if (isRefresh) {
            CourseDetailNoteMyAdapter.setNewData(courseNoteBeanlist);
            swipelayout.setRefreshing(false);
        } else {
            // Example: with total_page 3, load-mores request pages 2 and 3, and a fourth sets page
            // to 4. The reply then lands here, its list is not added, loadComplete ends load-more
            // and the footer is shown.
            if (page > total_page) {
                CourseDetailNoteMyAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                CourseDetailNoteMyAdapter.addFooterView(mNotLoadingView);
            } else {
                CourseDetailNoteMyAdapter.addData(courseNoteBeanlist);
            }
        }
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_tip),
                MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) CourseDetailNoteMyAdapter.getData());
        // Visibility is computed from the adapter's accumulated list, not from this reply, so an
        // empty later page does not hide existing notes.
        rlHeader.setVisibility(CourseDetailNoteMyAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns when the activity sent back no Intent, for example when it closed without
        // setting a result.
        if (data == null) {
            return;
        }
        // Any non-null Intent for POST_NOTE counts as a posted note, whatever resultCode is. The
        // bean is inserted at index 0 of the adapter's own list, which is then fully redrawn.
        if (requestCode == POST_NOTE) {
            T.s("我的笔记提交成功");
            CourseNoteBean courseNoteBean = data.getParcelableExtra("courseNoteBean");
            CourseDetailNoteMyAdapter.getData().add(0, courseNoteBean);
            CourseDetailNoteMyAdapter.notifyDataSetChanged();
            noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_tip),
                    MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
            sendHandlerYesOrNo((ArrayList) CourseDetailNoteMyAdapter.getData());
            rlHeader.setVisibility(CourseDetailNoteMyAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
            // Incremented after the insert so that the header matches the list, e.g. 4 becomes 5.
            total++;
            tvNoteNum.setText("我的笔记 (" + total + "条)");
        }
    }


    /**
     * 刷新页面
     */
    public void refreshMyNote() {
        // Runs the same reset-and-fetch as pull-to-refresh, for callers outside this fragment.
        onRefresh();
    }
}
