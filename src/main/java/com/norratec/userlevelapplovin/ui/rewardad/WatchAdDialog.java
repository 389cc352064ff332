/*
 * Hosts a caller-supplied layout whose click view starts a reward ad through an AdManager, and
 * forwards each outcome of the ad's ShowCallback to a WatchAdDialogListener, skipping the forward
 * when no listener is set. setLayout, setRewardAdManager and setShowAdActivity must all be called
 * before the click view is tapped, because showRewardAd reads the manager, ad id and activity
 * fields only at tap time. When the ad closes, a new loadAd is issued on the same manager before
 * the listener is told.
 */
package com.norratec.userlevelapplovin.ui.rewardad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.AdManager;

public class WatchAdDialog extends ConstraintLayout {
    AdManager rewardAdManager;
    long rewardAdId;
    View rootView;
    @LayoutRes
    int layoutRes;
    @IdRes
    int clickViewId;
    WatchAdDialogListener listener;
    Activity showAdActivity;
    Context context;

    public WatchAdDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setLayout(@LayoutRes int layoutRes, @IdRes int clickViewId, @IdRes int closeViewId) {
        this.layoutRes = layoutRes;
        this.clickViewId = clickViewId;
        // With attachToRoot true, the inflated views become children of this layout and the
        // returned view is this layout itself, so rootView and getThisView both refer to this.
        rootView = LayoutInflater.from(context).inflate(this.layoutRes, this, true);
        rootView.findViewById(this.clickViewId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardAd();
            }
        });
    }

    public void setupView() {
    }

    public void setRewardAdManager(AdManager rewardAdManager, long rewardAdId) {
        this.rewardAdManager = rewardAdManager;
        this.rewardAdId = rewardAdId;
    }

    private void showRewardAd() {
        rewardAdManager.showAd(showAdActivity, rewardAdId, new AdManager.ShowCallback() {
            @Override
            public void onAdColse() {
                rewardAdManager.loadAd(showAdActivity, null);
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdEarn() {
                if (listener != null) {
                    listener.onEarn();
                }
            }

            @Override
            public void onAdTimeOut() {
                if (listener != null) {
                    listener.onTimeOut();
                }
            }

            @Override
            public void showFail(int errorCode) {
                // The onShowFinished hook runs before the listener on both failure and success, so
                // a subclass reacts first.
                onShowFinished();
                if (listener != null) {
                    listener.onShowFail();
                }
            }

            @Override
            public void showSucc() {
                onShowFinished();
                if (listener != null) {
                    listener.onShowSuccess();
                }
            }

            @Override
            public void reloadAd() {
                onReloadAd();
            }
        });
    }

    protected void onShowFinished() {
    }
    /**
     * Both hooks have empty bodies here; onReloadAd is reached only through the manager's reloadAd
     * callback.
     */
    protected void onReloadAd() { }
    protected View getThisView() {
        return rootView;
    }


    public void setOnWatchAdDialogListener(WatchAdDialogListener listener) {
        this.listener = listener;
    }

    public interface WatchAdDialogListener {
        void onAdClose();
        void onEarn();
        void onShowSuccess();
        void onShowFail();
        void onTimeOut();
    }

    public void setShowAdActivity(Activity activity) {
        this.showAdActivity = activity;
    }

}
