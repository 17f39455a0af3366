/*
 * Uploads a compressed ID-card picture through Img7niuHttpUploadUtil and reports the resulting key
 * to a Handler. Both model-map overrides return null, so this presenter holds no models.
 */
package com.jaldabex.xuetianxia.ui.user.presenter;

import android.os.Handler;
import android.os.Message;

import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BasePresenter;
import com.jaldabex.xuetianxia.mvp.IModel;
import com.jaldabex.xuetianxia.ui.user.view.SetIdCardActivity;
import com.jaldabex.xuetianxia.util.Img7niuHttpUploadUtil;

import java.util.HashMap;

/**
 * Uploads the photo of an ID card; the handler gets the stored key as msg.obj.
 */
public class SetIdCardPresenter extends BasePresenter<SetIdCardActivity> {

    @Override
    public HashMap<String, IModel> getiModelMap() {
        return null;
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        return null;
    }

    /**
     * The upload asks the server's /file/file_uptoken for a token and sends the stored preferences
     * token with it. Only completeSuccess is handled here. The key is wrapped in a Message
     * obtained from the caller's handler, so it is delivered on that handler's thread.
     */
    public void upLoad(String compressPath, final Handler handler) {
        Img7niuHttpUploadUtil.uploadImg(Config.URL_SERVER + "/file/file_uptoken", compressPath, getPreferencesToken(),
                "image", 0, new Img7niuHttpUploadUtil.CompleteListener() {
                    @Override
                    public void completeSuccess(String key) {
                        Message msg = handler.obtainMessage();
                        msg.obj = key;
                        handler.sendMessage(msg);
                    }
                });
    }
}
