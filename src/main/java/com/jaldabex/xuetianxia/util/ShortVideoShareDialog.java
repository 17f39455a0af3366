/*
 * Shows a dialog at the bottom of the screen with share and action rows for a short video, and
 * forwards the chosen row to the caller's click listener. The constructor stores the type and
 * listener, then inflates the layout. init(View) looks up the rows, hides some of them by type,
 * and wires each row so that a click dismisses the dialog and passes the clicked View on. The four
 * share rows first check that the target app is installed. If it is not, the dialog stays open and
 * nothing is forwarded.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * 根据 type 展示不同的操作栏~
 */

public class ShortVideoShareDialog extends Dialog {

    /**
     * Picks which extra rows are visible. Type 1 shows report and save and hides copy link; type 2
     * hides all three; any other value keeps the visibility set in the layout.
     */
    private int mType;
    private Context mContext;
    /**
     * Receives every forwarded click, and the caller tells rows apart by the clicked View's id.
     * When it is null, clicks only dismiss the dialog.
     */
    private View.OnClickListener mListener;

    private TTfTextView tv_close ;
    private LinearLayout ll_wechat ,ll_wechat_friend,ll_qq,ll_sina,ll_report,ll_copy_link,ll_save ;

    public ShortVideoShareDialog(Context context,int type ,View.OnClickListener listener) {
        super(context, R.style.Alert_Dialog_Style);
        mListener = listener;
        mContext = context;
        // mType must be set before init runs, because init(View) reads it to choose row
        // visibility.
        mType = type;
        init(context);
    }


    private void init(Context context) {
        // Taps outside the dialog do not close it, so it closes through its own rows and close
        // button.
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_short_video_share, null);
        setContentView(view);
        init(view);
    }

    private void init(View view) {

        tv_close = (TTfTextView)view.findViewById(R.id.iv_close);
        ll_wechat = (LinearLayout) view.findViewById( R.id.ll_wechat );
        ll_wechat_friend = (LinearLayout) view.findViewById( R.id.ll_wechat_friend );
        ll_qq = (LinearLayout) view.findViewById( R.id.ll_qq );
        ll_sina = (LinearLayout) view.findViewById( R.id.ll_sina );
        ll_report = (LinearLayout) view.findViewById( R.id.ll_report );
        ll_copy_link = (LinearLayout) view.findViewById( R.id.ll_copy_link );
        ll_save = (LinearLayout) view.findViewById( R.id.ll_save );

        if (mType == 1){
            ll_report.setVisibility( View.VISIBLE );
            ll_copy_link.setVisibility( View.GONE );
            ll_save.setVisibility( View.VISIBLE );
        }else if (mType == 2){
            ll_report.setVisibility( View.GONE );
            ll_copy_link.setVisibility( View.GONE );
            ll_save.setVisibility( View.GONE );
        }

        // The close button also forwards its click after dismissing, so the listener is called on
        // close as well, with the iv_close view.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the app is missing, returning here skips dismiss. The dialog stays visible,
                // the listener is not called, and isInstall has already shown its message.
                if (!isInstall( 0 ))
                    return;
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        ll_wechat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isInstall( 1 ))
                    return;
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isInstall( 2 ))
                    return;
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        ll_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isInstall( 3 ))
                    return;
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        // Report, copy link and save need no installed app, so they dismiss and forward at once.
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        ll_copy_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }
        });

        // Anchors the window to the bottom, fully opaque, and sets its width to the display width
        // so the rows span the screen.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1.0f;
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }

    /**
     * Maps a row index to its app check: 0 and 1 both test PACKAGE_NAME_WX, 2 tests
     * PACKAGE_NAME_QQ and 3 tests PACKAGE_NAME_XLWB. A missing app gives a message and false. Any
     * other index returns true without checking.
     */
    private boolean isInstall(int type) {// 0 微信 1朋友圈 2qq 3微博
        switch (type) {
            case 0:
            case 1:
                if (!isInstalled(PackageName.PACKAGE_NAME_WX)) {
                    T.s("请安装微信客户端");
                    return false;
                } else {
                    return true;
                }
            case 2:
                if (!isInstalled(PackageName.PACKAGE_NAME_QQ)) {
                    T.s("请安装手机QQ客户端");
                    return false;
                } else {
                    return true;
                }
            case 3:
                if (!isInstalled(PackageName.PACKAGE_NAME_XLWB)) {
                    T.s("请安装新浪微博客户端");
                    return false;
                } else {
                    return true;
                }

        }
        return true;
    }

    /**
     * A null or empty name counts as not installed, and so do apps that were removed but kept
     * their data.
     */
    public static boolean isInstalled(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        // getApplicationInfo with flags 0 throws NameNotFoundException for a package the
        // PackageManager does not know, and that exception becomes false.
        try {
            MainApplication.getInstance().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;// 抛异常说明没安装

        }
    }
    private class PackageName {
        private static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
        private static final String PACKAGE_NAME_WX = "com.tencent.mm";
        private static final String PACKAGE_NAME_XLWB = "com.sina.weibo";// 新浪微博
    }
}
