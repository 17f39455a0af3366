/*
 * Lists the signed-in user's courses, fetched by an authorized GET to /course/my_course, and
 * returns the one tapped as an id and name packed into a Bundle under the key "bundle" with
 * RESULT_OK. Cancel returns the same shape with id 0 and a placeholder name. The data list is
 * shared by the adapter and the response handler, so the list fills in once the server replies.
 */
package com.jaldabex.xuetianxia.ui.publish.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseLinkAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CourseLinkBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程链接页面
 */
public class CourseLinkActivity extends BaseActivity {

    private RelativeLayout rl_cancel;
    private RecyclerView rv_course_link;
    private CourseLinkAdapter adapter;

    /**
     * The one list behind the adapter; the response handler appends to it.
     */
    private ArrayList<CourseLinkBean> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_link);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setTitle("课程链接");
        // An inherited field, assigned here before the response handler uses it for the empty
        // state.
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel);
        rv_course_link = (RecyclerView) findViewById(R.id.rv_course_link);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_course_link.setLayoutManager(layoutManager);
        // The adapter is bound to the same data list that later responses append to.
        if (adapter == null) {
            adapter = new CourseLinkAdapter(data);
            rv_course_link.setAdapter(adapter);
        }
    }

    private void initData() {
        getCourseLink();
    }

    private void initEvent() {
        rl_cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("id", 0);
                bundle.putString("name", "请选择课程");
                intent.putExtra("bundle", bundle);
                // Cancel still reports RESULT_OK, so the caller receives id 0 and the placeholder
                // name as an ordinary result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rv_course_link.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the bean from the adapter's own list by the tapped position.
                CourseLinkBean bean = (CourseLinkBean) adapter.getData().get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("id", bean.getId());
                bundle.putString("name", bean.getName());
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void getCourseLink() {
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/course/my_course")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Failures are only logged.
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        CourseLinkActivity.this.hideProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 1 counts as success; its result field is parsed by Gson
                            // into a list of CourseLinkBean.
                            if (code == 1) {

                                ArrayList<CourseLinkBean> courseLinkBeans = (ArrayList<CourseLinkBean>) JSONUtil.jsonStrToObject(jsonObject.optString("result"), new TypeToken<ArrayList<CourseLinkBean>>() {
                                }.getType());
                                AppLog.i("courseLinkBeans="+(courseLinkBeans == null ? 0 : courseLinkBeans.size()));
                                if (courseLinkBeans != null) {
                                    // Appends rather than replaces, so a second successful
                                    // response would add duplicate rows.
                                    data.addAll(courseLinkBeans);
                                    adapter.setNewData(data);
                                }
                                noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course), MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                                // Both the empty-state texts and the list are set before
                                // sendHandlerYesOrNo receives the list, whether it is empty or
                                // not.
                                sendHandlerYesOrNo(data);

                            } else {
                                // Any other code shows the server's message; if that field is
                                // missing, getString throws and the catch below runs.
                                T.s(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is printed and the empty state is shown; data keeps
                            // its previous contents.
                            e.printStackTrace();
                            noDataTipsView.setText(MainApplication.getInstance().getResources().getString(R.string.data_null_teacher_course), MainApplication.getInstance().getResources().getString(R.string.data_null_detail));
                            sendHandlerYesOrNo(data);
                        }
                    }
                });

    }

}
