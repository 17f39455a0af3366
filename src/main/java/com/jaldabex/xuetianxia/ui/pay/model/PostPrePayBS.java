/*
 * Stores a token and a course id string passed to its constructor, which ignores the context; it
 * declares no methods.
 */
package com.jaldabex.xuetianxia.ui.pay.model;

import android.content.Context;

import com.jaldabex.xuetianxia.base.BaseModel;

public class PostPrePayBS extends BaseModel {
    private String token;
    private String course_ids;
    public PostPrePayBS(Context context, String token, String course_ids) {
       this.token = token;
        this.course_ids = course_ids;
    }
}
