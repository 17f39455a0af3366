/*
 * Runs runtime permission requests through one shared instance. chekPermissions keeps the caller's
 * callback and asks the system only for permissions not yet granted; the activity must pass its
 * onRequestPermissionsResult on to this class, which then reports passPermissons or
 * forbitPermissons. When showSystemSetting is on, a refusal first shows a dialog offering the
 * app's settings page, and forbitPermissons follows whichever button is pressed. The callback is
 * replaced by each chekPermissions call, so only the latest request is answered.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports whether they were all granted. With showSystemSetting,
 * a refusal offers the app's settings page.
 */
public class PermissionsUtils {

    /**
     * Results carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 100;

    /** Whether a refusal offers to open the app's settings page. */
    public static boolean showSystemSetting = true;

    private static PermissionsUtils instance;
    /**
     * The callback of the latest chekPermissions call; a new call overwrites it.
     */
    private IPermissionsResult permissionsResult;

    private PermissionsUtils() {
    }

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Example: with camera already granted and storage not, only storage is requested; if all are
     * granted, passPermissons runs at once with no system dialog.
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult result) {
        permissionsResult = result;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as a refusal.
        boolean denied = grantResults.length == 0;
        // A single refused permission makes the whole request refused.
        for (int g : grantResults) {
            if (g != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }
        }
        if (!denied) {
            permissionsResult.passPermissons();
        } else if (showSystemSetting) {
            showSystemPermissionsSettingDialog(context);
        } else {
            permissionsResult.forbitPermissons();
        }
    }

    private void showSystemPermissionsSettingDialog(final Activity context) {
        // Not cancelable, so the user must press a button and forbitPermissons is always reported.
        new AlertDialog.Builder(context)
                .setMessage("已禁用权限，请手动授予")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                        // The settings page is only opened; a grant made there is not awaited, and
                        // this request still ends as refused.
                        permissionsResult.forbitPermissons();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionsResult.forbitPermissons();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
