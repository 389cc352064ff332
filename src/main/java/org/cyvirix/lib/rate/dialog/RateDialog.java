/*
 * Keeps the title, message and button labels set before show, then builds an AlertDialog from them
 * on the given activity. The positive button sends a view intent for the app's own package using
 * the market scheme. The negative button has no listener attached.
 */
package org.cyvirix.lib.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Rate prompt with a title, a message and two buttons: the positive one opens the app's store
 * page, the negative one only closes the dialog.
 */
public class RateDialog {
    private final Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void show() {
        // A new dialog is built on each call, from the field values at that moment.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The package name comes from the running activity, so the link
                            // follows whichever app hosts this dialog.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // Without an app that handles market links, startActivity throws; the
                            // exception is caught and only logged, so the tap does nothing.
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }
}
