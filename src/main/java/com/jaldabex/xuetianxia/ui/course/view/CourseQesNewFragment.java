/*
 * Shows a paged, pull-to-refresh list of questions for one section, reusing the note list layout
 * with its button relabelled, and opens PostQesActivity to ask a new one. initData reads
 * section_id and stores the "position" argument as flag. flag goes as the first argument to the
 * presenter's fetchQuestions, together with the section, page and per_page. The reply arrives
 * whole in setData as an OtherQesListBean, whose pagination total_page decides whether a load-more
 * appends or shows a "no more" footer. A question returned from PostQesActivity is inserted at the
 * top of the adapter's list.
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
import com.jaldabex.xuetianxia.adapter.QuestionAdapter;
import com.jaldabex.xuetianxia.base.BaseRetrofitFragment;
import com.jaldabex.xuetianxia.beans.OtherQesListBean;
import com.jaldabex.xuetianxia.ui.course.presenter.CourseQesNewPresenter;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;

import java.util.ArrayList;
import java.util.List;

public class CourseQesNewFragment extends BaseRetrofitFragment<CourseQesNewPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private int course_id;
    private int section_id;

    private long record_time;

    private ArrayList<OtherQesListBean.ResultBean> questionArrayList = new ArrayList<>();
    private TTfTextView tvPostNote;
    private RecyclerView rvList;
    private QuestionAdapter qesAdapter;
    private int page = 1;
    private int per_page = 10;
    private boolean isRefresh = true;
    private View mNotLoadingView;
    private SwipeRefreshLayoutGreen swipelayout;
    /**
     * Holds the "position" argument, passed unchanged to the presenter on every fetch.
     */
    private int flag;

    @Override
    public int getViewId() {
        // Same layout as the note list; initData relabels its post button for questions.
        return R.layout.layout_course_note_new;
    }

    @Override
    protected void initView() {
        tvPostNote = (TTfTextView) mView.findViewById(R.id.tv_post_note);
        swipelayout = (SwipeRefreshLayoutGreen) mView.findViewById(R.id.swipelayout);
        rvList = (RecyclerView) mView.findViewById(R.id.rv_list);
        noDataTipsView = (NoDataTipsWidget) mView.findViewById(R.id.nodata_tipsview);
        initAdapter();
    }

    /**
     * The first call builds and wires the adapter with page size per_page; later calls only redraw
     * the existing one.
     */
    private void initAdapter() {
        if (qesAdapter == null) {
            rvList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            qesAdapter = new QuestionAdapter(getContext(), questionArrayList);
            rvList.setAdapter(qesAdapter);
            qesAdapter.setOnLoadMoreListener(this);
            qesAdapter.openLoadMore(per_page);
        } else {
            qesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected CourseQesNewPresenter loadPresenter() {
        return new CourseQesNewPresenter();
    }

    @Override
    protected void initData() {
        section_id = getArguments().getInt("section_id", 0);
        course_id = getArguments().getInt("course_id", 0);
        record_time = getArguments().getLong("record_time", 0);
        // The "position" key is stored as flag, defaulting to 0 like the other arguments.
        flag = getArguments().getInt("position", 0);
        // tvPostNote is assigned in initView, so initView must have run before this line.
        tvPostNote.setText("我要提问");
        fetchQuestions();
    }

    @Override
    protected void initEvent() {
        swipelayout.setOnRefreshListener(this);
        tvPostNote.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), PostQesActivity.class);
                intent.putExtra("section_id", section_id);
                // Only section_id is forwarded; the result comes back to the outermost ancestor
                // fragment with code POST_QES.
                getRootFragment().startActivityForResult(intent, POST_QES);
            }
        });
    }

    /**
     * 0x02 keeps this request code apart from the POST_NOTE value 0x01 used by the note lists.
     */
    private final int POST_QES = 0x02;

    /**
     * Climbs getParentFragment to the outermost ancestor; this fragment must be nested in a parent
     * fragment.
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
        // Pagination is reset so that the reply replaces the list; the footer is dropped only if
        // it was ever inflated.
        page = 1;
        isRefresh = true;
        fetchQuestions();
        if (mNotLoadingView != null) {
            qesAdapter.removeAllFooterView();
        }
    }


    @Override
    public void onLoadMoreRequested() {
        page++;
        isRefresh = false;
        fetchQuestions();
    }

    private Bundle mSavedInstanceState;

    private void fetchQuestions() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        // The progress dialog is shown for every fetch, refresh or load-more, unlike the spinner.
        showProgressDialog(getContext(), "loading...");
        mPresenter.fetchQuestions(flag, section_id, page, per_page);
    }

    /**
     * Both the page list and total_page come from the bean; the pagination is read only on
     * load-more replies.
     */
    public void setData(OtherQesListBean mCourseQuestionBean) {
        questionArrayList = mCourseQuestionBean.getResult();
        if (isRefresh) {
            qesAdapter.setNewData((List<Object>) (List) questionArrayList);
            swipelayout.setRefreshing(false);
        } else {
            // Example: with total_page 1, the first load-more sets page to 2, so this reply is
            // skipped, paging stops and the footer is added.
            if (page > mCourseQuestionBean.getPagination().getTotal_page()) {
                qesAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rvList.getParent(), false);
                }
                qesAdapter.addFooterView(mNotLoadingView);
            } else {
                qesAdapter.addData((List<Object>) (List) questionArrayList);
            }
        }
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_qes),
                MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        // This list changes no header or empty-tip visibility here; it only updates the tip texts
        // and passes the adapter's list on.
        sendHandlerYesOrNo((ArrayList) qesAdapter.getData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Any non-null Intent for POST_QES counts as a posted question. The raw cast lets the bean
        // be inserted in place at index 0 of the adapter's own list, followed by a full redraw.
        if (requestCode == POST_QES) {
            T.s("问答提交成功");
            OtherQesListBean.ResultBean courseNoteBean = data.getParcelableExtra("courseQuestionBean");
            ((List<Object>) (List) qesAdapter.getData()).add(0, courseNoteBean);
            qesAdapter.notifyDataSetChanged();
            noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_qes),
                    MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
            sendHandlerYesOrNo((ArrayList) qesAdapter.getData());
        }
    }

}
