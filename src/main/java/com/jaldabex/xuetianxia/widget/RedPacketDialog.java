/*
 * Dialog that shows a red packet's sender avatar, name and message and lets the user grab it or
 * open its details. Only the seven-argument constructor supplies the packet data. onCreate binds
 * the views, hides the open button and type label for statuses 3 and 4, attaches clicks and fills
 * the text. Grabbing sends an authorized GET to the grab endpoint; on code 1 it takes the amount
 * and fetches the packet detail. The detail request, on code 1 or 2, parses a RedDetailItemBean
 * and opens RedPackageDescActivity with it. The dialog cancels as soon as a request starts, so the
 * callbacks use only the stored context and ids.
 */
package com.jaldabex.xuetianxia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.arclayout.ArcLayout;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.RedDetailItemBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.live.view.RedPackageDescActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:红包展开弹窗
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RelativeLayout activityMain;
    private IconFontTextView ifClose;
    private ArcLayout diagonalLayout;
    private ImageView ivSenderGravatar;
    private TextView tvName;
    private TextView tvTypeName;
    private TextView tvDesc;
    private TTfTextView tvSee;
    private CircleImageView ivOpen;
    /**
     * Packet id put into both request URLs; it stays 0 when a shorter constructor is used.
     */
    private int red_id;
    private String name;
    private String gravatar;
    private String content;
    /**
     * Only 3 and 4 get special handling: both hide the open and type views and replace the
     * message.
     */
    private int red_status;
    private String mName;
    private String mDesc;

    /**
     * The only constructor that fills the packet fields read by showInfo and onClick.
     */
    public RedPacketDialog(Context context, int themeResId, int red_id, String name, String gravatar, String content, int red_status) {
        super(context, themeResId);
        this.context = context;
        this.red_id = red_id;
        this.name = name;
        this.gravatar = gravatar;
        this.content = content;
        this.red_status = red_status;
    }

    /**
     * This constructor and the protected one set only context and leave the packet data unset.
     */
    public RedPacketDialog(Context context, int themeResId, String title_str) {
        super(context, themeResId);
        this.context = context;
    }

    public RedPacketDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected RedPacketDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet_open);
        activityMain = (RelativeLayout) findViewById(R.id.activity_main);
        ifClose = (IconFontTextView) findViewById(R.id.if_close);
        diagonalLayout = (ArcLayout) findViewById(R.id.diagonalLayout);
        ivSenderGravatar = (ImageView) findViewById(R.id.iv_sender_gravatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvSee = (TTfTextView) findViewById(R.id.tv_see);
        ivOpen = (CircleImageView) findViewById(R.id.iv_open);

        // With ivOpen hidden for these statuses no grab can start, while tvSee stays available to
        // view details.
        if(red_status == 3 || red_status == 4) {
            tvTypeName.setVisibility(View.GONE);
            ivOpen.setVisibility(View.GONE);
        }

        // initEvent must come after the findViewById calls, because it attaches listeners to those
        // views.
        initData();
        initEvent();
        showInfo();
    }

    private void showInfo() {
        //头像
        GlideImgManager.loadImageCircle(context, gravatar, ivSenderGravatar);
        //姓名
        tvName.setText(name);
        //状态
        switch (red_status) {
            // For statuses 3 and 4 the caller's content is overwritten with a fixed message; any
            // other status shows content as passed.
            case 3:
                content = "手慢了,红包派完了";
                break;
            case 4:
                content = "该红包已超过24小时。如已领取,可在'我的余额'中查看";
                break;
        }
        tvDesc.setText(content);
    }

    private void initData() {

    }

    private void initEvent() {
        ifClose.setOnClickListener(this);
        tvSee.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.if_close:
                this.cancel();
                break;
            // The request is asynchronous, so cancel runs at once and the reply arrives after the
            // dialog is gone.
            case R.id.iv_open:
                openRedPackage(red_id);
                this.cancel();
                break;
            case R.id.tv_see:
                // Amount 0 is passed because nothing was grabbed on this path.
                getRedDesc(red_id, 0);
                this.cancel();
                break;
        }

    }

    /**
     * 收到的红包
     * @param redBean
     * @param amount
     */
    private void enterLiveDesc(RedDetailItemBean redBean, float amount) {
        // Started from the stored context with no FLAG_ACTIVITY_NEW_TASK, so context should be an
        // Activity.
        Intent intent = new Intent(context, RedPackageDescActivity.class);
        // The detail payload goes under "red_info" and the grabbed amount under "amount", which is
        // 0 when opened from tv_see.
        intent.putExtra("red_info", redBean.getData());
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }

    /**
     * 抢红包
     */
    private void openRedPackage(int red_packet_id) {
        // The URL is Config.URL_SERVER_RED plus the packet path; id 42 gives
        // ".../red_packet/42/grab". The token from Session is sent as a bearer header.
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/red_packet/" + red_packet_id + "/grab")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On failure the error is only logged, and the user sees no message.
                        AppLog.e("haha", e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.e("haha", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when code is missing, so such a reply takes the else
                            // branch and shows the message field.
                            if (jsonObject.optInt("code") == 1) {
                                // The amount is read as a double and narrowed to float, for
                                // example 1.5 becomes 1.5f, and then handed to the detail request
                                // for the detail screen.
                                float amount = (float) jsonObject.optJSONObject("data").optDouble("amount");
                                T.s("抢红包成功");
                                // Uses the red_id field, which is the same id onClick passed to
                                // this method.
                                getRedDesc(red_id, amount);
                            } else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取红包详细信息
     * @param red_id
     */
    private void getRedDesc(int red_id, final float amount) {
        HashMap<String, String> params = new HashMap<String, String>();
        // with_user carries the signed-in user's id, read from Session as an int and sent as a
        // string query parameter.
        params.put("with_user",Integer.toString(Session.getInt("id")));
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/red_packet/" + red_id)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.e("haha", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Codes 1 and 2 both parse the whole response body and open the detail
                            // screen; any other code shows the server's message.
                            if (jsonObject.optInt("code") == 1) {
                                // The TypeToken gives JSONUtil the target type for parsing the
                                // full response into a RedDetailItemBean.
                                RedDetailItemBean redBean = (RedDetailItemBean) JSONUtil.jsonStrToObject(response, new TypeToken<RedDetailItemBean>() {
                                }.getType());
                                enterLiveDesc(redBean, amount);
                            } else if (jsonObject.optInt("code") == 2){
                                RedDetailItemBean redBean = (RedDetailItemBean) JSONUtil.jsonStrToObject(response, new TypeToken<RedDetailItemBean>() {
                                }.getType());
                                enterLiveDesc(redBean, amount);
                            }else {
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Read again for each request, so a token updated in Session is used by the next call.
     */
    public String getPreferencesToken() {
        return Session.getString("token");
    }

}
