/*
 * Holds the data for a question post: token, section, parent id and text; postQuestion shows a
 * fixed toast message and sends no request.
 */
package com.jaldabex.xuetianxia.ui.course.model;

import android.content.Context;

import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.util.T;

public class PostQuestionBS extends BaseModel {
    private int section_id, pid;
    private String token;
    private String content;

    public PostQuestionBS(Context context, String token, int section_id, int pid, String content) {
        this.token = token;
        this.section_id = section_id;
        this.content = content;
        this.pid = pid;
    }

    public void postQuestion() {
        T.s("只是吐司提交提问");
    }
}
