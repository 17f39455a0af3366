/*
 * Shows the user's invite summary and list of invited friends, and lets the user share an invite
 * link. On create it fires two independent authorized GET requests. The summary request fills the
 * invited count, the bonus total and invite_code, and the list request parses its result into
 * InvitedStudentBean items and binds them to the RecyclerView. The share and copy clicks build one
 * link from invite_code, the URL-encoded session name and the session user id, then send it to a
 * WeChat chat, WeChat Moments or the clipboard. Both requests report failures with toasts only,
 * leaving the views as they were.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.InviteListAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.InvitedBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.RecycleViewDivider;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInviteActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private IconFontTextView tv_back;

    private TextView tv_invited_num;//邀请人数
    private TextView tv_coin_num;//学习币数量
    private LinearLayout ll_wechat;//微信好友
    private LinearLayout ll_moment;//微信朋友圈
    private LinearLayout ll_link;//复制链接

    private RecyclerView rv_list;
    private String invite_code;
    /**
     * Set from the list response and null until that response arrives.
     */
    private ArrayList<InvitedBean.InvitedStudentBean> arrylist;
    private int invited_count;
    private int total_bonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        tv_back = (IconFontTextView) findViewById(R.id.tv_back);
        tv_invited_num = (TextView) findViewById(R.id.tv_invited_num);
        tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_moment = (LinearLayout) findViewById(R.id.ll_moment);
        ll_link = (LinearLayout) findViewById(R.id.ll_link);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
    }

    private void initData() {
        fetchInvitedNum();
        fetchInvitedlist();
    }

    private void initEvent() {
        tv_back.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_moment.setOnClickListener(this);
        ll_link.setOnClickListener(this);
    }

    //获取已邀请人数和学习币数量
    public void fetchInvitedNum() {
        // invite_code is filled only when this request succeeds. The link built in onClick uses
        // it, so a share or copy tap before then is turned away with a toast.
        String url = Config.URL_SERVER + "/invite/summary";
        // The token from preferences is sent as a bearer Authorization header; the list request
        // sends the same header.
        OkHttpUtils.get()
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .url(url)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception ex) {
                        T.s("数据获取失败,请稍候重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a body whose code is 1 counts as success; optInt gives 0 for a
                            // missing code, which falls through to the error toast.
                            if (1 == jsonObject.optInt("code")) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                invited_count = result.optInt("invited_count");
                                total_bonus=result.optInt("total_bonus");
                                // Concatenating with an empty string turns the int into text, so
                                // setText shows the number instead of treating it as a resource
                                // id.
                                tv_invited_num.setText(""+invited_count);
                                tv_coin_num.setText(""+total_bonus);
                                // optString never returns null, so after any code-1 response
                                // invite_code is non-null and the share buttons are unlocked.
                                invite_code=result.optString("invite_code");
                            } else {
                                T.s("数据获取失败,请稍候重试!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    //获取好友邀请列表
    public void fetchInvitedlist() {
        // Runs independently of the summary request and may finish before or after it, since the
        // list does not use invite_code.
        String url = Config.URL_SERVER + "/invite";
        OkHttpUtils.get()
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .url(url)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception ex) {
                        T.s("邀请列表获取失败,请稍候重试!");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (1 == jsonObject.optInt("code")) {
                                String result = jsonObject.optString("result");
                                // The anonymous TypeToken subclass carries the full generic list
                                // type to JSONUtil, so the elements come back as
                                // InvitedStudentBean.
                                arrylist= (ArrayList<InvitedBean.InvitedStudentBean>)JSONUtil.jsonStrToObject(result, new TypeToken<ArrayList<InvitedBean.InvitedStudentBean>>() {
                                }.getType());
                                AppLog.i("arrylist.size() = "+arrylist.size());
                                setInviteList(arrylist);
                            } else {
                                T.s("邀请列表获取失败,请稍候重试!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Called once per successful list response; it sets a vertical layout, a white divider and a
     * new adapter over the given list.
     */
    private void setInviteList(ArrayList arrayList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.white)));
        InviteListAdapter inviteAdapter = new InviteListAdapter(this, arrayList);
        rv_list.setAdapter(inviteAdapter);
    }

    @Override
    public void onClick(View view) {
        String url=null;
        // Back always works; the other buttons need the link, and the link needs invite_code from
        // the summary request.
        if (view.getId() != R.id.tv_back && invite_code == null) {
            T.s("数据获取失败,请稍候重试!");
            return;
        }
        try {
            // Encodes the display name for the query string: a space becomes a plus sign and
            // Chinese characters become percent-escaped UTF-8 bytes. UTF-8 is always supported, so
            // in practice url is set.
            String nameEncode = URLEncoder.encode(Session.getString("name"), "utf-8");//URL编码
            // The link carries invite_code, the encoded name and the Session user id; it is built
            // for the back button too, where it goes unused.
            url="http://h5.invite.example/advert/18062/index.html?id="+invite_code+"&name="+nameEncode+"&user_id="+Session.getInt("id");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_wechat:
                // Shares the link to a WeChat chat with a title that names the user, plus a fixed
                // subtitle and thumbnail image.
                ShareUtils.shareWeexCourse(this, SHARE_MEDIA.WEIXIN,url,"Hi，" + Session.getString("name") + "老师邀请你的孩子来学天下在线辅导上课！", "注册就送20元学习卡！", "http://cdn.invite.example/F20180627021933845");
                break;
            case R.id.ll_moment:
                // Sends the same content as the chat share to WeChat Moments instead.
                ShareUtils.shareWeexCourse(this, SHARE_MEDIA.WEIXIN_CIRCLE,url,"Hi，" + Session.getString("name") + "老师邀请你的孩子来学天下在线辅导上课！", "注册就送20元学习卡！", "http://cdn.invite.example/F20180627021933845");
                break;
            case R.id.ll_link://复制链接
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Puts the link on the system clipboard as plain text under the label text.
                ClipData myClip = ClipData.newPlainText("text", url);
                myClipboard.setPrimaryClip(myClip);
                T.s("复制成功");
                break;
        }
    }

    @Override
    public void onRefresh() {
        T.s("刷新了");
    }

    @Override
    public void onLoadMoreRequested() {

    }
}
