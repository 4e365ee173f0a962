/*
 * Static Android helpers for vibration, screen brightness, dialogs, free storage and toasts, all
 * working through the shared activity field. The caller must assign activity first, because only
 * ShowDialog checks it for null. ShowDialog reports the user's choice through AndroidCallBack.
 */
package com.lorvero.systemservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class SystemService {

    public static Activity activity = null;


    public static void DoVibrate(long vibrateTime) {

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // Check if the device can vibrate
        if (vibrator != null && vibrator.hasVibrator()) {
            // createOneShot needs API 26. vibrateTime is the duration in milliseconds at the
            // default amplitude.
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateTime, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    public static float GetScreenBrightness() {

        ContentResolver contentResolver = activity.getContentResolver();
        int systemBrightness = 255;
        try {
            systemBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Log.w("SystemService", "Get System Brightness failed, use max Brightness");
        }

        float maxLevel = 255.0f;

        // The setting runs from 0 to 255, so 128 gives about 0.502, and a failed read keeps 255
        // and returns 1.0.
        return systemBrightness / maxLevel;
    }

    public static void ShowDialog(final String title, final String message, final String confirmButton, final String RefuseButton, final AndroidCallBack callback) {

        if (activity == null) {
            return;
        }
        // The dialog is built on the UI thread, so ShowDialog may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty label leaves that button out, and labels must not be null because
                // isEmpty is called on them. No cancel listener is set, so closing the dialog
                // another way calls neither callback method.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
                // 确认按钮
                if (!confirmButton.isEmpty()) {
                    builder.setPositiveButton(confirmButton, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (callback != null)
                            {
                                callback.onSuccess();
                            }
                        }
                    });
                }

                // 拒绝按钮
                if (!RefuseButton.isEmpty()) {
                    builder.setNegativeButton(RefuseButton, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }
                    });
                }
                builder.create().show();
            }
        });

    }

    public static long GetAvailableSize() {
        StorageManager sMgr = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getAllocatableBytes needs API 26 and measures the default internal volume. Any
            // exception switches to the external-storage path.
            return sMgr.getAllocatableBytes(StorageManager.UUID_DEFAULT);
        }catch (Exception e)
        {
            //获取失败时改用外部存储目录的可用空间
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long availCount = sf.getAvailableBlocksLong();
            // Free bytes are block size times available blocks, so 4096 × 1,000,000 gives
            // 4,096,000,000.
            return blockSize * availCount;
        }
    }

    public static void ShowToast(final String message) {
        // Unlike ShowDialog, this does not move to the UI thread. It must be called from a thread
        // that can show a toast, normally the UI thread.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

    }
}
