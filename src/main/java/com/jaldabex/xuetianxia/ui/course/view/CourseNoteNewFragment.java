/*
 * Shows a paged, pull-to-refresh list of notes for one section, with a button that opens
 * PostNoteActivity to post a new note. initData reads the ids from the arguments. fetchNotes shows
 * the refresh spinner for refreshes and asks the presenter for a page, and the reply returns
 * through setData. In setData, page and isRefresh decide whether the reply replaces the list, is
 * appended, or, past total_page, only adds a "no more" footer. When PostNoteActivity returns, the
 * new note goes to the top of the list, unless this fragment's position is 0 and the note's
 * is_publish() is 0.
 */
package com.jaldabex.xuetianxia.ui.course.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.NoteAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitFragment;
import com.jaldabex.xuetianxia.beans.CourseNoteBean;
import com.jaldabex.xuetianxia.ui.course.presenter.CourseNoteNewPresenter;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

public class CourseNoteNewFragment extends BaseRetrofitFragment<CourseNoteNewPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    private int course_id;
    private int section_id;

    private ArrayList<CourseNoteBean> courseNoteBeanlist = new ArrayList<>();
    private TTfTextView tvPostNote;
    private RecyclerView rvList;
    /**
     * The adapter holds Object items, so CourseNoteBean lists are passed to it through a raw List
     * cast.
     */
    public NoteAdapter noteAdapter;
    private int page = 1;
    private int per_page = 10;
    private boolean isRefresh = true;
    private View mNotLoadingView;
    private SwipeRefreshLayoutGreen swipelayout;
    private long record_time;

    @Override
    public int getViewId() {
        return R.layout.layout_course_note_new;
    }

    @Override
    protected void initView() {
        tvPostNote = (TTfTextView) mView.findViewById(R.id.tv_post_note);
        swipelayout = (SwipeRefreshLayoutGreen) mView.findViewById(R.id.swipelayout);
        rvList = (RecyclerView) mView.findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) mView.findViewById(R.id.nodata_tipsview);

        // Built once per fragment instance; openLoadMore(per_page) enables load-more with page
        // size per_page.
        if (noteAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            noteAdapter = new NoteAdapter(getActivity(), courseNoteBeanlist, getPreferencesToken());
            rvList.setAdapter(noteAdapter);
            noteAdapter.setOnLoadMoreListener(this);
            noteAdapter.openLoadMore(per_page);
        }
    }

    @Override
    protected CourseNoteNewPresenter loadPresenter() {
        return new CourseNoteNewPresenter();
    }

    @Override
    protected void initData() {
        // position is kept only for the insert filter in onActivityResult; missing arguments
        // default to 0.
        position = getArguments().getInt("position", 0);
        section_id = getArguments().getInt("section_id", 0);
        course_id = getArguments().getInt("course_id", 0);
        record_time = getArguments().getLong("record_time", 0);
        fetchNotes();
    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
        tvPostNote.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), PostNoteActivity.class);
                intent.putExtra("course_id", course_id);
                intent.putExtra("record_time", record_time);
                intent.putExtra("section_id", section_id);
                // Started from the outermost ancestor fragment, so the POST_NOTE result is
                // delivered to that ancestor's onActivityResult.
                getRootFragment().startActivityForResult(intent, POST_NOTE);
            }
        });
    }

    private final int POST_NOTE = 0x01;
    private int position;

    /**
     * Climbs getParentFragment until an ancestor has no parent; requires this fragment to be
     * nested in at least one parent fragment.
     */
    private Fragment getRootFragment() {
        Fragment parentFragment = getParentFragment();
        while (parentFragment.getParentFragment() != null) {
            parentFragment = parentFragment.getParentFragment();
        }
        return parentFragment;
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchNotes();
        // Drops the "no more" footer before page 1 reloads; it is skipped if the footer was never
        // inflated.
        if (mNotLoadingView != null) {
            noteAdapter.removeAllFooterView();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchNotes();
    }

    private Bundle mSavedInstanceState;

    private void fetchNotes() {
        // The spinner is shown only for refreshes, and setData turns it off again in its refresh
        // branch.
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        mPresenter.fetchNotes(getPreferencesToken(), section_id, page, per_page);
    }

    /**
     * Unlike the own-notes list, this takes no total, so there is no count header to update.
     */
    public void setData(ArrayList<CourseNoteBean> courseNoteBeanlist, int total_page) {
        this.courseNoteBeanlist = courseNoteBeanlist;
        if (isRefresh) {
            // The double cast only relabels the list's type; the same list object becomes the
            // adapter's data.
            noteAdapter.setNewData((List<Object>) (List) courseNoteBeanlist);
            swipelayout.setRefreshing(false);
        } else {
            // Example: with total_page 2, a second load-more sets page to 3, so the reply is not
            // added; loadComplete stops paging and the footer appears.
            if (page > total_page) {
                noteAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                noteAdapter.addFooterView(mNotLoadingView);
            } else {
                noteAdapter.addData((List<Object>) (List) courseNoteBeanlist);
            }
        }
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_note),
                MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) noteAdapter.getData());
        // The empty tips are made visible when the adapter's list is empty; nothing in this method
        // hides them when items are present.
        if (noteAdapter.getData().size() == 0) {
            noDataTipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == POST_NOTE) {
            CourseNoteBean courseNoteBean = data.getParcelableExtra("courseNoteBean");
            // When position is 0, a note whose is_publish() is 0 is neither inserted nor announced
            // with a toast.
            if (position == 0 && courseNoteBean.is_publish() == 0) {
                return;
            }
            T.s("笔记提交成功");
            // The adapter's items are copied into a new list with the note at index 0, and that
            // list becomes both courseNoteBeanlist and the adapter's data.
            courseNoteBeanlist = new ArrayList<>((List<CourseNoteBean>) (List) noteAdapter.getData());
            courseNoteBeanlist.add(0, courseNoteBean);
            noteAdapter.setNewData((List<Object>) (List) courseNoteBeanlist);
            noteAdapter.notifyDataSetChanged();
            noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_note),
                    MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
            sendHandlerYesOrNo((ArrayList) noteAdapter.getData());

        }
    }
}
