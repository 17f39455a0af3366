/*
 * Shows an update prompt built from a custom layout, then downloads the new APK on a background
 * thread and hands it to the system installer. The caller builds it with the version, size and
 * message, sets the URL and listener, and calls showUpdateDiaglog. The update button only notifies
 * the listener; the download starts when startDownLoad is called. The download thread reports to
 * ProgressHndler by message code: 1 for progress, 2 for finished (dismiss and install) and 3 for
 * failure (reset the buttons). It shares progress and cachePath through fields, and the cancel
 * button stops it through interceptFlag and a thread interrupt.
 */
package com.jaldabex.xuetianxia.view.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 更新弹窗
 */
public class UpdateDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private String versionName;
    /**
     * Shown to the user as a number of megabytes.
     */
    private int apkSize;
    private String updateMsg;
    private String downloadUrl;
    private UpdateDialogInterface updateDialogInterface;
    private String negitiveButton = "取消";
    private String positiveButton = "升级";
    /**
     * Passed to setCancelable after the dialog is shown, so the default false keeps the dialog
     * from being closed by the back key or an outside tap.
     */
    private boolean canceledOnTouchOutsideAble = false;
    /**
     * Written by the download thread and read by installApk after message 2 arrives on the
     * handler's thread.
     */
    private String cachePath = "";
    /**
     * Volatile so that a cancel on the UI thread is seen by the download loop, which checks it
     * after each chunk.
     */
    private volatile boolean interceptFlag = false;
    private Thread downLoadThread;
    /**
     * A percentage from 0 to 100, written by the download thread just before it sends message 1.
     */
    private int progress;
    private ProgressHndler progressHndler;
    private View layoutView;
    private TextView tv_title;
    private TextView tv_pac_size;
    private TextView tv_update_msg;
    private TextView tv_ignore;
    private TextView tv_update;
    private NumberProgressBar npb;
    private TextView cancel;

    public UpdateDialog(Context context, String versionName, int apkSize, String updateMsg) {
        this.context = context;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.updateMsg = updateMsg;
        builder = new AlertDialog.Builder(context);
    }


    public void setPositiveButton(String positiveButton) {
        AppLog.i("设置升级文字");
        this.positiveButton = positiveButton;
    }


    public void setNegitiveButton(String negitiveButton) {
        AppLog.i("设置取消文字");
        this.negitiveButton = negitiveButton;
    }


    public void setCanceledOnTouchOutsideAble(boolean canceledOnTouchOutsideAble) {
        this.canceledOnTouchOutsideAble = canceledOnTouchOutsideAble;
        AppLog.i("设置回掉监听-----");

    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setUpdateDialogInterface(UpdateDialogInterface updateDialogInterface) {
        this.updateDialogInterface = updateDialogInterface;
    }

    /**
     * Requires showUpdateDiaglog to have run, since alertDialog is only assigned there.
     */
    public void dismissDialog() {
        alertDialog.dismiss();
    }

    /**
     * The layout is inflated once and reused. Views are looked up again and listeners reattached
     * on every call, so repeated calls show the current texts and listener.
     */
    public void showUpdateDiaglog() {
        if (layoutView == null) {
            layoutView = LayoutInflater.from(context).inflate(R.layout.layout_update, null);
        }
        tv_title = layoutView.findViewById(R.id.tv_title);
        tv_pac_size = layoutView.findViewById(R.id.tv_pac_size);
        tv_update_msg = layoutView.findViewById(R.id.tv_update_msg);
        tv_ignore = layoutView.findViewById(R.id.tv_ignore);
        tv_update = layoutView.findViewById(R.id.tv_update);
        npb = layoutView.findViewById(R.id.npb);
        cancel = layoutView.findViewById(R.id.cancel);

        tv_title.setText("检查到新版本" + versionName);
        tv_pac_size.setText("预计消耗流量：" + apkSize + "MB");
        tv_update_msg.setText(updateMsg);

        tv_ignore.setText(negitiveButton);
        tv_update.setText(positiveButton);

        tv_ignore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Ignore closes the dialog before notifying the listener.
                dismissDialog();
                if (updateDialogInterface != null) {
                    updateDialogInterface.OnIgnoreClick();
                } else {
                    T.s("未设置弹窗监听");
                }
            }
        });
        tv_update.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (updateDialogInterface != null) {
                    updateDialogInterface.OnUpdateClick();
                } else {
                    T.s("未设置弹窗监听");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button is only visible during a download, so progressHndler and
                // downLoadThread are already set here. Queued progress messages are dropped so
                // that a late one cannot refill the bar after it is reset to zero.
                interceptFlag = true;
                progressHndler.removeMessages(1);
                resetDownload();
                setUIStyle(false);

            }
        });

        // A reused layout may still be attached to an earlier dialog's window, and Android throws
        // if a view that already has a parent is added again.
        if (layoutView.getParent() != null) {
            ((ViewGroup) layoutView.getParent()).removeView(layoutView);
        }
        builder.setView(layoutView);
        alertDialog = builder.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_corner5_stroke_transparent);
        // Applied after show because builder.show() creates the dialog that is being configured
        // here.
        alertDialog.setCancelable(canceledOnTouchOutsideAble);
        // Fixes the width at 288dp converted to pixels; the height follows the content.
        alertDialog.getWindow().setLayout(DeviceUtils.dip2px(context, 288), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The UI switches to the progress bar first. interceptFlag is cleared so that a previous
     * cancel does not end the new loop after its first chunk.
     */
    public void startDownLoad() {
        setUIStyle(true);
        interceptFlag = false;
        // the handler must exist before the download thread reports progress
        progressHndler = new ProgressHndler(UpdateDialog.this);
        // A new thread is created on each call, because a Java Thread cannot be started twice.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void setUIStyle(boolean isDownLoading) {
        tv_ignore.setVisibility(isDownLoading ? View.GONE : View.VISIBLE);
        tv_update.setVisibility(isDownLoading ? View.GONE : View.VISIBLE);
        npb.setVisibility(isDownLoading ? View.VISIBLE : View.GONE);
        cancel.setVisibility(isDownLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * interrupt does not break a blocking read. The loop notices it after the current chunk, and
     * the interrupt check also keeps messages 2 and 3 from being sent after a cancel.
     */
    private void resetDownload() {
        npb.setProgress(0);
        downLoadThread.interrupt();
        progressHndler.removeCallbacks(mdownApkRunnable);
    }

    /**
     * Created with the no-argument Handler constructor, so it runs messages on the Looper of the
     * thread that called startDownLoad.
     */
    class ProgressHndler extends Handler {
        private WeakReference<UpdateDialog> weakReference;

        public ProgressHndler(UpdateDialog updateDialog) {
            weakReference = new WeakReference<>(updateDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateDialog updateDialog = weakReference.get();
            switch (msg.what) {
                case 1:
                    updateDialog.npb.setProgress(progress);
                    break;
                case 2:
                    updateDialog.dismissDialog();
                    updateDialog.installApk();

                    break;
                case 3:
                    updateDialog.npb.setProgress(0);
                    updateDialog.setUIStyle(false);
                    T.s("下载失败，请重试");
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * The streams are fields of this runnable, so they carry over between runs. They are closed in
     * finally on every path through run.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        InputStream mIs = null;
        FileOutputStream mFos = null;

        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length; the download still
                // runs, but no progress messages are sent.
                int length = conn.getContentLength();
                mIs = conn.getInputStream();

                // The same fixed path under the app's external files directory is used for every
                // download, so each run overwrites the previous file.
                cachePath = context.getExternalFilesDir("xtx_apk") + File.separator + "xtxtest.apk";
                File ApkFile = new File(cachePath);
                mFos = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = mIs.read(buf);
                    // read returns -1 at the end of the stream. Completion is reported only when
                    // the thread was not interrupted, and a loop ended by interceptFlag sends no
                    // message at all.
                    if (numread <= 0) {
                        if (!Thread.currentThread().isInterrupted()) {
                            progressHndler.sendEmptyMessage(2);
                        }
                        break;
                    }
                    count += numread;
                    if (length > 0) {
                        // The float cast avoids integer division. Example: 512,000 of 1,024,000
                        // bytes gives 0.5 * 100 = 50.
                        progress = (int) (((float) count / length) * 100);
                        progressHndler.sendEmptyMessage(1);
                    }
                    mFos.write(buf, 0, numread);
                    //在下载过程中,用户可以选择取消,更新
                } while (!interceptFlag && !Thread.currentThread().isInterrupted());


            } catch (MalformedURLException e) {
                // Failures reset the UI through message 3 unless the user had already cancelled.
                e.printStackTrace();
                if (!Thread.currentThread().isInterrupted()) {
                    progressHndler.sendEmptyMessage(3);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!Thread.currentThread().isInterrupted()) {
                    progressHndler.sendEmptyMessage(3);
                }
            } finally {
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
     * Both callbacks are invoked from click listeners, so they run on the UI thread.
     */
    public interface UpdateDialogInterface {
        void OnIgnoreClick();

        void OnUpdateClick();
    }

    /**
     * Returns silently if the downloaded file is missing.
     */
    private void installApk() {
        File apkfile = new File(cachePath);
        if (!apkfile.exists()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLog.i("安装包-7.0以上");
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkfile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);

        } else {
            AppLog.i("安装包-7.0以下");
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }

    }
}
