package com.jaldabex.xuetianxia.restructure.base;

import android.app.Dialog;
import android.content.Context;

import com.jaldabex.xuetianxia.restructure.mvp.IModel;
import com.jaldabex.xuetianxia.restructure.view.CustomProgressDialog;

/**
 * The dialog is built once, from the first context and message, and reused by every later show.
 */
public class BaseModel implements IModel {

    private Dialog progressDialog;
    private Context context;

    // 开启等待dialog
    public void showLoadingDialog(Context context, String msg) {
        this.context = context;
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createLoadingDialog(context, msg);
        }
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
