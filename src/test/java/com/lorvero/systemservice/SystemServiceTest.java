/*
 * Checks SystemService's static helpers under Robolectric: vibration, screen brightness, dialogs
 * with callbacks, toasts and free storage. Each test first stores a fresh Activity in
 * SystemService.activity, which the helpers depend on. The storage tests first register a proxy
 * storage service that either reports a byte count or fails. That way they reach both the
 * storage-manager answer and the StatFs fallback.
 */
package com.lorvero.systemservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.os.Vibrator;
import android.os.storage.IStorageManager;
import android.provider.Settings;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {

    /** The device's storage service answers allocatable bytes with the figure, or fails when null. */
    static void setAllocatableBytes(final Long bytes) {
        // A dynamic proxy stands in for the storage service; every method other than
        // getAllocatableBytes answers null.
        IStorageManager service = (IStorageManager) Proxy.newProxyInstance(IStorageManager.class.getClassLoader(),
                new Class<?>[]{IStorageManager.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getAllocatableBytes")) {
                        // null suits object and void returns. A method with a primitive return
                        // called here would make the proxy throw NullPointerException.
                        return null;
                    }
                    if (bytes == null) {
                        // The interface's methods declare RemoteException, so the proxy throws it
                        // unchanged rather than wrapping it in UndeclaredThrowableException. The
                        // code under test then sees the failure it falls back from.
                        throw new RemoteException("storage service died");
                    }
                    // The boxed Long is unboxed into the method's long result.
                    return bytes;
                });
        // Registered under "mount", the service name Android's storage manager looks up. Tests
        // call this before start(), so it is in place when the Activity is built.
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, service);
    }

    private static Activity start() {
        // This is a static field, so each test stores its own fresh Activity before calling any
        // helper.
        SystemService.activity = Robolectric.buildActivity(Activity.class).setup().get();
        return SystemService.activity;
    }

    @Test
    public void vibrateRecordsTheDuration() {
        Activity activity = start();
        SystemService.DoVibrate(250);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow vibrator records the request instead of vibrating, so its state and length
        // can be read back.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void brightnessIsScaledToOneAndUnreadableGivesFull() {
        Activity activity = start();
        // No brightness setting has been written yet, so reading it throws
        // SettingNotFoundException and the helper answers full brightness, 1.0.
        assertEquals(1.0f, SystemService.GetScreenBrightness(), 0f);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // 51 is on the 0 to 255 scale: 51 / 255 = 0.2.
        assertEquals(0.2f, SystemService.GetScreenBrightness(), 1e-6f);
    }

    private static List<String> showDialog(String refuse, int button) {
        // The list is final so the anonymous callback can add to it; each call gets its own list.
        final List<String> calls = new ArrayList<>();
        SystemService.ShowDialog("Title", "Message", "Yes", refuse, new AndroidCallBack() {
            public void onSuccess() {
                calls.add("onSuccess");
            }

            public void onFail() {
                calls.add("onFail");
            }
        });
        // Runs anything ShowDialog posted to the main looper, so the dialog is shown before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // AlertDialog hides a button whose text is empty, so an empty refuse label leaves no
        // negative button to click.
        if (dialog.getButton(button).getVisibility() == View.VISIBLE) {
            dialog.getButton(button).performClick();
            // AlertDialog delivers a button's listener through a Handler message, so the looper
            // must run before onSuccess or onFail is recorded.
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            calls.add("no button");
        }
        return calls;
    }

    @Test
    public void dialogButtonsCallBack() {
        start();
        // The confirm button calls onSuccess and the refuse button calls onFail, each exactly
        // once.
        assertEquals("[onSuccess]", showDialog("No", DialogInterface.BUTTON_POSITIVE).toString());
        assertEquals("[onFail]", showDialog("No", DialogInterface.BUTTON_NEGATIVE).toString());
        // With no refuse text the negative button is hidden and no callback runs.
        assertEquals("[no button]", showDialog("", DialogInterface.BUTTON_NEGATIVE).toString());
    }

    @Test
    public void availableSizeIsTheAllocatableBytes() {
        setAllocatableBytes(123456789L);
        start();
        // When the storage service answers, its figure is returned unchanged.
        assertEquals(123456789L, SystemService.GetAvailableSize());
    }

    @Test
    public void availableSizeFallsBackToStatFsWhenTheCallFails() {
        setAllocatableBytes(null);
        start();
        // 1000 blocks in all, 300 free and 200 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 200);
        // The failed call falls back to StatFs on external storage and counts available blocks
        // rather than free ones: 200 times the shadow's block size.
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, SystemService.GetAvailableSize());
    }

    @Test
    public void toastShowsTheText() {
        start();
        SystemService.ShowToast("Saved");
        // ShadowToast records the text of the last toast shown.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
