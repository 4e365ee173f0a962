/*
 * Drives SystemService's static Unity entry points under Robolectric, with inputs read from system
 * properties. It sets the allocatable storage and SystemService.activity, then vibrates and reads
 * the screen brightness after writing it to the system settings. Next it shows a dialog, presses
 * one button, reads the available size and shows a toast. After each call it prints what the
 * shadows saw.
 */
package com.lorvero.systemservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for the Unity player: sets SystemService.activity and calls each static method.
 * mvn -q -Pexample test -Dtest=UnityHostExample -Dvibrate.ms=300 -Dbrightness=128
 * -Ddialog.button=confirm -Dstorage.bytes=64000000000 -Dtoast.text=Hello
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // A non-numeric -Dvibrate.ms, -Dbrightness or -Dstorage.bytes throws NumberFormatException
        // here.
        long vibrateMs = Long.parseLong(System.getProperty("vibrate.ms", "300"));
        int brightness = Integer.parseInt(System.getProperty("brightness", "128"));
        String button = System.getProperty("dialog.button", "confirm");
        long storageBytes = Long.parseLong(System.getProperty("storage.bytes", "64000000000"));
        String toast = System.getProperty("toast.text", "Hello from Unity");

        // The storage amount is fixed before the Activity is built and before any SystemService
        // method runs.
        SystemServiceTest.setAllocatableBytes(storageBytes);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemService.activity = activity;

        SystemService.DoVibrate(vibrateMs);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        System.out.println("DoVibrate(" + vibrateMs + "): device vibrating=" + shadowOf(vibrator).isVibrating()
                + " for " + shadowOf(vibrator).getMilliseconds() + " ms");

        // Written to the system settings first, so the read below sees exactly this value.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        System.out.println("GetScreenBrightness() with system brightness " + brightness + ": "
                + SystemService.GetScreenBrightness());

        SystemService.ShowDialog("Quit", "Leave the game?", "Yes", "No", new AndroidCallBack() {
            public void onSuccess() {
                System.out.println("ShowDialog: onSuccess ran");
            }

            public void onFail() {
                System.out.println("ShowDialog: onFail ran");
            }
        });
        // The looper is drained so posted work runs before the latest dialog is fetched.
        // getLatestDialog answers null if no dialog was shown, and getButton then fails.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("ShowDialog: pressing " + button);
        // Only "refuse" presses the negative button; any other value, a typo included, presses the
        // positive one.
        dialog.getButton(button.equals("refuse") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Drained again so work the click posted runs before the next print.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("GetAvailableSize(): " + SystemService.GetAvailableSize() + " bytes");

        SystemService.ShowToast(toast);
        System.out.println("ShowToast: the toast shows \"" + ShadowToast.getTextOfLatestToast() + "\"");
    }
}
