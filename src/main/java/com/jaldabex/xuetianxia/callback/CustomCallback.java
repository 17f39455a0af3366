/*
 * Adapts the HTTP library's String callback. Each response body is returned as a string and handed
 * to onSuccess, and the server's Date header updates the app-wide offset between server and client
 * time. An error whose message signals status 401 clears the session and posts an "offline" event
 * before onFailure runs, so subclasses implement only onSuccess and onFailure.
 */
package com.jaldabex.xuetianxia.callback;

import com.jaldabex.xuetianxia.ApplicationContext;
import com.jaldabex.xuetianxia.api.RemoteServiceException;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomCallback extends Callback<String>{

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // The Date header is read before the body; if it is missing or empty the offset stays
        // unchanged.
        String serverRsp = response.header("Date");
        updateDeltaBetweenServerAndClientTime(serverRsp);
        // body().string() consumes the body, so it can be read only once.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {

        // The error message is parsed as JSON; status_code 401 logs the user out, any parsable
        // message is shown as a toast, and a null message goes straight to onFailure.
        try {
            if (e.getMessage() != null) {
                JSONObject object = new JSONObject(e.getMessage());
                int status = object.optInt("status_code");
                if (401 == status) {
                    Session.clearSession();
                    EventBus.getDefault().post(new TTEvent("offline"));
                }
                T.s(e.toString());
            }
            onFailure(call, e);
        } catch (JSONException e1) {
            e1.printStackTrace();
            // This branch is reached only for a non-null message that is not JSON; a "401"
            // substring anywhere in it triggers the same logout.
            if (e.getMessage().contains("401")) {
                Session.clearSession();
                EventBus.getDefault().post(new TTEvent("offline"));
            }
            onFailure(call, e);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        onSuccess(response);
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(Call call, Exception e);

    /**
     * Only RemoteServiceException shows a toast; any other exception is ignored.
     */
    protected void handleException(Exception ex) {
        if (ex instanceof RemoteServiceException) {
            T.l("网络连接异常，请稍后重试");
        }
    }

    private void updateDeltaBetweenServerAndClientTime(String serverRsp) {
        try {
            if (serverRsp != null && !serverRsp.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                // Changes the default time zone for the whole process, not only for this parse;
                // the pattern's z field reads the header's own zone, so the parsed instant is
                // absolute.
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
                Date serverDate = sdf.parse(serverRsp);
                // Positive when the server clock is ahead: a server time of 10:00:05 against a
                // device time of 10:00:00 gives 5000 ms.
                ApplicationContext.betweenSerAndClientTime = serverDate.getTime() - System.currentTimeMillis();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
