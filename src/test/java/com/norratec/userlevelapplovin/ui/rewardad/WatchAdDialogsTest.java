/*
 * Drives WatchAdDialog and WatchAdGifDialog on a plain activity with the rate dialog layout,
 * clicks their buttons, and compares the listener callbacks recorded as text.
 */
package com.norratec.userlevelapplovin.ui.rewardad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.AdManager;
import photo.photoeditor.snappycamera.prettymakeup.R;

@RunWith(RobolectricTestRunner.class)
public class WatchAdDialogsTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty record.
     */
    private final StringBuilder heard = new StringBuilder();

    @Test
    public void watchWithNoAdEndsInATimeOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WatchAdDialog dialog = new WatchAdDialog(activity);
        dialog.setLayout(R.layout.lib2_face_rate_dialog_rate, R.id.btn_positive, R.id.btn_negative);
        dialog.setRewardAdManager(AdManager.getInstance("hair_reward"), 1000);
        dialog.setShowAdActivity(activity);
        dialog.setOnWatchAdDialogListener(new WatchAdDialog.WatchAdDialogListener() {
            public void onAdClose() { heard.append("close "); }
            public void onEarn() { heard.append("earn "); }
            public void onShowSuccess() { heard.append("shown "); }
            public void onShowFail() { heard.append("fail "); }
            public void onTimeOut() { heard.append("timeout"); }
        });

        // The positive button starts the watch; the loop then waits up to 30 rounds, advancing the
        // main looper's clock 100 ms each, until a callback arrives.
        dialog.findViewById(R.id.btn_positive).performClick();
        for (int i = 0; i < 30 && heard.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the timeout was reported: no show, fail, earn or close came first.
        assertEquals("timeout", heard.toString());
    }

    @Test
    public void gifDialogReportsWatchAndClose() {
        WatchAdGifDialog dialog = new WatchAdGifDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setLayout(R.layout.lib2_face_rate_dialog_rate, R.id.btn_positive, R.id.btn_negative);
        dialog.setupView();
        dialog.setOnWatchAdGifDialogListener(new WatchAdGifDialog.WatchAdGifDialogListener() {
            public void onWatch() { heard.append("watch "); }
            public void onClose() { heard.append("close"); }
        });
        dialog.findViewById(R.id.btn_positive).performClick();
        dialog.findViewById(R.id.btn_negative).performClick();
        // The two clicks are reported in click order.
        assertEquals("watch close", heard.toString());
    }
}
