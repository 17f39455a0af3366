/*
 * Searches users by keyword and shows the matches in a follow-style list. Both the search text
 * view and the keyboard's search action call search. search trims the input, refuses an empty
 * keyword and sends a GET with the stored token as a bearer header. On a code-1 response, the
 * shared list uList is refilled with the results and handed to the adapter. Failures and other
 * codes leave the current list unchanged.
 */
package com.jaldabex.xuetianxia.ui.search.control;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.FollowedAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.FavoriteUserBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.NoDataTipsWidget;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索用户: GET /search/user?keyword lists the matching users; a row opens the user's page and
 * its button follows or unfollows, as in the follow lists.
 */
public class UserSearchActivity extends BaseActivity {

    private EditText etSearch;
    private TextView tvSearch;
    private RecyclerView rvList;
    private FollowedAdapter mFollowedAdapter;
    /**
     * Shared with mFollowedAdapter from construction and refilled in place by each search.
     */
    private ArrayList<FavoriteUserBean> uList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        setTitle("搜索用户");
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        // noDataTipsView is inherited, not declared here; its text is set after each successful
        // search.
        noDataTipsView = (NoDataTipsWidget) findViewById(R.id.nodata_tipsview);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same stored token that the search request sends.
        mFollowedAdapter = new FollowedAdapter(this, uList, getPreferencesToken());
        rvList.setAdapter(mFollowedAdapter);
        tvSearch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search and is consumed; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty.
        String keyword = etSearch.getText().toString().trim();
        // An empty keyword shows a toast and sends no request.
        if (CommonUtils.isEmpty(keyword)) {
            T.s("请输入搜索内容");
            return;
        }
        OkHttpUtils.get()
                .url(Config.URL_SERVER_SEARCH + "/user")
                .addParams("keyword", keyword)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    // A failed request leaves the previous results on screen.
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than 1, including a missing code (read as 0), shows
                            // the server's message and keeps the old list.
                            if (jsonObject.optInt("code") != 1) {
                                T.s(jsonObject.optString("message"));
                                return;
                            }
                            // Only the "result" array is parsed, into user beans.
                            ArrayList<FavoriteUserBean> result = JSONUtil.jsonStrToObject(jsonObject.optString("result"),
                                    new TypeToken<ArrayList<FavoriteUserBean>>() {
                                    }.getType());
                            // Cleared even when result is null, so a search with no parsed users
                            // ends with an empty list.
                            uList.clear();
                            if (result != null) {
                                uList.addAll(result);
                            }
                            // The raw ArrayList cast lets the typed list pass to the adapter's
                            // setNewData.
                            mFollowedAdapter.setNewData((ArrayList) uList);
                            noDataTipsView.setText(getResources().getString(R.string.data_null_tip),
                                    getResources().getString(R.string.data_null_detail));
                            // Called last, after the list and the tip text are ready.
                            sendHandlerYesOrNo(uList);
                        } catch (Exception e) {
                            // Any exception from parsing or from updating the views is only
                            // logged.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
