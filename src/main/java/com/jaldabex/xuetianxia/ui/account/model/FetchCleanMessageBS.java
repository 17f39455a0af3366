/*
 * Model for clearing messages. It keeps the context and token passed at construction, and
 * deleteList shows a fixed toast through T.s and sends no network request.
 */
package com.jaldabex.xuetianxia.ui.account.model;

import android.content.Context;

import com.jaldabex.xuetianxia.base.BaseModel;
import com.jaldabex.xuetianxia.util.T;

public class FetchCleanMessageBS extends BaseModel {


    private Context context;
    private String messageIds;
    private String token;

    public FetchCleanMessageBS(Context context, String token,String ids) {
        this.token = token;
        this.context = context;
    }

    public void deleteList(){
        T.s("清了就木有数据啦，记得解除注释");
    }
}
