/*
 * Shows a vertical list of users fetched from the server's agent user endpoint. onCreate runs
 * initView, then initData, then initEvent. That order matters because initData starts the request,
 * and its success callback calls setNewData on the adapter that initView creates. The GET sends
 * role=teacher and a bearer token from getPreferencesToken. Only a response whose "code" is 1 is
 * parsed into AgentListInfoBean and handed to the adapter, which binds one row per result. On
 * failure, on any other code or on a JSONException, the list keeps whatever it showed before.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.AgentListInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentListActivity extends BaseActivity {

    private RecyclerView rvAgentList;
    private AgentListAdapter mAdapter;
    /**
     * Backing list given to the adapter at construction; it starts empty, so the screen shows no
     * rows until the request succeeds.
     */
    private ArrayList<AgentListInfoBean.ResultBean> aList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rvAgentList = (RecyclerView) findViewById(R.id.rv_agent_list);
        initAdapter();
    }

    private void initAdapter() {
        rvAgentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new AgentListAdapter(aList);
        rvAgentList.setAdapter(mAdapter);
    }

    private void initData() {
        setTitle("代理用户的列表");
        fetchAgentList();
    }

    private void initEvent() {

    }

    private void fetchAgentList() {
        HashMap<String, String> params = new HashMap<>();
        // Sent as a query parameter on the GET, next to the bearer Authorization header.
        params.put("role", "teacher");
        OkHttpUtils.get().url(Config.URL_SERVER + "/agent/user").params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 when "code" is absent, so a response without a code
                            // is treated like a non-success and ignored.
                            if (json.optInt("code") == 1) {
                                AgentListInfoBean listInfoBean = JSONUtil.jsonStrToObject(response, new TypeToken<AgentListInfoBean>() {
                                }.getType());
                                // setNewData swaps the adapter's data for the parsed result list
                                // instead of appending to it.
                                mAdapter.setNewData(listInfoBean.getResult());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Binds each ResultBean into the item_agent layout; the rows are filled only from the bean's
     * getters.
     */
    protected class AgentListAdapter extends BaseQuickAdapter<AgentListInfoBean.ResultBean> {

        public AgentListAdapter(List<AgentListInfoBean.ResultBean> data) {
            super(R.layout.item_agent, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AgentListInfoBean.ResultBean item, int i) {
            // The avatar is loaded as a circle into iv_icon; the remaining views are reused for
            // phone and creation time, whatever their ids suggest.
            GlideImgManager.loadImageCircle(mContext, item.getGravatar(), (ImageView) helper.getView(R.id.iv_icon));
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_slogan, item.getPhone());
            helper.setText(R.id.tv_fans_num, item.getCreated_at());

        }
    }

}
