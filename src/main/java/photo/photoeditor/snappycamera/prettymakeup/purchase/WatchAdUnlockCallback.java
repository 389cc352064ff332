/*
 * Finishes the watch-ad flow using the agent, overlay, parent and item held by its
 * WatchAdClickListener. Both outcomes show a short toast, hide and detach the overlay, and report
 * to the agent's listener if one is set; only success marks the item unlocked.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import android.widget.Toast;

import app.makeup.unlock.MaterialFilter;

import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.ad.VideoADUnclockUtil;

class WatchAdUnlockCallback implements VideoADUnclockUtil.VideoADUnclockInterface {
    final WatchAdClickListener clickListener;

    WatchAdUnlockCallback(WatchAdClickListener watchAdClickListener) {
        this.clickListener = watchAdClickListener;
    }

    /**
     * MaterialFilter records the unlock before onUnlockResult(true), so the listener already sees
     * the item as unlocked.
     */
    @Override
    public void unclockResSuccess() {
        Toast.makeText(this.clickListener.agent.context, this.clickListener.agent.context.getString(R.string.filter_unlock_success), 0).show();
        if (this.clickListener.lockView != null) {
            this.clickListener.lockView.setVisibility(8);
            this.clickListener.progressParent.removeView(this.clickListener.lockView);
        }
        MaterialFilter.setUnlocked(this.clickListener.agent.context, this.clickListener.item);
        if (this.clickListener.agent.listener != null) {
            this.clickListener.agent.listener.onUnlockResult(true);
        }
    }

    @Override
    public void unclockResFaild() {
        Toast.makeText(this.clickListener.agent.context, this.clickListener.agent.context.getString(R.string.filter_unlock_loading_failed), 0).show();
        // Detaching the overlay means a later showPurchaseDialog inflates a new one instead of
        // reusing it.
        if (this.clickListener.lockView != null) {
            this.clickListener.lockView.setVisibility(8);
            this.clickListener.progressParent.removeView(this.clickListener.lockView);
        }
        if (this.clickListener.agent.listener != null) {
            this.clickListener.agent.listener.onUnlockResult(false);
        }
    }
}
