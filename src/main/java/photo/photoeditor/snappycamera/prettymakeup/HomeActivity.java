/*
 * Home screen that shows a splash overlay, then sends taps on its buttons to the gallery, camera,
 * makeup, settings and upgrade flows, and logs each step to analytics. onCreate reads the "shared"
 * extra into fromShared before initViews, which uses that flag to pick between a delayed fade-out
 * of the splash and hiding it at once. Gallery, camera and makeup taps do not open screens
 * themselves; they go to PermissionRequester, and its results come back through
 * onRequestPermissionsResult. Every onResume re-subscribes to AdFreeState so the upgrade button is
 * shown or hidden to match the ad-free state.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import util.DensityUtil;
import app.makeup.storage.EventReporter;

import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.makeup.util.EventTracker;
import startup.AppInitializer;
import app.makeup.stats.StatsTracker;
import app.makeup.unlock.AdFreeState;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import photo.photoeditor.snappycamera.prettymakeup.ad.CustomNativeAdLoader;
import photo.photoeditor.snappycamera.prettymakeup.ad.VideoADUnclockUtil;
import photo.photoeditor.snappycamera.prettymakeup.aibox.AIBoxEffectListActivity;
import photo.photoeditor.snappycamera.prettymakeup.purchase.BillingActivity;

/**
 * 主页面
 */
public class HomeActivity extends AppCompatActivity implements
        View.OnClickListener {

    private View galleryButton;
    private View cameraButton;
    private View settingsButton;
    private View proButton;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press, so the first press always counts as outside the window.
     */
    private long lastBackPressTime;
    /**
     * Set from the launch intent in onCreate; when true the splash is hidden at once instead of
     * fading, and the fade's end sets it back to false.
     */
    private boolean fromShared = false;
    private boolean skipResume = false;
    private VideoADUnclockUtil unlockUtil;
    private ImageView launchBgView;
    private View splashView;

    /**
     * Starts from DensityUtil's height and replaces it with Display.getRealMetrics height when the
     * reflective call succeeds, so on any exception the DensityUtil value is returned unchanged.
     */
    private int getRealScreenHeight() {
        int realHeight = DensityUtil.getScreenHeight(this);
        //获取物理高度
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // Reflection means a missing or failing getRealMetrics ends in the catch below instead
            // of failing the screen.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            realHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        galleryButton = findViewById(R.id.main_gallery_btn);
        galleryButton.setOnClickListener(this);
        cameraButton = findViewById(R.id.main_camera_btn);
        cameraButton.setOnClickListener(this);
        findViewById(R.id.main_make_up_btn).setOnClickListener(this);
        settingsButton = findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(this);
        proButton = findViewById(R.id.home_pro_btn);
        proButton.setOnClickListener(this);
        launchBgView = findViewById(R.id.iv_launch_bg);
        splashView = findViewById(R.id.splash_view);
        int realHeight = getRealScreenHeight();
        // When the real height is larger (for example 2340 real against 2200 usable), the launch
        // background is stretched to the full 2340 so it covers the whole display.
        if (DensityUtil.getScreenHeight(getApplicationContext()) != realHeight) {
            ViewGroup.LayoutParams linearParams = launchBgView.getLayoutParams();
            linearParams.height = realHeight;
            launchBgView.setLayoutParams(linearParams);
        }

        // A failure to set the launch drawable is reported as an analytics event and the screen
        // goes on without it.
        try {
            launchBgView.setBackgroundResource(R.drawable.launch_bkg);
        } catch (Exception e) {
            FlurryEventUtils.sendFlurryEvent("crash", "home", "img_launcher_bg");
        }
        TextView t = findViewById(R.id.privacy_tv);
        t.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        t.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse("http://legal.example/PrivacyPolicy/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                }
            }
        });

        // Normal launch: wait 1300 ms, then fade the splash from alpha 1 to 0 over 800 ms; a
        // launch with the shared flag skips the splash.
        if (!fromShared) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            // Clearing the background drawable after the fade stops it being held
                            // by the view once the splash is gone.
                            launchBgView.setBackgroundResource(0);
                            splashView.setVisibility(View.GONE);
                            fromShared = false;
                        }

                    });
                    animation.setDuration(800);
                    splashView.setAnimation(animation);
                    splashView.setVisibility(View.GONE);
                    animation.start();
                }
            }, 1300);
        } else {
            splashView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores "yes" only when the key reads back null, so the flag is written on the first start
     * and every later start leaves it as is.
     */
    private void recordFirstLaunch() {
        String fFlag = EventReporter.getString(this, "makeup_launch_times",
                "first_launch_app");
        if (fFlag == null) {
            EventReporter.putString(this, "makeup_launch_times",
                    "first_launch_app", "yes");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.main_gallery_btn:
                // API level 33 and above takes the media-permission request; lower levels take the
                // storage-permission request, with the same pattern for the camera and makeup
                // buttons.
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionRequester.requestMediaThen(this, 0);
                } else {
                    PermissionRequester.requestStorageThen(this, 0);
                }
                break;
            case R.id.main_camera_btn:
                trackEvent("homepage_camera_mainbtn");
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionRequester.requestCameraMediaPermission(this);
                } else {
                    PermissionRequester.requestCameraStoragePermission(this);
                }
                break;
            case R.id.main_make_up_btn:
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionRequester.requestImageVideoPermission(this);
                } else {
                    PermissionRequester.requestStoragePermission(this);
                }
                break;
            case R.id.settings_btn:
                openSettings();
                break;
            case R.id.home_pro_btn:
                EventTracker.trackClick(HomeActivity.this, "NoADBtClick");
                trackEvent("homepage_top_pro_btn");
                startActivity(new Intent(HomeActivity.this, BillingActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_home);
        trackEvent("oncreate");
        FirebaseAnalytics.getInstance(this).a("Enter_Homepage", null);
        Intent intent = getIntent();
        // Must be read before initViews, because initViews uses fromShared to decide how the
        // splash is hidden.
        fromShared = intent.getBooleanExtra("shared", false);
        initViews();
        // Obtained here and released in onDestroy, so onDestroy relies on onCreate having set it.
        unlockUtil = VideoADUnclockUtil.getUnclockUtil(this);
        // Started after the views are set up, using the application context rather than this
        // activity.
        AppInitializer.getInstance(getApplicationContext()).initialize();
    }

    @Override
    protected void onDestroy() {
        unlockUtil.onDestroy();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = System.currentTimeMillis();
                // Back pressed more than 1500 ms after the last counted press shows the toast and
                // is consumed; a second press within 1500 ms falls through to the default back
                // handling. Example: presses at 10000 and 10800 differ by 800, so the second one
                // goes to super.
                if ((currentTime - lastBackPressTime) > 1500) {
                    lastBackPressTime = currentTime;
                    Toast.makeText(HomeActivity.this, getText(R.string.toast_exit),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to PermissionRequester, which continues whichever flow the
        // button tap began.
        PermissionRequester.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackEvent("onresume");
        skipResume = false;
        observeAdFree();
    }

    @Override
    protected void onStart() {
        // The launch flag is recorded and the native ad load begins before super.onStart runs.
        recordFirstLaunch();

        CustomNativeAdLoader.loadAd(this, null);
        super.onStart();
    }

    private void observeAdFree() {
        // Removing earlier observers first keeps repeated onResume calls from stacking several
        // observers on the same LiveData.
        AdFreeState.state.removeObservers(this);
        AdFreeState.state.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean adFree) {
                // A null value means the ad-free state is not known yet, so the button is left as
                // it is; true hides it and false shows it.
                if (adFree == null) return;
                // Looks the button up again in case the field has not been set by initViews.
                if (proButton == null) {
                    proButton = findViewById(R.id.home_pro_btn);
                }
                if (adFree) {
                    proButton.setVisibility(View.GONE);
                } else {
                    proButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void startMakeup(int startType) {
        FirebaseAnalytics.getInstance(this).a("home_makeup_click", null);
        trackEvent("homepage_makeup_mainbtn");
        // The material storage is filled before the photo picker opens; openCamera does the same
        // before the camera screen.
        WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
        EventTracker.trackFeature(this, "makeup");
        Intent intent = new Intent(this, MkSinglePhotoSelectorActivity.class);
        // The start type goes to the picker as "key_func_type", which
        // MkSinglePhotoSelectorActivity reads with a default of 0.
        intent.putExtra("key_func_type", startType);
        startActivity(intent);
    }

    /**
     * Public entry point that runs the same makeup flow as startMakeup; the other FromAd and
     * FromDialog methods below do the same for their flows.
     */
    public void startMakeupFromAd(int startType) {
        startMakeup( startType);
    }

    public void startMakeupFromDialog(int startType) {
        startMakeup(startType);
    }

    protected void openAiBox() {
        trackEvent("homepage_ai_mainbtn");
        FirebaseAnalytics.getInstance(this).a("home_ai_click", null);
        Intent intent = new Intent(this, AIBoxEffectListActivity.class);
        startActivity(intent);
    }

    public void openAiBoxFromAd() {
        openAiBox();
    }

    public void openAiBoxFromDialog() {
        openAiBox();
    }

    public void openCameraFromAd() {
        openCamera();
    }

    public void openCameraFromDialog() {
        openCamera();
    }

    protected void openCamera() {
        WBMaterialResStorage.getSingletonInstance().fillStorage(getApplicationContext());
        FirebaseAnalytics.getInstance(this).a("home_camera_click", null);
        // Started with the application context; the analytics and feature events are logged after
        // the start call returns.
        Intent intent = new Intent(getApplicationContext(), StickerCameraActivity.class);
        startActivity(intent);
        trackEvent("homepage_camera_mainbtn");
        EventTracker.trackFeature(this, "camera");
    }


    /**
     * Sends one "A_HomePageEvent" event whose only parameter, under the same key, is the action
     * string.
     */
    void trackEvent(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("A_HomePageEvent", action);
        StatsTracker.logEvent("A_HomePageEvent", params);
    }

    protected void openSettings() {
        trackEvent("homepage_top_setting_btn");
        FirebaseAnalytics.getInstance(this).a("home_set_click", null);
        Intent intent = new Intent(getApplicationContext(), HomeSettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
