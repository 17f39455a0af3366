/*
 * Lists the members of one organization in a vertical list with dividers, 10 per page, fetched
 * from /organization_user. The role filters are set in fetchCourseList and the organization id is
 * read from the fragment arguments. Views are built lazily in onCreateViewLazy, which also loads
 * page 1. Pull-to-refresh resets to page 1 and replaces the data, while the adapter's load-more
 * increments page and appends. The request mode is read from the shared isRefresh field when the
 * response arrives. setData then turns the parsed rows and total page count into a replace, an
 * append or a "no more" footer. Tapping a row opens TeacherHomeActivity for that person.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.TeacherListAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.LazyFragment;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.DividerItemDecoration;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.SwipeRefreshLayoutGreen;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;


public class SchoolTeacherFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView rv_list;
    private SwipeRefreshLayoutGreen swipelayout;


    private ArrayList<TeacherBean> teacherBeans = new ArrayList<>();
    private TeacherListAdapter teacherListAdapter;
    /**
     * Rows from the latest successful response; setData passes them to the adapter.
     */
    private ArrayList<TeacherBean> teacherBeanspage;

    private int page = 1;
    private int per_page = 10;
    /**
     * Set by onRefresh and onLoadMoreRequested. onFailure and setData read it when the response
     * arrives, not when the request was sent.
     */
    private boolean isRefresh = true;
    private int org_id;

    private View mNotLoadingView;
    /**
     * total_page from the latest response's pagination; setData compares page with it.
     */
    private int mTotal_page;
    /**
     * Kept so that setData can get a layout inflater for the footer through
     * getLayoutInflater(Bundle).
     */
    private Bundle mSavedInstanceState;

    /**
     * Builds the fragment with an arguments Bundle; initData later reads org_id from that same
     * Bundle.
     */
    public static SchoolTeacherFragment newInstance(int tabIndex, boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        SchoolTeacherFragment fragment = new SchoolTeacherFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.layout_single_xlistview);
        // The saved state is stored first, then the views, the first fetch and the listeners are
        // set up, in that order.
        mSavedInstanceState = savedInstanceState;
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        swipelayout = (SwipeRefreshLayoutGreen) findViewById(R.id.swipelayout);
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);

        configAdapter();
    }

    private void configAdapter() {
        // The first call builds the layout manager, divider, adapter and load-more hook. If the
        // adapter already exists, only a data-change notice is sent, so the divider is not added
        // twice.
        if (teacherListAdapter == null) {
            rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rv_list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            teacherListAdapter = new TeacherListAdapter(getActivity(), teacherBeans);
            teacherListAdapter.setOnLoadMoreListener(this);
            teacherListAdapter.openLoadMore(per_page);
            rv_list.setAdapter(teacherListAdapter);
        } else {
            teacherListAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {

        // org_id must be read before fetchCourseList because it goes into the request.
        org_id = getArguments().getInt("org_id");

        fetchCourseList();
    }

    private void initEvent() {
        swipelayout.setOnRefreshListener(this);

        rv_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                enterTeacherHomeAct(adapter, position);
            }
        });

    }

    private void enterTeacherHomeAct(BaseQuickAdapter adapter, int position) {
        TeacherBean mTeacherBean = (TeacherBean) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), TeacherHomeActivity.class);
        intent.putExtra("teacherBean", mTeacherBean);
        // The slogan is passed apart from the bean, read through the bean's user and profile.
        intent.putExtra("slogan", mTeacherBean.getUser().getProfile().getSlogan());
        getActivity().startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        fetchCourseList();
    }

    @Override
    public void onLoadMoreRequested() {
        // page++ runs before the fetch so the request asks for the next page; a failure rolls it
        // back.
        page++;
        isRefresh = false;
        fetchCourseList();
        // Clears the "no more" footer once it has been inflated. If this load again lands past the
        // last page, setData adds it back.
        if (mNotLoadingView != null) {
            teacherListAdapter.removeAllFooterView();
        }
    }

    /**
     * Public hook that fetches only while teacherBeans is empty. It uses the current page and
     * isRefresh, so after a load-more it does not restart at page 1.
     */
    public void doInitData() {
        if (teacherBeans.isEmpty()) {
            fetchCourseList();
        }
    }

    private void fetchCourseList() {
        if (isRefresh) {
            swipelayout.setRefreshing(true);
        }
        HashMap<String, String> params = new HashMap<>();
        // The query selects members with role student and organization role 1 within org_id; page
        // and per_page pick the slice.
        params.put("role", "student");
        params.put("organization_role", "1");
        params.put("organization_id", Integer.toString(org_id));
        params.put("per_page", Integer.toString(per_page));
        params.put("page", Integer.toString(page));
        GetBuilder mGetBuilder = OkHttpUtils.get().url(Config.URL_SERVER + "/organization_user");
        GetBuilder getBuilder = mGetBuilder.params(params);
        getBuilder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed refresh stops the spinner. A failed load-more undoes its page++ and
                // ends the adapter's loading state; for example, a failure on page 3 returns page
                // to 2.
                if (isRefresh) {
                    swipelayout.setRefreshing(false);
                } else {
                    page--;
                    teacherListAdapter.loadComplete();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 is parsed. Other codes show the server message as a toast. Parse
                    // errors leave the list and spinner as they are.
                    if (jsonObject.getInt("code") == 1) {
                        teacherBeanspage = JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<TeacherBean>>() {
                        }.getType());
                        // total_page is read with optInt, so a missing value gives 0, and any
                        // later load-more then counts as past the last page.
                        mTotal_page = jsonObject.optJSONObject("pagination").optInt("total_page");
                        setData();
                    } else {
                        T.s(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        if (isRefresh) {
            teacherListAdapter.setNewData(teacherBeanspage);
            swipelayout.setRefreshing(false);
        } else {
            // With mTotal_page 2, the load-more for page 3 appends nothing and adds the "no more"
            // footer, which is inflated once and then reused.
            if (page > mTotal_page) {
                teacherListAdapter.loadComplete();
                if (mNotLoadingView == null) {
                    mNotLoadingView = getLayoutInflater(mSavedInstanceState).inflate(R.layout.not_loading, (ViewGroup) rv_list.getParent(), false);
                }
                teacherListAdapter.addFooterView(mNotLoadingView);
            } else {
                teacherListAdapter.addData(teacherBeanspage);
            }
        }
        // The empty-state text comes from application resources. After every successful code-1
        // response, the adapter's whole list then goes to the inherited sendHandlerYesOrNo.
        noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_tip), MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
        sendHandlerYesOrNo((ArrayList) teacherListAdapter.getData());
    }

}
