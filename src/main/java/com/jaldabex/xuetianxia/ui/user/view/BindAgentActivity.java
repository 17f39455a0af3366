/*
 * Lets the user bind to an agent by code: the submit button reads the text field and posts it as
 * the "code" form parameter to Config.URL_SERVER + "/agent/bind", with the stored token in a
 * bearer Authorization header. When the JSON reply has code 1, result.user_id is saved in Session
 * under "agent_user_id" and the screen closes. Any other code leaves the screen open and only
 * passes the server message to T.s.
 */
package com.jaldabex.xuetianxia.ui.user.view;

import android.os.Bundle;
import android.view.View;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @doc 绑定代理人
 */

public class BindAgentActivity extends BaseActivity {

	private ContainsEmojiEditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_agent);
		initView();
		initData();
		initEvent();
	}

	/**
	 * Must run before a click can reach bindCode, since the handler reads etCode.
	 */
	private void initView() {
		etCode = findViewById(R.id.et_code);
	}

	private void initData() {
		setTitle("绑定代理人");
	}

	private void initEvent() {
		findViewById(R.id.tv_submit).setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				bindCode(etCode.getText().toString());
			}
		});
	}

	private void bindCode(String code) {
		HashMap<String, String> params = new HashMap<>();
		params.put("code", code);
		OkHttpUtils.post().url(Config.URL_SERVER + "/agent/bind").params(params).addHeader("Authorization", "bearer " + getPreferencesToken()).build().execute(new CustomCallback() {

			@Override
			public void onFailure(Call call, Exception e) {

			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// optInt returns 0 when "code" is missing or not numeric, so a malformed reply
					// takes the else branch and the screen stays open.
					if (jsonObject.optInt("code") == 1) {
						T.s(jsonObject.optString("message"));
						Session.setInt("agent_user_id", jsonObject.optJSONObject("result").optInt("user_id"));
						finish();
					} else {
						T.s(jsonObject.optString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
