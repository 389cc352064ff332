/*
 * Inflates a caller-chosen layout into this view and turns taps on two of its child views into
 * onWatch and onClose calls on a WatchAdGifDialogListener. The order is fixed: setLayout only
 * stores the layout and the two view ids, and setupView then inflates and wires the clicks using
 * them. The listener may be set before or after that, since it is read only when a view is tapped,
 * and a tap with no listener does nothing.
 */
package com.norratec.userlevelapplovin.ui.rewardad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class WatchAdGifDialog extends ConstraintLayout {
    @LayoutRes
    int layoutRes;
    View rootView;
    @IdRes
    int clickViewId;
    WatchAdGifDialogListener listener;
    @IdRes
    int closeViewId;
    Context context;

    public WatchAdGifDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void onWatchClicked() {
        if (listener != null) {
            listener.onWatch();
        }
    }

    private void onCloseClicked() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Nothing is inflated here, so the ids take effect only once setupView runs.
     */
    public void setLayout(@LayoutRes int layoutRes, @IdRes int clickViewId, @IdRes int closeViewId) {
        this.layoutRes = layoutRes;
        this.clickViewId = clickViewId;
        this.closeViewId = closeViewId;
    }

    public void setupView() {
        rootView = LayoutInflater.from(context).inflate(layoutRes, this, true);
        rootView.findViewById(clickViewId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onWatchClicked();
            }
        });
        rootView.findViewById(closeViewId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
    }

    public void setOnWatchAdGifDialogListener(WatchAdGifDialogListener listener) {
        this.listener = listener;
    }

    public interface WatchAdGifDialogListener {
        void onWatch();
        void onClose();
    }
}
