// Stand-in for okhttputils (com.zhy.http.okhttp): PUT and DELETE, with an optional body.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PUT or DELETE; OkHttp's Request.Builder throws if a PUT gets no body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.requestBody = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content);
        return this;
    }

    @Override
    protected Request buildRequest() {
        return requestBuilder(url).method(method, requestBody).build();
    }
}
