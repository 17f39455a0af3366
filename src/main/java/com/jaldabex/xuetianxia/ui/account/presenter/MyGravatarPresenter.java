/*
 * Sends a local image path to the upload helper and passes the key the helper reports back to the
 * caller's Handler. This presenter keeps no models.
 */
package com.jaldabex.xuetianxia.ui.account.presenter;

import android.os.Handler;
import android.os.Message;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.account.view.MyGravatarActivity;
import com.jaldabex.xuetianxia.util.Img7niuHttpUploadUtil;

import java.util.HashMap;

/**
 * Uploads a new avatar picture; the handler gets the stored key as msg.obj.
 */
public class MyGravatarPresenter extends BasePresenter<MyGravatarActivity> {

    /**
     * No models are used, so both model-map methods return null.
     */
    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    public void upLoad(String localPath, final Handler handler) {
        // The helper receives the upload-token URL, the saved login token and the type "image".
        Img7niuHttpUploadUtil.uploadImg(Config.URL_SERVER + "/file/file_uptoken", localPath, getPreferencesToken(),
                "image", 0, new Img7niuHttpUploadUtil.CompleteListener() {
                    @Override
                    public void completeSuccess(String key) {
                        // Only success posts a message. obtainMessage ties the message to this
                        // handler, so handleMessage runs on the handler's thread with the key in
                        // obj.
                        Message msg = handler.obtainMessage();
                        msg.obj = key;
                        handler.sendMessage(msg);
                    }
                });
    }
}
