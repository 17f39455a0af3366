// Stand-in for okhttputils (com.zhy.http.okhttp): runs one request and reports on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private long readTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** A read timeout for this call only, in ms. */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public void execute(final Callback callback) {
        okhttp3.OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (readTimeOut > 0) {
            client = client.newBuilder().readTimeout(readTimeOut, java.util.concurrent.TimeUnit.MILLISECONDS).build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                String m = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
                // An exception with no message is wrapped here in an IOException named after its
                // class, while the library hands the exception on unchanged.
                fail(callback, c, e.getMessage() != null ? e : new IOException(m, e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        String body = response.body() != null ? response.body().string() : "";
                        // The response body is added to the message here; the library's message
                        // gives only the status code.
                        fail(callback, c, new IOException("request failed , reponse's code is : "
                                + response.code() + (body.isEmpty() ? "" : " , body : " + body)));
                        return;
                    }
                    // The id is always 0 in this stub, while the library passes the id set on the
                    // request.
                    final Object o = callback.parseNetworkResponse(response, 0);
                    OkHttpUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(o, 0);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, c, e.getMessage() != null ? e : new IOException(e.toString(), e));
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private static void fail(final Callback callback, final Call c, final Exception e) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, 0);
            }
        });
    }
}
