/*
 * Renders a red-packet message as a chat row and opens it on tap. The row inflates a received or
 * sent layout by message direction, and onSetUpView shows the greeting from the message's red_info
 * attribute. A bubble click re-reads red_info into fields, then requests the packet's details from
 * the server; the response callback reads those same fields, so onBubbleClick must fill them
 * before getRedDesc runs. A response code of 1 opens the description activity, codes 2 to 4 show a
 * dialog with that code as status, and any other code shows the server's message.
 */
package com.jaldabex.xuetianxia.ChatUI.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.RedDetailItemBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.live.view.RedPackageDescActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.widget.RedPacketDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRowNewRedPacket extends EaseChatRow {

    private TextView mTvGreeting;
    private TextView mTvSponsorName;
    private TextView mTvPacketType;
    private RedPacketDialog mRedPacketDialog;
    private WindowManager.LayoutParams lp;
    private Context context;
    /**
     * Cached red_info fields, written by onBubbleClick and read later by the network callback.
     */
    private JSONObject mRedInfo;
    private String mContent;
    private String mGravatar;
    private String mName;
    private int mRed_id;

    public ChatRowNewRedPacket(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context=context;
    }

    @Override
    protected void onInflatView() {
        // Inflating into this row itself attaches the chosen layout as the row's content; the ids
        // looked up in onFindViewById must exist in both layouts.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.em_row_received_red_packet : R.layout.em_row_sent_red_packet, this);
    }

    @Override
    protected void onFindViewById() {
        mTvGreeting = ((TextView) findViewById(R.id.tv_money_greeting));
        mTvSponsorName = ((TextView) findViewById(R.id.tv_sponsor_name));
        mTvPacketType = ((TextView) findViewById(R.id.tv_packet_type));
    }

    @Override
    protected void onSetUpView() {
        try {
            // If the attribute is missing or unreadable, the exception is logged and the greeting
            // and sponsor label are not set.
            mRedInfo = message.getJSONObjectAttribute("red_info");
            mTvGreeting.setText(mRedInfo.optString("content"));
            mTvSponsorName.setText("学天下红包");
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        handleTextMessage();
    }

    protected void handleTextMessage() {
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list rather than just this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        try {
            mRedInfo = message.getJSONObjectAttribute("red_info");
            // optInt gives 0 when red_id is absent, so the request would then ask for packet 0.
            mRed_id = mRedInfo.optInt("red_id");
            mContent = mRedInfo.optString("content");
            mGravatar = mRedInfo.optString("gravatar");
            mName = mRedInfo.optString("name");
            mRedInfo.optInt("red_status");
            mTvSponsorName.setText("学天下红包");
            getRedDesc(mRed_id);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built on every call, from that call's arguments. A previously built dialog
     * is dismissed first.
     */
    private void popRedDialog(final int red_id,String name,String gravatar,String content,int red_status) {

        if (mRedPacketDialog != null) {
            mRedPacketDialog.dismiss();
        }
        mRedPacketDialog = new RedPacketDialog(context, 0, red_id,name,gravatar,content,red_status);
        lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only width and height change; 300 by 440
        // dp are converted to pixels for the screen density.
        lp.copyFrom(mRedPacketDialog.getWindow().getAttributes());
        lp.width = DensityUtil.dp2px(context, 300);
        lp.height = DensityUtil.dp2px(context, 440);
        mRedPacketDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRedPacketDialog.show();
        // Applied after show() so the size is set on the window as displayed.
        mRedPacketDialog.getWindow().setAttributes(lp);

    }
    private void getRedDesc(final int red_id) {
        HashMap<String, String> params = new HashMap<>();
        // with_user=1 is sent as a query parameter together with the bearer token from Session.
        params.put("with_user", "1");
        OkHttpUtils.get()
                .url(Config.URL_SERVER_RED+"/marketing/api/v1/marketing/red_packet/"+red_id)
                .addHeader("Authorization","bearer "+getPreferencesToken())
                 .params(params)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.e("haha",response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            int code=jsonObject.optInt("code");
                            // code is read from the response body, not the HTTP status; optInt
                            // gives 0 when it is absent, which falls to default.
                            switch (code){
                                case 1 :
                                    final RedDetailItemBean redBean = (RedDetailItemBean) JSONUtil.jsonStrToObject(response,new TypeToken<RedDetailItemBean>() {
                                    }.getType());
                                    // The full response is parsed into a bean, and its data is
                                    // handed on with an amount of 0.
                                    enterLiveDesc(redBean,0);
                                    break;
                                case 2:
                                    // Uses the fields stored by onBubbleClick rather than the
                                    // red_id argument; the dialog receives the code itself as its
                                    // status.
                                    popRedDialog(mRed_id,mName,mGravatar,mContent,2);
                                    break;
                                case 3:
                                  popRedDialog(mRed_id,mName,mGravatar,mContent,3);
                                    break;
                                case 4:
                                    popRedDialog(mRed_id,mName,mGravatar,mContent,4);
                                    break;
                                default:
                                    T.s(jsonObject.optString("message"));
                            }


                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged; the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void enterLiveDesc(RedDetailItemBean red, float amount) {
        Intent mIntent = new Intent(context, RedPackageDescActivity.class);
        // The bean's data object is passed as an intent extra, so its type must be one Intent can
        // carry.
        mIntent.putExtra("red_info", red.getData());
        mIntent.putExtra("amount", amount);
        context.startActivity(mIntent);
    }

    public String getPreferencesToken() {
        // Bearer token for the red-packet request, read from Session on each call.
        return Session.getString("token");
    }
}
