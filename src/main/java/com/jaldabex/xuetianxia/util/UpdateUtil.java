/*
 * Checks the server for the newest Android build and, when asked, downloads an APK and hands it to
 * the system installer. update() fetches the version record, keeps the latest, base and current
 * version codes in static fields and SessionSms, and reports them through CheckVersionListener.
 * updateWeexComponent() reads the same endpoint and either offers the download or opens the given
 * activity. The download path goes showDownloadDialog, then downloadApk, then mdownApkRunnable on
 * a new thread, which posts DOWN_UPDATE, DOWN_OVER or DOWN_FAIL to mHandler to move the progress
 * bar, install or report failure. Every field is static, so mContext from the latest update call
 * serves the dialog, the file path and the install.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {
    /**
     * Set by update and updateWeexComponent and read later by the dialog, the download thread and
     * installApk, so one of those must run before a download starts.
     */
    private static Context mContext;
    /**
     * Filled by update from the parsed "base_version" string.
     */
    private static int baseVersion;
    /**
     * Filled by update from the parsed "last_version" string.
     */
    private static int latestVersion;
    /**
     * Version code of the installed package, taken in update via getVersionCode.
     */
    private static int currentVersion;
    private static String versionName;
    private static String updateMsg;
    private static int apkSize;
    /**
     * Written by both update entry points and read only when the download thread starts, so the
     * most recent response decides what is fetched.
     */
    private static String downLoadUrl;
    private static final String savePath = "/sdcard/update/";
    private static ProgressBar mProgress;
    /**
     * Percent from 0 to 100, written by the download thread and read in handleMessage.
     */
    private static int progress;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;
    private static Dialog downloadDialog;
    /**
     * Application instance captured when the class loads; version lookups use it, so they do not
     * depend on mContext.
     */
    private static Context sMainApplication = MainApplication.getInstance();
    private static Thread downLoadThread;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * first loads UpdateUtil; posting from the download thread lets the progress bar and dialog be
     * touched there.
     */
    public static Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    // Dismisses first, then installs the file at cachePath.
                    installApk();
                    break;
                case DOWN_FAIL:
                    downloadDialog.dismiss();
                    T.s("下载失败");
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Set by the download runnable before it writes; installApk opens the same path, so installing
     * needs a download to have run in this process.
     */
    private static String cachePath = "";

    /**
     * Reset to false by each update entry point and set to true by the Cancel button; the download
     * loop checks it after every chunk.
     */
    private static boolean interceptFlag = false;
    /**
     * One shared Runnable, so mIs and mFos are reused by every download thread and reassigned at
     * the start of each run.
     */
    private static Runnable mdownApkRunnable = new Runnable() {

        InputStream mIs = null;
        FileOutputStream mFos = null;

        @Override
        public void run() {

            try {
                URL url = new URL(downLoadUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength gives -1 when the server sends no length; progress is then
                // never updated.
                int length = conn.getContentLength();
                mIs = conn.getInputStream();

                // App-specific external directory with a fixed file name, so each download
                // overwrites the previous APK.
                cachePath = mContext.getExternalFilesDir("xtx_apk") + File.separator + "xtxtest.apk";

                File ApkFile = new File(cachePath);

                mFos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                // The loop ends at end of stream or when Cancel sets interceptFlag; a cancelled
                // run leaves the loop after writing its current chunk, posts no message and keeps
                // the partial file.
                do {
                    // read returns -1 at end of stream, which ends the loop and posts DOWN_OVER.
                    int numread = mIs.read(buf);
                    if (numread <= 0) {
                        //下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    count += numread;
                    if (length > 0) {
                        // Divides as float before scaling: 512000 of 2048000 bytes gives 0.25 *
                        // 100 = 25.
                        progress = (int) (((float) count / length) * 100);
                        //更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    mFos.write(buf, 0, numread);
                } while (!interceptFlag);//点击取消就停止下载.

                mFos.close();
                mIs.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } finally {
                // The finally block closes both streams on every path, including a failure before
                // the loop ends.
                if (mFos != null) {
                    try {
                        mFos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mIs != null) {
                    try {
                        mIs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Calls GET Config.URL_SERVER + "/app_version/latest/android". The listener is called only
     * when "code" is 1 and the numbers parse, or on a network or number failure. Any other code
     * calls neither method.
     */
    public static void update(final Context context, final CheckVersionListener checkVersionListener) {
        mContext = context;
        interceptFlag = false;
        String url = Config.URL_SERVER + "/app_version/latest/android";

        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("code");

                    if (1 == status) {
                        JSONObject result = jsonObject.optJSONObject("result");

                        AppLog.i("result=" + result.toString());
                        apkSize = result.optInt("size");
                        downLoadUrl = result.optString("url");
                        String log = result.optString("log");
                        // The "log" field holds a JSON document as a string and is parsed a second
                        // time; for example last_version "120" becomes latestVersion 120.
                        JSONObject logJsonObject = new JSONObject(log);
                        updateMsg = logJsonObject.optString("description");
                        // A missing or non-numeric version string makes Integer.valueOf throw
                        // NumberFormatException, which ends in checkVersionFail.
                        latestVersion = Integer.valueOf(logJsonObject.optString("last_version"));
                        baseVersion = Integer.valueOf(logJsonObject.optString("base_version"));

                        currentVersion = UpdateUtil.getVersionCode();
                        versionName = UpdateUtil.getVersionName();
                        SessionSms.setString("latestVersionCode", latestVersion);
                        SessionSms.setString("baseVersionCode", baseVersion);
                        SessionSms.setInt("currentVersionCode", currentVersion);
                        AppLog.i(" latestVersionCode = " + latestVersion +
                                " baseVersionCode = " + baseVersion +
                                " currentVersionCode = " + currentVersion);

                        // The same values stay in the static fields for later use by the download
                        // and install steps.
                        checkVersionListener.checkVersionSuccess(latestVersion, baseVersion, currentVersion, versionName, apkSize, downLoadUrl, updateMsg);
                    }

                } catch (JSONException e) {
                    // A malformed body is only printed; neither listener method is called.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    checkVersionListener.checkVersionFail();
                }

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Network or HTTP failure from OkHttpUtils.
                checkVersionListener.checkVersionFail();
            }


        });
    }

    //升级版本
    public static void updateWeexComponent(final Context context, final String weexUrl,
                                           final Class clazz,
                                           final String share_url, final String share_thumb,
                                           final String share_description, final String share_title) {
        // Reads the same version endpoint. If the server's version is newer than the installed
        // version code, it offers a download; otherwise it opens clazz with the Weex URL and share
        // fields. context must be an Activity for the cast before startActivity.
        mContext = context;
        interceptFlag = false;
        String url = Config.URL_SERVER + "/app_version/latest/android";

        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            // Stays null unless the response has code 1; optDouble gives NaN for a missing
            // "version", and NaN compares false.
            private Double version;
            private String log;

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.optInt("code");

                    if (1 == status) {
                        JSONObject result = jsonObject.optJSONObject("result");

                        result.optInt("type");
                        version = result.optDouble("version");
                        log = result.optString("log");
                        downLoadUrl = result.optString("url");
                    }
                    AppLog.i("currentVersion = " + UpdateUtil.getVersionCode() + "   NewVersion = " + version);
                    // The int version code is widened to double: installed 118 against 120.0 shows
                    // the alert, while 120 against 120.0 opens the activity.
                    if (version != null && UpdateUtil.getVersionCode() < version) {

                        // Button index 1 is the second label and starts the download; index 0 only
                        // closes the alert, and this branch never opens the activity.
                        new AlertView("专题课程必须更新", log, null, new String[]{"稍后更新", "下载更新"}, null,
                                mContext, AlertView.Style.Alert, 5, new OnItemClickListener() {
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 1://下载更新
                                        showDownloadDialog();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).show();

                    } else {
                        // The page URL goes under "special_url" and the four share values under
                        // their own keys.
                        Intent intent = new Intent();
                        intent.putExtra("special_url", weexUrl);

                        intent.putExtra("share_url", share_url);
                        intent.putExtra("share_thumb", share_thumb);
                        intent.putExtra("share_description", share_description);
                        intent.putExtra("share_title", share_title);
                        intent.setClass(context, clazz);
                        ((Activity) context).startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On failure only a toast is shown; the activity is not opened.
                T.s("更新失败");
            }
        });
    }

    /**
     * Runs on mHandler's thread after DOWN_OVER. It returns quietly if the file is gone and
     * deletes the file if its signatures do not match the installed app.
     */
    private static void installApk() {

        File apkfile = new File(cachePath);
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeInstalledApp(apkfile)) {
            apkfile.delete();
            return;
        }
        //兼容7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext need not be an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        } else {
            Intent install = new Intent(Intent.ACTION_VIEW);
            // Before Android N a plain file URI is accepted.
            install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
        }
    }

    /**
     * True only if the archive parses, has at least one signature, has this app's package name,
     * and its signatures equal the installed app's. The sets ignore order and duplicates:
     * installed {A} against {A} passes, against {B} or {A, B} fails.
     */
    private static boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = mContext.getPackageManager();
        // getPackageArchiveInfo gives null for a file that cannot be parsed as a package.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !mContext.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<android.content.pm.Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<android.content.pm.Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionName, or the initial empty string if the package lookup fails.
     */
    public static String getVersionName() {
        String versionName = "";
        PackageManager pm = sMainApplication.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(sMainApplication.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 if the lookup fails, so any positive server version then compares as newer.
     */
    private static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager pm = sMainApplication.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(sMainApplication.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * mProgress and downloadDialog are assigned before downloadApk starts the thread, because the
     * handler uses both on every message.
     */
    private static void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        TextView mCancel = (TextView) v.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog and raises interceptFlag so the download thread stops after
                // its current chunk.
                downloadDialog.dismiss();
                interceptFlag = true;
            }
        });
        builder.setView(v);
        downloadDialog = builder.create();
        downloadApk();
        // Outside touches do not close the dialog.
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    private static void downloadApk() {
        // A new Thread for each download, all running the one shared runnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Callbacks for update; success carries the parsed server values and the installed version
     * code and name.
     */
    public interface CheckVersionListener {
        void checkVersionSuccess(int latestVersion, int baseVersion, int currentVersion, String versionName, int apkSize, String downLoadUrl, String updateMsg);

        void checkVersionFail();
    }
}
