/*
 * Shows one agent's profile (avatar, name, code, area, phone, and a contact with its kind),
 * fetched from the server's agent endpoint. The "flags" extra, default 1, sets the role sent with
 * the request: "teacher" for 1, "student" otherwise. It also decides whether the button to the
 * agent list is visible. onCreate runs initView, initData and initEvent in that order, so views
 * are bound before the request starts and before the button is wired.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.AgentInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代理人 ——》 我是代理人
 *
 */
public class LookAgentActivity extends BaseActivity {

    private ImageView ivIcon;
    private TTfTextView tvName;
    private TTfTextView tvCode;
    private TTfTextView tvArea;
    private TTfTextView tvPhone;
    private TTfTextView tvEmail;
    private TTfTextView tvSubmit;
    /**
     * 1：我是代理人（teacher）
     * 其他：我的代理人信息（student）
     */
    private int mFlags;
    private TTfTextView tvEmailType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_agent);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TTfTextView) findViewById(R.id.tv_name);
        tvCode = (TTfTextView) findViewById(R.id.tv_code);
        tvArea = (TTfTextView) findViewById(R.id.tv_area);
        tvPhone = (TTfTextView) findViewById(R.id.tv_phone);
        tvEmail = (TTfTextView) findViewById(R.id.tv_email);
        tvSubmit = (TTfTextView) findViewById(R.id.tv_submit);
        tvEmailType = (TTfTextView) findViewById(R.id.tv_email_type);
    }

    private void initData() {
        // A missing extra means 1, the teacher view with the list button.
        mFlags = getIntent().getIntExtra("flags", 1);

        setTitle(mFlags == 1 ? "我是代理人" : "我的代理人信息");
        fetchAgentInfo();
    }

    private void initEvent() {

        // Only the flag 1 view shows the button; in every other mode it is gone and cannot be
        // tapped.
        tvSubmit.setVisibility(mFlags == 1 ? View.VISIBLE:View.GONE );
            // 代理人列表
        tvSubmit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(LookAgentActivity.this,AgentListActivity.class);
                startActivity(intent);
            }
        });
    }


    private void fetchAgentInfo() {
        HashMap<String, String> map = new HashMap<>();
        // Any flag other than 1 sends "student", for example 0 or 2.
        map.put("role", mFlags == 1 ? "teacher" :"student" );
        GetBuilder mGetBuilder = OkHttpUtils.get().url(Config.URL_SERVER + "/agent");
        // The token read from preferences goes out as a bearer Authorization header.
        mGetBuilder.params(map).addHeader("Authorization", "bearer " + getPreferencesToken())
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // Only a reply whose code is 1 is turned into a bean; optInt gives 0 when the
                    // key is missing, so such replies leave the views as they were.
                    if (jb.optInt("code") == 1) {
                        // The whole response string, not just its result object, is mapped onto
                        // AgentInfoBean.
                        AgentInfoBean agentInfoBean = (AgentInfoBean) JSONUtil.jsonStrToObject(response, new TypeToken<AgentInfoBean>() {
                        }.getType());
                        if (null != agentInfoBean ){
                            showAgentInfo(agentInfoBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showAgentInfo(AgentInfoBean agentInfoBean) {
        GlideImgManager.loadImageCircle(this, agentInfoBean.getResult().getUser().getGravatar(), ivIcon);
        tvName.setText(agentInfoBean.getResult().getUser().getName());
        tvArea.setText(agentInfoBean.getResult().getArea());
        tvCode.setText(agentInfoBean.getResult().getCode());
        tvPhone.setText(agentInfoBean.getResult().getPhone());
        // The contact goes into the view named for email even when it is a weibo or wechat
        // account; the label set below says which kind it is.
        tvEmail.setText(agentInfoBean.getResult().getContact());

        // Maps the contact kind to its label; any kind other than weibo or wechat, email included,
        // gets the email label.
        switch (agentInfoBean.getResult().getContact_type()) {
            case "email":
                tvEmailType.setText("邮箱");
                break;
            case "weibo":
                tvEmailType.setText("微博");
                break;
            case "wechat":
                tvEmailType.setText("微信");
                break;
            default:
                tvEmailType.setText("邮箱");
                break;
        }

    }

}
