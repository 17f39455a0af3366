package com.jaldabex.xuetianxia.restructure.base;

import android.app.Dialog;
import android.content.Context;

import com.jaldabex.xuetianxia.restructure.mvp.IModel;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;

/**
 * The dialog is built from the first context and message, rebuilt when the context changes, and reused by later shows from the same context.
 */
public class BaseModel implements IModel {

    private Dialog progressDialog;
    private Context context;

    // 开启等待dialog
    public void showLoadingDialog(Context context, String msg) {
        if (progressDialog == null || this.context != context) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, msg);
        }
        this.context = context;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // 开启等待dialog
    public void showLoadingDialog(Context context) {
        showLoadingDialog(context, "");
    }

    // 关闭等待dialog
    public void hideLoadingDialog() {
        // Hiding before any show does nothing, because context is still null.
        if (context != null && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
