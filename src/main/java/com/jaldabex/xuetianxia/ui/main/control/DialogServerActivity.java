/*
 * Shows one of two dialog-style panels, chosen by the integer extra "dialogType", and closes
 * itself for any other value. While it is open, and only if InstallUtils.isInstall(1) is true, it
 * registers a ScreenShot callback. When the user takes a screenshot with the type-3 panel showing,
 * the callback opens the scan screen through InstallUtils.toWeChatScan. The close icon finishes
 * the activity, and onDestroy unregisters the callback.
 */
package com.jaldabex.xuetianxia.ui.main.control;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.InstallUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.ScreenShot;

public class DialogServerActivity extends Activity {
    private RelativeLayout rl_1v1_container, rl_server_container;
    private ImageView iV_close;
    public ScreenShot mScreenShot = ScreenShot.getInstance();
    private int dialogType = -1;
    private int app_id;
    private String app_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dialog);
        rl_1v1_container = findViewById(R.id.rl_1v1_container);
        rl_server_container = findViewById(R.id.rl_server_container);
        iV_close = findViewById(R.id.iV_close);

        // Only 2 and 3 are handled, and any other value finishes the activity. That includes -1,
        // which is used when the extra is missing. finish() does not stop onCreate, so the
        // screenshot registration and close handler below still run, and onDestroy later
        // unregisters the callback.
        dialogType = getIntent().getIntExtra("dialogType", -1);
        switch (dialogType) {
            case 2:
                rl_1v1_container.setVisibility(View.VISIBLE);
                rl_server_container.setVisibility(View.GONE);
                break;
            case 3:
                rl_1v1_container.setVisibility(View.GONE);
                rl_server_container.setVisibility(View.VISIBLE);
                break;
            default:
                finish();
                break;
        }



        if (InstallUtils.isInstall(1)) {// 是否有微信
            mScreenShot.register(getApplication(), new ScreenShot.CallbackListener() {
                @Override
                public void onShot(String imgPath) {
                    AppLog.i("截屏完成");
                    // dialogType is read when the screenshot arrives rather than at registration.
                    // A screenshot taken with the type-2 panel showing only writes a log line.
                    if (dialogType == 3) {
                        AppLog.i("二维码对话框显示--即将拉起微信");
                        InstallUtils.toWeChatScan(getApplication());
                    } else {
                        AppLog.i("二维码对话框未显示 -- 不拉起微信扫一扫");
                    }

                }
            });
        } else {
            AppLog.i("未安装微信");
        }

        iV_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                AppLog.i("点击了关闭------");
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screenshot listener lives as long as this dialog.
        mScreenShot.unregister();
    }

    /**
     * Puts strcopy on the system clipboard as plain text under the label "Label". Any exception
     * along the way, such as a null clipboard service causing a NullPointerException, returns
     * false; otherwise it returns true.
     */
    private boolean copy(String strcopy) {
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", strcopy);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
