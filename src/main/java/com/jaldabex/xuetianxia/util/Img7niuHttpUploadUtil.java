/*
 * Uploads a local file to Qiniu storage in two steps. getToken asks the app's server for an upload
 * token and key and stores them in the static parameters. Only then does it call upload2, which
 * sends the file through a Qiniu UploadManager. CompleteListener gets the key only when the upload
 * succeeds, and failures at either step produce no callback. parameters and uploadManager are
 * static, so each new token response replaces what an earlier upload stored.
 */
package com.jaldabex.xuetianxia.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：上传七牛云工具类
 */
public class Img7niuHttpUploadUtil {
    private static UploadManager uploadManager;
    private static Parameters parameters;

    /** Uploads go to the host that the setting Config.URL_UPLOAD names. */
    private static Configuration uploadConfig() {
        Uri host = Uri.parse(Config.URL_UPLOAD);
        // Qiniu zones take a host, or host:port, without a scheme; the port is kept only when the
        // URL names one, because Uri.getPort returns -1 otherwise, so a URL with port 8443 yields
        // "host:8443".
        String domain = host.getPort() > 0 ? host.getHost() + ":" + host.getPort() : host.getHost();
        return new Configuration.Builder().zone(new FixedZone(new String[]{domain}))
                .useHttps("https".equals(host.getScheme())).build();
    }

    public interface CompleteListener {
        /**
         * 上传后的图片url回调
         * @param key
         */
        void completeSuccess(String key);
    }

     public static void uploadImg(String httpUri, final String path, String token, String file_type, int small_video, final CompleteListener completeListener) {
        // uploadImg returns at once; the upload happens later, inside the token request's success
        // callback.
        getToken(httpUri, path, token, file_type, small_video, completeListener);

    }

    // 获取上传图片的七牛授权信息.上传图片的真正操作在成功时,调用
    private static void getToken(String httpUri, final String path, String token, String file_type, int small_video, final CompleteListener completeListener) {
        AppLog.i("---获取授权消息--");
        AppLog.i("--httpUri---" + httpUri);
        AppLog.i("--path---" + path);
        AppLog.i("--file_type---" + file_type);

        OkHttpUtils.get()
                .url(httpUri + "?token=" + token +
                        "&need_key=1&file_type=" + file_type + "&small_video=" + small_video)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The token is read from "result" and the object key from "key";
                            // optString gives an empty string for a missing field instead of
                            // throwing.
                            parameters = new Parameters(jsonObject);
                            // path and key are set after construction because the constructor
                            // fills only the token.
                            parameters.path = path;
                            parameters.key = jsonObject.optString("key");
                            AppLog.i("----arameters.key-----" + jsonObject.optString("key") );

                            // upload2 runs only once parameters is complete; a response that is
                            // not JSON throws before this line, so there is no upload and no
                            // callback.
                            upload2(path, completeListener);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    private static class Parameters {
        String path;
        String token;
        String key;

        public Parameters(JSONObject jsonObject) {
            this.path = path;
            token = jsonObject.optString("result");
            key = key;
        }
    }

    private static void upload(Uri imageUri, int width, int height, final CompleteListener completeListener) {
        if (parameters != null) {
            Bitmap bm = null;
            try {
                String temp_path = Environment.getExternalStorageDirectory() + "/temp.jpg";
                bm = BitmapUtil.getFitSampleBitmap(MainApplication.getInstance().getContentResolver().openInputStream(imageUri), temp_path, width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int degree = BitmapUtil.readPictureDegree(parameters.path);
            Bitmap bitmap = BitmapUtil.rotaingImageView(degree, bm);
            byte[] data = BitmapUtil.zoomImage(bitmap);
            bitmap.recycle();
            Log.e("-doInBackground", "" + data.length);

            uploadManager = new UploadManager(uploadConfig());
            uploadManager.put(data, parameters.key, parameters.token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String s, double v) {
                    Log.e("progress=", "" + v);
                    completeListener.completeSuccess(s);

                }
            }, null));

        }
    }

    private static void upload2(String url, final CompleteListener completeListener) {


        if (parameters != null) {
            // Each upload builds a fresh UploadManager from uploadConfig and keeps it in the
            // shared static field.
            uploadManager = new UploadManager(uploadConfig());
            // url is a local file path here, and key and token come from the most recent token
            // response.
            uploadManager.put(url, parameters.key, parameters.token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    AppLog.i("parameters.key=" + parameters.key + " s=" + s);
                    // The listener gets the key s only when responseInfo reports success.
                    if (responseInfo != null && responseInfo.isOK()) {
                        completeListener.completeSuccess(s);
                    }

                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String s, double v) {
                    // v runs from 0 to 1 and is only logged; the other UploadOptions arguments
                    // pass no extra params or mime type, turn off the CRC check and give no
                    // cancellation signal.
                    Log.e("progress=", "" + v);
                }
            }, null));
        }
    }




}
