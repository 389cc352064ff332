/*
 * Gives subclass screens one spinner dialog, built lazily on the first showLoadingDialog and
 * reused after that. dismissLoadingDialog hides it only while it is showing, and onDestroy
 * dismisses it before the screen goes away.
 */
package org.obvivex.sysutillib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * Base screen with a modal loading dialog. Both calls may come from any thread; they run on the
 * main thread.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    private Dialog loadingDialog;

    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show that arrives after the screen began finishing is dropped, so no window is
                // opened on a closing screen.
                if (isFinishing()) {
                    return;
                }
                // The dialog is built once and kept. Because it is not cancelable, back presses
                // cannot close it; only a dismiss call can.
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(FragmentActivityTemplate.this);
                    loadingDialog.setContentView(new ProgressBar(FragmentActivityTemplate.this));
                    loadingDialog.setCancelable(false);
                    if (loadingDialog.getWindow() != null) {
                        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                loadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
