// Stand-in for okhttputils (com.zhy.http.okhttp): POST with a form-encoded body.
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POSTs params form-encoded, skipping entries whose key or value is null.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return this;
    }

    @Override
    protected Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (p.getKey() != null && p.getValue() != null) form.add(p.getKey(), p.getValue());
        }
        return requestBuilder(url).post(form.build()).build();
    }
}
