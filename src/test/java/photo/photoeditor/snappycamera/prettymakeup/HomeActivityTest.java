/*
 * Robolectric tests for the home screen. Each test builds HomeActivity through open, which grants
 * the listed runtime permissions before setup and then drains the main looper. The test then taps
 * a control, presses back or advances the clock, and checks the intent, toast or visibility that
 * results. Before every test, two static singletons are reset through reflection, and fake
 * purchases are cleared after it, so initialization and billing state start fresh each time.
 * Permission denial and grant are driven by answering the recorded permission-request intent by
 * hand.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.android.billingclient.api.TestPurchases;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.makeup.storage.EventReporter;
import photo.photoeditor.snappycamera.prettymakeup.aibox.AIBoxEffectListActivity;
import photo.photoeditor.snappycamera.prettymakeup.purchase.BillingActivity;
import photo.photoeditor.snappycamera.prettymakeup.purchase.MyBillingClientLifecycle;
import photo.photoeditor.snappycamera.prettymakeup.purchase.PurchaseIds;
import startup.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Both media-read permissions are granted by tests that reach the photo picker or the AI box;
     * tests that pass nothing start with no permission granted.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    @Before
    public void freshProcess() throws Exception {
        // both are process-wide singletons: each test starts them anew, as a new process would
        for (Class<?> c : new Class<?>[]{AppInitializer.class, MyBillingClientLifecycle.class}) {
            // getDeclaredField throws NoSuchFieldException if either class has no field named
            // instance, which fails every test before it runs; setting it to null works only
            // because the field is static.
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void forgetPurchases() {
        // TestPurchases.own keeps owned products in static state, so without this the owned no-ad
        // product would hide the pro button in every later test.
        TestPurchases.clear();
    }

    private static HomeActivity open(String... granted) {
        // Permissions are granted before setup so the activity already holds them while it is
        // created and resumed; with no arguments, nothing is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs whatever the activity posted during setup before the test starts inspecting
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the control and answers with the screen it started. */
    private static Class<?> click(HomeActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // The looper is idled after the click so that a start posted to the main thread has
        // happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what was
        // started since the last one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Null means the click started nothing; otherwise the component name is loaded as a class,
        // so tests compare classes directly, and Class.forName throws if no such class exists.
        return started == null ? null : Class.forName(started.getComponent().getClassName());
    }

    @Test
    public void galleryOpensTheMakeupPicker() throws Exception {
        HomeActivity activity = open(MEDIA);
        activity.findViewById(R.id.main_gallery_btn).performClick();
        // Unlike click, this reads the intent without idling, so the gallery start is expected to
        // happen synchronously in the click.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MkSinglePhotoSelectorActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default makes a missing key_func_type extra fail the check instead of passing as
        // 0.
        assertEquals(0, started.getIntExtra("key_func_type", -1));
    }

    @Test
    public void cameraOpensTheCamera() throws Exception {
        // All four permissions are granted up front, so the test expects the click to go straight
        // to the camera with no permission request in between.
        HomeActivity activity = open(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO);
        assertEquals(StickerCameraActivity.class, click(activity, R.id.main_camera_btn));
    }

    @Test
    public void makeUpButtonOpensTheAiBox() throws Exception {
        assertEquals(AIBoxEffectListActivity.class, click(open(MEDIA), R.id.main_make_up_btn));
    }

    @Test
    public void settingsOpensTheSettings() throws Exception {
        // The settings and pro buttons are opened with no permission granted, so neither depends
        // on one.
        assertEquals(HomeSettingsActivity.class, click(open(), R.id.settings_btn));
    }

    @Test
    public void proOpensThePurchaseScreen() throws Exception {
        assertEquals(BillingActivity.class, click(open(), R.id.home_pro_btn));
    }

    @Test
    public void privacyLinkOpensTheBrowser() {
        HomeActivity activity = open();
        activity.findViewById(R.id.privacy_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The privacy row starts a plain view intent carrying the policy page as its data.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://legal.example/PrivacyPolicy/", started.getDataString());
    }

    @Test
    public void deniedPermissionOpensNothingAndAGrantOpensThePicker() {
        // With no permission granted, the gallery tap starts a system permission request instead
        // of the picker.
        HomeActivity activity = open();
        activity.findViewById(R.id.main_gallery_btn).performClick();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // After a denial nothing else is started, and the request intent was already removed by
        // answerPermissions.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second tap asks again; this time granting lets the picker start.
        activity.findViewById(R.id.main_gallery_btn).performClick();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(MkSinglePhotoSelectorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Answers the system's permission dialog that the activity opened. */
    private static void answerPermissions(HomeActivity activity, int answer) {
        // Reading the request also removes it from the started list, so later checks see only what
        // the answer led to.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result is made per requested name, all set to the same answer; for two media
        // permissions answered with PERMISSION_DENIED, that is {-1, -1}.
        int[] results = new int[names.length];
        Arrays.fill(results, answer);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void splashGoesAwayAndFirstLaunchIsRecorded() {
        HomeActivity activity = open();
        View splash = activity.findViewById(R.id.splash_view);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The first-launch flag is read back from the makeup_launch_times store, where setup has
        // already written "yes".
        assertEquals("yes", EventReporter.getString(activity, "makeup_launch_times", "first_launch_app"));
        // Advancing the main looper clock by 1300 ms runs the delayed hide, so the splash is
        // expected to be gone within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals(View.GONE, splash.getVisibility());

        // coming back from a share screen: no splash
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("shared", true);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, shared).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.splash_view).getVisibility());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity activity = open();
        // The first back press only shows the exit toast and leaves the activity running.
        pressBack(activity);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_exit)));
        // A second press right after it finishes the activity.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(HomeActivity activity) {
        // A full press is sent, down then up, and the looper is then idled so any posted toast or
        // finish has run before the checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOwnedNoAdPurchaseHidesTheProButton() throws Exception {
        // The no-ad product is marked owned before open, so billing already reports it during
        // setup and the pro button is hidden when open returns.
        TestPurchases.own(PurchaseIds.noAdProductId);
        HomeActivity owner = open();
        assertEquals(View.GONE, owner.findViewById(R.id.home_pro_btn).getVisibility());
    }
}
