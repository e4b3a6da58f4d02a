/*
 * Gates entry to the game on the external-storage write permission. onCreate checks it once: if it
 * is already granted, or the system is older than Marshmallow, the app goes straight to
 * MainActivity and finishes. Otherwise the launch layout is shown and the permission is requested,
 * sometimes after an explanation dialog. onRequestPermissionsResult then continues to the game,
 * explains again, or offers a choice between exiting and opening the app's settings. onResume
 * checks again, so a permission granted in settings also moves on; mSettingsOpened links the
 * settings button to that check.
 */
package com.quasanix.twgp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvero.utils.LogUtil;

import java.util.Arrays;

public class LaunchActivity extends Activity {

    /**
     * Passed to every requestPermissions call and matched in onRequestPermissionsResult; a result
     * carrying any other code is ignored.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CODE_DETAILS_SETTINGS = 101;

    private LinearLayout linearLayout;
    /**
     * Set only when the settings screen is opened from settingPermission. onResume reads it once
     * and clears it.
     */
    private boolean mSettingsOpened;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();

    }

    private void checkPermission() {
        // Runtime permissions exist only from Marshmallow on, so older systems take the else
        // branch and start the game at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(LaunchActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The launch layout is set only on this path, so it sits behind the request and
            // dialogs; the granted path finishes without showing anything.
            setContentView(R.layout.activity_launch);
            //解释为什么需要此权限
            LogUtil.d("Permission is not granted,Should we show an explanation?");
            //利用SharePreferences保存是否是第一次申请函储存权限
            final SharedPreferences sharedPreferences = getSharedPreferences("Permission", Context.MODE_PRIVATE);
            // The flag defaults to true, so the very first launch always requests directly. The
            // explanation dialog appears only on later launches, and only when the system also
            // reports that a rationale should be shown.
            if (!sharedPreferences.getBoolean("IsFirst", true)
                    && ActivityCompat.shouldShowRequestPermissionRationale(LaunchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //结合实际场景进行解释，为什么我的app需要储存权限
                //弹框提示用户解释使用此权限的原因
                LogUtil.d("Show an explanation to the user");
                explainedPermission();
            } else {
                //直接求请权限，不需要解释使用原因
                LogUtil.d("No explanation needed; request the permission");
                ActivityCompat.requestPermissions(LaunchActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
            }
            // Written on every launch that reaches this block, whichever branch ran. commit writes
            // synchronously, so the flag is stored before any dialog result comes back.
            sharedPreferences.edit().putBoolean("IsFirst", false).commit();
        } else {
            // Permission has already been granted
            LogUtil.d("Permission has already been granted");
            startMainActivity();
        }
    }

    private void explainedPermission() {
        // Captured because inside the click listener below, this refers to the listener, not the
        // activity.
        final Activity activity = this;
        new AlertDialog.Builder(this).setTitle("提示")
                .setIcon(R.drawable.app_icon)
                .setMessage("當前應用缺少必要權限，如缺少【訪問照片、媒體內容和文件權限】，應用將無法加載儲存遊戲資源，無法確保更新資源成功存儲到手機客戶端，無法正常運行應用。")
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
                    }
                })
                .create().show();
    }

    /**
     * Used once a denial comes with no rationale, when the system prompt would no longer appear.
     * The user can only exit or fix the permission by hand in settings.
     */
    private void settingPermission(){
        new AlertDialog.Builder(this).setTitle("提示")
                .setIcon(R.drawable.app_icon)
                .setMessage("當前應用缺少必要權限，如缺少【訪問照片、媒體內容和文件權限】，應用將無法加載儲存遊戲資源，無法確保更新資源成功存儲到手機客戶端，無法正常運行應用。")
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApplication();
                    }
                })
                .setPositiveButton("前往設置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Set before the settings screen covers this activity, so the onResume
                        // that follows the return can show this dialog again if the permission is
                        // still missing.
                        mSettingsOpened = true;
                        startActivity(intent);
                    }
                })
                .create().show();
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the launch screen from the back stack. It also makes isFinishing true,
        // which onResume checks so the game is not started twice.
        finish();
    }

    private void exitApplication() {
        finish();
        // Ends the whole process, not just this activity, so nothing else the app is running
        // survives.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.d("onRequestPermissionsResult - requestCode:%d, permissions:%s, results:%s",
                requestCode,
                Arrays.toString(permissions),
                Arrays.toString(grantResults));
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, continue into the game
                    startMainActivity();
                } else {
                    // After a denial, false here usually means the user chose not to be asked
                    // again. Asking would fail silently, so the settings dialog is shown instead.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (showRationale) {
                        explainedPermission();
                    } else{
                        settingPermission();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume");
        // Checked on every resume, so returning from settings with the permission granted moves on
        // to the main screen, and returning without it asks again. A launch that already started
        // the main screen is finishing and starts nothing more.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(LaunchActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            startMainActivity();
        } else if (mSettingsOpened) {
            mSettingsOpened = false;
            settingPermission();
        }
    }
}
