/*
 * Photo picker that adds a native banner ad, stops repeated picks while one is being handled, and
 * routes the chosen photo by where the picker was opened from. When fromCamera is set, the photo
 * is cropped into a bitmap held in BmpData and PreviewActivity opens with its height-to-width
 * ratio; otherwise the Uri goes straight to MakeUp2Activity. Back, from the button or the key,
 * first closes an open folder list, then returns to the camera with CLEAR_TOP or simply finishes.
 * Each exit path calls disposeAds before leaving.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obvivex.libbeautycommon.data.BmpData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sg.bribevo.activity.SinglePhotoSelectorActivity;

import java.util.HashMap;
import java.util.Map;

import com.obvivex.libbeautycommon.crop.BitmapCropper;
import app.makeup.stats.StatsTracker;
import app.makeup.unlock.AdFreeState;
import photo.photoeditor.snappycamera.prettymakeup.ad.CustomNativeAdLoader;

import bitmapcrop.BitmapCropListener;

/**
 * 图库相册选择片面
 *
 */
public class MkSinglePhotoSelectorActivity extends SinglePhotoSelectorActivity {
    /**
     * Read from the launch intent's "key_func_type" extra, 0 when absent.
     */
    private int funcType;
    private View backButton;
    /**
     * Guards onPhotoClick against a second pick; cleared in onResume and when a crop yields no
     * usable bitmap.
     */
    boolean cropping = false;
    private FrameLayout adContainer;
    CustomNativeAdLoader adLoader;

    /**
     * CLEAR_TOP brings an existing camera activity in this task to the front and removes the
     * activities above it instead of stacking a new one.
     */
    private void backToCamera() {
        disposeAds();
        Intent intent = new Intent(this, StickerCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void finishSelection() {
        disposeAds();
        finish();
    }

    /**
     * Clears Glide's memory cache and disposes the ad loader when one was created; adLoader stays
     * null when no banner was shown.
     */
    private void disposeAds() {
        Glide.get(this).clearMemory();
        if (adLoader != null) {
            adLoader.dispose();
        }
    }

    private void showBannerAd() {
        // Boolean.FALSE.equals is null-safe, so an ad-free state that is still null or true shows
        // no banner; only a known false does.
        if (Boolean.FALSE.equals(AdFreeState.state.getValue())) {
            adContainer = findViewById(R.id.ad_container);
            adLoader = new CustomNativeAdLoader(this, 2);
            adLoader.showBannerNative(this, adContainer);
        }

    }

    @Override
    public void onPhotoClick(final Uri uri) {
        if (cropping) {
            return;
        }
        cropping = true;
        disposeAds();
        // Camera route: the shared cropper is reset before its source is set so settings from an
        // earlier crop do not carry over.
        if (fromCamera) {
            BitmapCropper bitmapCutUtil = BitmapCropper.getInstance();
            bitmapCutUtil.reset();
            bitmapCutUtil.setSource(getApplicationContext(), uri);
            bitmapCutUtil.startCrop(new BitmapCropListener() {

                @Override
                public void onBitmapCropFinish(Bitmap MkBmp) {
                    if (MkBmp == null || MkBmp.isRecycled()) {
                        // Posting through a view queues the flag reset and toast on the UI thread,
                        // so the user can pick another photo after a failed crop.
                        backButton.post(new Runnable() {
                            @Override
                            public void run() {
                                cropping = false;
                                Toast.makeText(MkSinglePhotoSelectorActivity.this, "Sorry,Can not find the image", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    BmpData.sCameraBmp = MkBmp;
                    Intent intent = new Intent(MkSinglePhotoSelectorActivity.this, PreviewActivity.class);
                    // Multiplying by 1.0f forces float division: a 1080x1920 bitmap gives
                    // 1920/1080.0 ≈ 1.78, where integer division would give 1.
                    float ratio = MkBmp.getHeight() / (MkBmp.getWidth() * 1.0f);
                    intent.putExtra("pic_ratio", ratio);
                    intent.putExtra("isFromAblum", true);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Intent intent = new Intent(this, MakeUp2Activity.class);
            intent.putExtra("photo_uri_img", uri);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent("oncreate");
        FirebaseAnalytics.getInstance(this).a("Enter_Gallery", null);
        try {
            // A failure while setting up the banner is logged and the picker opens without an ad.
            showBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            funcType = intent.getIntExtra("key_func_type", 0);
        }
        backButton = findViewById(R.id.make_up_tab_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                trackEvent("back");
                if (isDirListShowing()) {
                    hideDirList();
                } else if (fromCamera) {
                    backToCamera();
                } else {
                    finishSelection();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With the folder list open, back goes to the superclass; otherwise the key is
                // consumed after routing to the camera or finishing.
                if (isDirListShowing()) {
                    return super.onKeyDown(keyCode, event);
                }
                if (fromCamera) {
                    backToCamera();
                } else {
                    finishSelection();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here lets a pick happen again after returning from a screen this picker
        // started.
        cropping = false;
        trackEvent("onresume");
    }

    /**
     * Logs one "A_GalleryEvent" event whose single parameter, under the same key, is the action
     * string.
     */
    void trackEvent(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("A_GalleryEvent", action);
        StatsTracker.logEvent("A_GalleryEvent", params);
    }
}
