/*
 * Handles the watch-ad button: logs the tap, starts an unlock through VideoADUnclockUtil with a
 * WatchAdUnlockCallback bound to this listener, shows the progress overlay and closes the purchase
 * dialog.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.makeup.resource.MakeupItem;

import photo.photoeditor.snappycamera.prettymakeup.ad.VideoADUnclockUtil;

class WatchAdClickListener implements View.OnClickListener {
    final Activity activity;
    final PurchaseDialogAgent agent;
    final MakeupItem item;
    final View lockView;
    final ViewGroup progressParent;

    WatchAdClickListener(PurchaseDialogAgent purchaseDialogAgent, View view, ViewGroup viewGroup, MakeupItem makeupItem, Activity activity2) {
        this.agent = purchaseDialogAgent;
        this.lockView = view;
        this.progressParent = viewGroup;
        this.item = makeupItem;
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
        this.agent.trackEvent("A_HairStyle_Pro_Dialog_Count", "watch ad");
        // agent.context is cast to Activity, so the agent must have been built with an Activity or
        // this throws ClassCastException.
        VideoADUnclockUtil unclockUtil = VideoADUnclockUtil.getUnclockUtil((Activity) this.agent.context);
        unclockUtil.setVideoADUnclockInterface(new WatchAdUnlockCallback(this));
        unclockUtil.startUnclockRes(this.activity);
        // The overlay stays in the caller's view group after the dialog closes, until
        // WatchAdUnlockCallback removes it.
        View view2 = this.lockView;
        if (view2 != null) {
            view2.setVisibility(0);
        }
        if (this.agent.dialog != null && !this.activity.isFinishing()) {
            this.agent.dialog.dismiss();
        }
    }
}
