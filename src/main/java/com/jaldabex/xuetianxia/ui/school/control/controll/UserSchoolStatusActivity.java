/*
 * Shows the teacher's organization memberships in a pull-to-refresh grid, loading pages of 10 from
 * the server's organization_user list. The "type" intent extra picks the status filter and the
 * empty-list text. onCreate finds the views first, then initData attaches the empty view and
 * starts the first fetch, and initEvent adds the pull and tap listeners. Pull-down clears the list
 * and reloads from page 1, while pull-up asks for the next page. Each successful fetch appends its
 * rows to schoolBeans and gives that list to the adapter; a failed fetch moves the page counter
 * back. Tapping an organization opens SchoolActivity only when its status is neither -1 nor 0.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.UserSchoolGridAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.UserOrganizationBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.jaldabex.xuetianxia.widget.pullrefreshgridview.PullToRefreshBase;
import com.jaldabex.xuetianxia.widget.pullrefreshgridview.PullToRefreshGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSchoolStatusActivity extends BaseActivity {
    private PullToRefreshGridView ptr_grid_school;
    private GridView mGridView;//Grid视图
    private UserSchoolGridAdapter schoolGridadapter; //自定义的适配器
    /**
     * Read from the "type" extra; values 1 to 4 add a status filter, and any other value (0 when
     * the extra is missing) sends no status or from parameter.
     */
    private int type;
    private UserOrganizationBean userOrganizationBean=new UserOrganizationBean();
    /**
     * Page numbers start at 1 and go to the server as they are; the rollbacks only lower the
     * counter when it is above 1, so it never falls below 1.
     */
    private int page=1;
    /**
     * Rows from every page loaded so far, and the same list the adapter shows; pull-down replaces
     * it with a new empty list, and the adapter keeps the old one until the next successful fetch
     * calls setItems.
     */
    private ArrayList<UserOrganizationBean.ResultBean> schoolBeans=new ArrayList<>();
    /**
     * Set in fetchUserSchool for types 1 to 4; for any other type it keeps its earlier value, at
     * first an empty string.
     */
    private String mData_null_tip = "";  //无数据时显示的文字内容
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_school_list);
        // getStringExtra returns null when "title" is missing, so the title would start with
        // "null".
        setTitle(getIntent().getStringExtra("title")+"学校");
        // initView must run first, because initData uses ptr_grid_school and starts the first
        // request.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        noDataTipsView = (NoDataTipsWidget) this.findViewById(R.id.nodata_tipsview);
        ptr_grid_school = (PullToRefreshGridView) this.findViewById(R.id.ptr_grid_school);
    }

    private void initData(){
        // The guard keeps the empty view from being inflated and added to the layout more than
        // once.
        if (emptyView == null) {
            //如果从网络获取的数据为空，我们默认显示数据为空的布局
            emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_list, null);
            emptyView.setTag("emptyView");
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(View.GONE);
            emptyView.setPadding(10, 10, 0, 0);

            // The empty view goes into the grid's own parent so the grid can show it in its place
            // when the adapter has no rows. If the grid has no parent, the empty view is still
            // registered but never added to the layout.
            ViewGroup vg = (ViewGroup) ptr_grid_school.getParent();
            if (vg != null) {
                vg.addView(emptyView);
            }
            ptr_grid_school.setEmptyView(emptyView);
        }

        // Tapping the empty view retries the request for the current page.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchUserSchool();
            }
        });


        // type must be read before fetchUserSchool, which uses it to build the query.
        type=getIntent().getIntExtra("type",0);
        ptr_grid_school.getRefreshableView();
        fetchUserSchool();
    }

    private void initEvent(){
        ptr_grid_school.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
             page=1;
             // A new list is made, not the old one cleared, so the adapter's list stays as it was
             // until page 1 arrives.
             schoolBeans=new ArrayList<>();
             fetchUserSchool();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
             // The counter goes up before the request; if the request fails, onFailure or the
             // non-1 branch moves it back.
             page++;
             fetchUserSchool();
            }
        });
        ptr_grid_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                UserOrganizationBean.ResultBean school = (UserOrganizationBean.ResultBean) parent.getItemAtPosition(pos);
                // Status -1 (rejected) and 0 (pending) only show a toast; any other status opens
                // SchoolActivity with organization_id passed as "school_id".
                switch (school.getOrganization().getStatus()){
                    case -1:
                        T.s("机构审核不通过,请审核成功后再试");
                        break;
                    case 0:
                        T.s("机构待审核,请审核成功后再试");
                        break;
                    default:
                        Intent intent=new Intent(mActivity, SchoolActivity.class);
                        intent.putExtra("school_id",school.getOrganization_id());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Builds the query from page, a fixed per_page of 10, role teacher and the filter for type.
     * For example, type 2 on page 3 sends page=3, per_page=10, role=teacher, status=-1,0,2 and
     * from=1.
     */
    private void fetchUserSchool(){
        showProgressDialog(mActivity, "");
        String userSchoolUrl = Config.URL_SERVER + "/organization_user";
        Map<String,String> params=new HashMap<>();
        params.put("page",Integer.toString(page));
        params.put("per_page","10");
        params.put("role","teacher");
        switch (type){
            case 1:
                params.put("status","-2,1,2");
                params.put("from","2");
                mData_null_tip = getResources().getString(R.string.data_null_school_apply);
                break;
            case 2:
                params.put("status","-1,0,2");
                params.put("from","1");
                mData_null_tip = getResources().getString(R.string.data_null_school_invite);
                break;
            case 3:
                params.put("status","4");
                mData_null_tip = getResources().getString(R.string.data_null_school_manager);
                break;
            case 4:
                params.put("status","5");
                mData_null_tip = getResources().getString(R.string.data_null_school_create);
                break;
            default:
                break;
        }

        OkHttpUtils.get().url(userSchoolUrl)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        hideProgressDialog();
                        // Moves the counter back so the next pull-up asks for the same page again.
                        // For example, a pull-up from 2 to 3 that fails resets it to 2.
                        if (page > 1) page--;
                        ptr_grid_school.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                userOrganizationBean = JSONUtil.jsonStrToObject(response, new TypeToken<UserOrganizationBean>() {
                                }.getType());

                                // Appends rather than replaces, so the grid grows page by page;
                                // after a pull-down, the list holds only the new page 1.
                                for (int i=0;i<userOrganizationBean.getResult().size();i++){
                                    schoolBeans.add(userOrganizationBean.getResult().get(i));
                                }
                                // The first success creates the adapter around the current list;
                                // later ones pass the list again, because a pull-down may have
                                // replaced it.
                                if (schoolGridadapter==null) {
                                    schoolGridadapter = new UserSchoolGridAdapter(UserSchoolStatusActivity.this.mActivity, schoolBeans,type);
                                    ptr_grid_school.setAdapter(schoolGridadapter);
                                }
                                else {
                                    schoolGridadapter.setItems(schoolBeans);
                                    schoolGridadapter.notifyDataSetChanged();
                                }

                                ptr_grid_school.onRefreshComplete();

                                // The empty-list text is set on every success, so it matches the
                                // current type.
                                noDataTipsView.setText(mData_null_tip, getResources().getString(R.string.data_null_detail));
                                sendHandlerYesOrNo(schoolBeans);
                            } else {
                                if (page > 1) page--;
                                T.s(jsonObject.getString("message"));
                                ptr_grid_school.onRefreshComplete();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            ptr_grid_school.onRefreshComplete();
                        }

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the dialog in case a request is still pending when the screen is destroyed.
        hideProgressDialog();
    }
}
