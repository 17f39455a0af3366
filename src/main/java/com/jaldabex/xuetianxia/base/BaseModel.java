/*
 * Base model that shares one HTTP service across subclasses and keeps a loading dialog for
 * requests. showProgressDialog records the context, and hideProgressDialog, which netFailure also
 * calls, dismisses the dialog only once a context has been recorded.
 */
package com.jaldabex.xuetianxia.base;

import android.app.Dialog;
import android.content.Context;

import com.jaldabex.xuetianxia.api.Http;
import com.jaldabex.xuetianxia.api.HttpService;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;

public class BaseModel implements IModel{

    private Context context;

    /**
     * Fetched once when the class loads and shared by every model instance.
     */
    protected static HttpService httpService = Http.getHttpService();
    /* -------------------------*
    * ----------请求数据加载框-----------*
    * -------------------------*/
    private Dialog progressDialog;

    /**
     * 打开加载框
     */
    public void showProgressDialog(Context context, String str) {
        this.context = context;

        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, str);
        }
        if (str != null)
            progressDialog.show();

    }

    /**
     * 关闭加载框
     */
    public void hideProgressDialog() {
        // Before any showProgressDialog call there is no context, so this does nothing.
        if (context != null) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }


    }


    public void netFailure() {
        hideProgressDialog();
    }

}
