/*
 * Offers a new user the choice to watch a rewarded video ad or give up. Watching dismisses this
 * dialog, adds a hidden overlay view to the activity's decor view and starts the ad through
 * VideoADUnclockUtil. The ad callback removes that overlay, then either shows a retry dialog that
 * can restart the ad, or records the unlock in AdFreeState and shows a follow-up dialog whose
 * button forwards to the HairstyleStoreListener. Each of these steps logs a value under one stats
 * event key through trackEvent.
 */
package unlock.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.makeup.stats.StatsTracker;
import app.makeup.unlock.AdFreeState;

import java.util.HashMap;
import java.util.Map;

import photo.photoeditor.snappycamera.prettymakeup.ad.VideoADUnclockUtil;

public class NewUserPrivilegeDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * Optional; if it is not set before the follow-up dialog's button is pressed, that press only
     * dismisses the dialog.
     */
    private HairstyleStoreListener storeListener;

    public interface HairstyleStoreListener {
        void onHairstyleStoreClick();
    }

    public NewUserPrivilegeDialog(@NonNull Activity mContext) {
        super(mContext, 2131951933);
        this.activity = mContext;
        initViews();
        trackEvent("show_time");
    }

    private void initViews() {
        // Back presses and outside touches cannot close it, so the two buttons bound below are the
        // only ways out.
        setCancelable(false);
        setContentView(2131558684);

        findViewById(2131362228).setOnClickListener(this);
        findViewById(2131362123).setOnClickListener(this);
    }

    /**
     * Shown after the ad fails. It logs the same show event as the first dialog and builds nothing
     * while the activity is finishing, so no dialog is attached to a closing window.
     */
    private void showRetryDialog() {
        trackEvent("show_time");
            if (activity != null && !activity.isFinishing()) {
                Dialog dialog = new Dialog(activity, 2131951933);
                dialog.setContentView(2131558694);
                dialog.setCancelable(false);
                dialog.findViewById(2131362138).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent( "close");
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(2131362200).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent( "retry");
                        dialog.dismiss();
                        // Retry runs the whole ad flow again, including adding a fresh overlay
                        // view.
                        showUnlockAd();
                    }
                });
                dialog.show();
            }
    }

    /**
     * Shown after a successful unlock, with the same finishing-activity guard as showRetryDialog.
     */
    private void showHairstyleStoreDialog() {
        trackEvent("show_time");
            if (activity != null && !activity.isFinishing()) {
                Dialog dialog = new Dialog(activity, 2131951933);
                dialog.setContentView(2131558695);
                dialog.setCancelable(false);
                dialog.findViewById(2131362138).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent( "close");
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(2131362168).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackEvent( "go_to_hairstyle_store");
                        dialog.dismiss();
                        if (storeListener != null) {
                            storeListener.onHairstyleStoreClick();
                        }
                    }
                });
                dialog.show();
            }
    }

    /**
     * The overlay is inflated with the decor view as parent only for layout params, then attached
     * by hand and kept GONE; if the decor view is not a ViewGroup, both locals stay null and the
     * callbacks skip removal.
     */
    private void showUnlockAd() {
        View rootView = activity
                .getWindow()
                .getDecorView();
        ViewGroup group = null;
        View view = null;
        if (rootView instanceof ViewGroup) {
            group = ((ViewGroup) rootView);
            view = getLayoutInflater().inflate(2131558944, group, false);
            view.setVisibility(View.GONE);
            group.addView(view);
        }

        // Copied into final locals so the anonymous callback can reach them.
        final ViewGroup containerGroup = group;
        final View containerView = view;
        VideoADUnclockUtil unclockUtil = VideoADUnclockUtil
                .getUnclockUtil((Activity) ((ContextWrapper) getContext()).getBaseContext());
        unclockUtil.setVideoADUnclockInterface(new VideoADUnclockUtil
                .VideoADUnclockInterface() {
            @Override
            public void unclockResFaild() {
                if (containerGroup != null && containerView != null) {
                    containerGroup.removeView(containerView);
                }
                trackEvent("watch_ad_uncomplete");
                showRetryDialog();
            }

            @Override
            public void unclockResSuccess() {
                if (containerGroup != null && containerView != null) {
                    containerGroup.removeView(containerView);
                }
                trackEvent("watch_ad_complete");
                // The unlock is posted to the LiveData, which may be called off the main thread,
                // and is also stored through setUnlocked, both before the follow-up dialog is
                // shown.
                AdFreeState.unlockedLiveData.postValue(true);
                AdFreeState.setUnlocked(getContext(), true);
                showHairstyleStoreDialog();
            }
        });
        unclockUtil.startUnclockRes(activity);
    }

    /**
     * Every call logs the same event name with the step as the single map value, so steps are told
     * apart only by that value.
     */
    void trackEvent(String eventName) {
        Map<String, String> map = new HashMap<>();
        map.put("A_Makeup_NewUser_Privilege", eventName);
        StatsTracker.logEvent("A_Makeup_NewUser_Privilege", map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131362228:
                trackEvent("watch_ad_click");
                // This dialog is dismissed before the ad starts, so the dialogs that follow are
                // built on the activity rather than on this one.
                dismiss();
                showUnlockAd();
                break;
            case 2131362123:
                trackEvent("give_up");
                this.dismiss();
                break;
        }
    }

    public void setStoreListener(HairstyleStoreListener listener) {
        this.storeListener = listener;
    }
}
