/*
 * Drives PurchaseDialogAgent's hairstyle dialog in a plain Activity. Product details come from the
 * application's billing lifecycle, the dialog is shown over a container, and every listener
 * callback is recorded in a list. The purchase and close clicks are expected to be reported in
 * order. The watch-video click hides the dialog and adds an overlay to the container. Because no
 * video ever plays, the test runs the clock for twelve seconds and then expects a failed unlock:
 * the overlay is removed, a failure toast appears and the item stays locked.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.obvivex.libbeautycommon.data.FacePoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.makeup.resource.MakeupItem;
import app.makeup.unlock.MaterialFilter;
import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogAgentTest {

    @Test
    public void hairstyleDialogShowsThePriceAndAVideoThatNeverPlaysUnlocksNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        PrettyMakeupApplication app = (PrettyMakeupApplication) activity.getApplication();
        // The first call creates the lifecycle, and the idle that follows runs what it posted, so
        // onetimesWithSkuDetails holds the products when it is read.
        app.getBillingClientLifecycle();
        shadowOf(Looper.getMainLooper()).idle();
        ProductDetails details = app.getBillingClientLifecycle().onetimesWithSkuDetails.getValue()
                .get(PurchaseIds.hairstyleProductId);
        MakeupItem item = new MakeupItem("girl_b", "file:///none.png", null, null, "1", "1", true);
        // Final so that the anonymous listener can append to it; the order of its entries is
        // asserted at the end.
        final List<String> heard = new ArrayList<>();
        PurchaseDialogAgent agent = new PurchaseDialogAgent(activity);
        agent.setPurchaseListener(new PurchaseDialogAgent.PurchaseListener() {
            public void onClose() {
                heard.add("close");
            }

            public void onPurchase() {
                heard.add("purchase");
            }

            public void onUnlockResult(boolean unlocked) {
                heard.add("unlocked " + unlocked);
            }
        });

        agent.showPurchaseDialog(activity, new FacePoints(), item, container, details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Every hairstyle for US$1.99 (tax included)",
                ((TextView) dialog.findViewById(R.id.purchase_text)).getText().toString());
        dialog.findViewById(R.id.stat_to_purchase_btn).performClick();
        // Purchase and close are clicked before the video, so their callbacks come first in heard.
        dialog.findViewById(R.id.hair_dialog_close_btn).performClick();

        dialog.findViewById(R.id.stat_to_watch_video_btn).performClick();
        assertFalse(dialog.isShowing());
        // The overlay is the container's first child, added by the video click.
        View overlay = container.getChildAt(0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // 120 steps of 100 ms move the looper clock 12 seconds; the 2 ms real sleep lets work on
        // other threads post back between steps.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }

        // Exactly three callbacks are expected, in click order, ending with the failed unlock.
        assertEquals(List.of("purchase", "close", "unlocked false"), heard);
        assertEquals(0, container.getChildCount());
        // After the failure the overlay is gone, the loading-failed toast is the latest one, and
        // the item is still locked.
        assertEquals(activity.getString(R.string.filter_unlock_loading_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(MaterialFilter.isUnlocked(activity, item));
    }
}
