/*
 * Robolectric tests of BillingActivity, with TestPurchases marking products as owned. Before each
 * test, reflection clears two static singletons so every test builds a new billing connection and
 * view-model factory. After each test, owned purchases are forgotten. open() builds the activity
 * and drains the main looper so posted results are in place. The tests check the flags in
 * AdFreeState after a cancelled buy, after restoring an owned no-ad product, and after registering
 * a hairstyle purchase directly.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.TestPurchases;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.R;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Before
    public void freshBillingConnection() throws Exception {
        // the connection is a process-wide singleton: each test starts a new one, as a new process would
        Field instance = MyBillingClientLifecycle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as its target; without this the second test would
        // reuse the first test's connection.
        instance.set(null, null);
        // so is the view-model factory, which keeps the first test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void forgetPurchases() {
        // Runs after every test so the no-ad product owned in one test does not carry into the
        // next.
        TestPurchases.clear();
    }

    private static BillingActivity open() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // Runs the tasks that setup() left queued on the main looper, so posted results such as
        // the price text are filled in before open() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void buyEndsCancelledAndUnlocksNothing() {
        BillingActivity activity = open();
        assertEquals("Remove all ads: US$2.99", ((TextView) activity.findViewById(R.id.price)).getText().toString());

        activity.findViewById(R.id.buy).performClick();
        // The click's outcome is posted, so the looper is drained before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();

        // A buy that ends cancelled leaves the ad-free flag false and the screen open.
        assertFalse(AdFreeState.state.getValue());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ownedNoAdProductMakesTheAppAdFreeAndClosesTheScreen() throws Exception {
        // Owned before the activity opens, so the restore click finds it.
        TestPurchases.own(PurchaseIds.noAdProductId);
        BillingActivity activity = open();

        activity.findViewById(R.id.restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A no-ad product sets only the ad-free flag; premium stays false and the screen finishes.
        assertTrue(AdFreeState.state.getValue());
        assertFalse(AdFreeState.premium.getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registeredHairstyleFreesTheHairstylesButKeepsTheAds() {
        BillingActivity activity = open();
        // Called on the view model with no billing flow and no looper drain, so the flags below
        // are expected to change at once.
        activity.viewModel.registerPurchase(PurchaseIds.hairstyleProductId, "token");

        assertTrue(AdFreeState.hairstylePurchased.getValue());
        assertTrue(AdFreeState.premium.getValue());
        assertTrue(AdFreeState.purchaseSuccess.getValue());
        // A hairstyle purchase sets premium and success but leaves the ads in place.
        assertFalse(AdFreeState.state.getValue());
        assertFalse(activity.isFinishing());
    }
}
