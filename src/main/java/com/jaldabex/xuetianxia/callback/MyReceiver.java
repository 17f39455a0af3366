/*
 * Handles push-service broadcasts by branching on the intent action. Custom messages update the
 * unread count stored in Session under "msg_num" and post a "msg_num" event so listeners can
 * refresh. Opening a notification launches the main screen with the message screen on top.
 * Registration, notification-received, rich-push and connection actions are only logged, and
 * printBundle formats every extra for the log line.
 */
package com.jaldabex.xuetianxia.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.ui.account.view.MyMessageActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs before any action check and iterates the extras, so it needs a non-null
        // bundle.
        AppLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle, context));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            AppLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            AppLog.d(TAG, "[MyReceiver] 接收到推送下来的消息");

            AppLog.e("haha", "接收 :cn.jpush.android.CONTENT_TYPE");
            // The default "" covers a missing content type, which then falls through to the
            // default case.
            switch (bundle.getString("cn.jpush.android.CONTENT_TYPE", "")) {
                case ("first_login"):
                    // First login sets the count to exactly 1, whatever was stored before.
                    Session.setInt("msg_num", 1);
                    EventBus.getDefault().post(new TTEvent("msg_num"));
                    break;
                case ("notify"):
                    try {
                        // EXTRA is expected to be JSON with a "msg_count" array, and the count is
                        // the sum of each element's "number": [{"number":2},{"number":3}] stores
                        // 5. A parse failure is caught, and then neither the count nor the event
                        // changes.
                        JSONObject object = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        JSONArray array = object.getJSONArray("msg_count");
                        int msgNum = 0;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            // optInt yields 0 when "number" is missing or not numeric.
                            int num = obj.optInt("number");

                            msgNum += num;
                        }
                        // The total replaces the stored count instead of adding to it.
                        Session.setInt("msg_num", msgNum);

                        EventBus.getDefault().post(new TTEvent("msg_num"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Recognised, but no action is taken.
                case ("live_status"):
                    break;
                case ("payment_success"):
                    // Same parsing and summing as the notify case.
                    try {
                        JSONObject object = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        JSONArray array = object.getJSONArray("msg_count");
                        int msgNum = 0;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            int num = obj.optInt("number");

                            msgNum += num;
                        }
                        Session.setInt("msg_num", msgNum);
                        EventBus.getDefault().post(new TTEvent("msg_num"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            AppLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // These lines log the key names themselves; no bundle value is read.
            AppLog.d(TAG, "type" + "cn.jpush.android.NOTIFICATION_TYPE");
            AppLog.d(TAG, "title" + "cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            // getInt returns 0 when the id extra is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            AppLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            AppLog.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent mainIntent = new Intent(context, MainActivity.class);
            Intent messageIntent = new Intent(context, MyMessageActivity.class);
            // startActivities builds a back stack with MainActivity below MyMessageActivity, so
            // pressing back from messages returns to the main screen.
            Intent[] arrayIntent = new Intent[]{mainIntent, messageIntent};
            // A receiver context is not an Activity, so the first intent needs
            // FLAG_ACTIVITY_NEW_TASK to start a task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            messageIntent.putExtra("flag", 1);
            context.startActivities(arrayIntent);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            AppLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            AppLog.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            AppLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle, Context context) {
        // Each value is read with the getter its key needs (the notification id as int, the
        // connection change as boolean, all others as strings), and the entries are joined with no
        // separator.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("key:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("key:" + key + ", value:" + bundle.getBoolean(key));
            } else
                sb.append("key:" + key + ", value:" + bundle.getString(key));

            // The alert text is also logged separately at error level.
            if (key.equals("cn.jpush.android.ALERT")) {
                AppLog.e("-------------", bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
