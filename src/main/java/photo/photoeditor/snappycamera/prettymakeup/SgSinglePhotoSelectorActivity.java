/*
 * A photo picker built on the base SinglePhotoSelectorActivity that adds analytics and ads.
 * onCreate logs entry and shows a native banner. When AdMobInterstitial.shouldShowAd allows the
 * gallery key, it also preloads the "trig_int" interstitial and shows the button that displays it.
 * A chosen image goes one of two ways: from the camera it is cropped into the static
 * BmpData.sCameraBmp and PreviewActivity opens, and otherwise its URI goes to MakeUp2Activity. The
 * back button and the back key both lead to StickerCameraActivity when fromCamera is set, and
 * otherwise just finish, releasing the ad loader first.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.adlib.core.interstitial.InterstitialAdManager;
import com.bumptech.glide.Glide;
import com.obvivex.libbeautycommon.crop.BitmapCropper;
import com.obvivex.libbeautycommon.data.BmpData;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sg.bribevo.activity.SinglePhotoSelectorActivity;

import org.obvivex.sysutillib.crop.OnBitmapCropListener;

import java.util.HashMap;
import java.util.Map;

import photo.photoeditor.snappycamera.prettymakeup.ad.AdMobInterstitial;
import photo.photoeditor.snappycamera.prettymakeup.ad.CustomNativeAdLoader;

public class SgSinglePhotoSelectorActivity extends com.sg.bribevo.activity.SinglePhotoSelectorActivity {

    /**
     * Guards onImageSelected against a second selection while one is in progress. It is cleared
     * again by a failed crop or by onResume.
     */
    boolean processing = false;
    private View backButton;
    private int funcType;

    private void openStickerCamera() {
        disposeAds();
        Intent intent = new Intent(this, StickerCameraActivity.class);
        // With CLEAR_TOP, an existing StickerCameraActivity in the task is brought back and the
        // activities above it are closed, so no second copy is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void exitWithoutAd() {
        disposeAds();
        finish();
    }

    private void disposeAds() {
        Glide.c(this).b();
        // adLoader stays null when setupBannerAd threw inside onCreate's try block, so this check
        // keeps back navigation working in that case.
        if (adLoader != null) {
            adLoader.dispose();
        }
    }

    AdMobInterstitial interstitialAd;

    private void setupTriggerButton() {
        ImageView imageView = findViewById(R.id.trigger_button);
        imageView.setVisibility(View.VISIBLE);
        Glide.u(this)
                .r(R.drawable.button_ad)
                .g()
                .q0(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("trigger");
                // A new instance is made on every tap. Its loading view is added on reload and
                // removed on timeout, failure or success, and onKeyDown also checks it.
                interstitialAd = new AdMobInterstitial(SgSinglePhotoSelectorActivity.this, "");
                // The "trig_int" key has to match the one used in loadTriggerInterstitial, so that
                // show finds the instance that was preloaded.
                InterstitialAdManager.getInstance("trig_int").show(SgSinglePhotoSelectorActivity.this, 6000, new InterstitialAdManager.ShowListener() {
                    @Override
                    public void onAdTimeOut() { interstitialAd.removeLoadingView(SgSinglePhotoSelectorActivity.this); }

                    @Override
                    public void reloadAd() { interstitialAd.addLoadingView(SgSinglePhotoSelectorActivity.this); }

                    @Override
                    public void showFail(int code) { interstitialAd.removeLoadingView(SgSinglePhotoSelectorActivity.this); }

                    @Override
                    public void showSucc() { interstitialAd.removeLoadingView(SgSinglePhotoSelectorActivity.this); }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdColse() {

                    }
                });
            }
        });
    }

    private FrameLayout bannerContainer;
    CustomNativeAdLoader adLoader;

    private void setupBannerAd() {
        bannerContainer = findViewById(R.id.bannerContainer);
        adLoader = new CustomNativeAdLoader(this, 2);
        adLoader.showBannerNative(this, bannerContainer);
    }

    private void loadTriggerInterstitial() {
        InterstitialAdManager.getInstance("trig_int")
                .load(this, new InterstitialAdManager.LoadListener() {
                    @Override
                    public void loadFail(int code) {

                    }

                    @Override
                    public void loadSucc() {

                    }
                });
    }

    void logEvent(String value) {
        Map<String, String> params = new HashMap<>();
        params.put("A_GalleryEvent", value);
        FlurryAgent.c("A_GalleryEvent", params);
    }

    @Override
    public void onImageSelected(Uri uri) {
        if (processing) {
            return;
        }
        processing = true;
        disposeAds();
        // fromCamera comes from the base activity and chooses between the crop-and-preview path
        // and the direct-URI path.
        if (fromCamera) {
            BitmapCropper cropper = BitmapCropper.getInstance();
            cropper.reset();
            cropper.setSource(getApplicationContext(), uri);

            cropper.startCrop(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap sCameraBmp_) {

                    if (sCameraBmp_ == null || sCameraBmp_.isRecycled()) {
                        // Posting through backButton runs the flag reset and the toast on the UI
                        // thread. Resetting processing lets the user pick another image.
                        backButton.post(new Runnable() {
                            @Override
                            public void run() {
                                processing = false;
                                Toast.makeText(SgSinglePhotoSelectorActivity.this, "Sorry,Can not find the image", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        // On success processing stays true, because the activity finishes right
                        // afterwards.
                        return;
                    }
                    // The bitmap reaches PreviewActivity through this static field instead of the
                    // Intent; only the ratio and a flag go as extras.
                    BmpData.sCameraBmp = sCameraBmp_;
                    Intent intent = new Intent(SgSinglePhotoSelectorActivity.this, PreviewActivity.class);
                    // The 1.0f makes this a float division. For example, a 3000-high by 4000-wide
                    // bitmap gives 0.75, where integer division would give 0.
                    float ratio = sCameraBmp_.getHeight() / (sCameraBmp_.getWidth() * 1.0f);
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
        logEvent("oncreate");
        FirebaseAnalytics.getInstance(this).a("Enter_Gallery",null);
        try {
            setupBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent.
            funcType = intent.getIntExtra("key_func_type", 0);
        }
        if (AdMobInterstitial.shouldShowAd("new_prettymakeup_trigger_gallery_rate")) {
            loadTriggerInterstitial();
            setupTriggerButton();
        }
        backButton = findViewById(R.id.sl_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("back");
                // An open popup is closed first, so leaving the screen takes a second press.
                if (isPopupShowing()) {
                    dismissPopup();
                } else {
                    if (fromCamera) {
                        openStickerCamera();
                    } else {
                        exitWithoutAd();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the interstitial loading view is shown, back only removes that view and
            // consumes the key.
            if (interstitialAd != null && interstitialAd.isLoadingShowing()) {
                interstitialAd.removeLoadingView(this);
                return true;
            }
            if (isPopupShowing()) {
                // With a popup showing, the key is handed to the base class, not used to leave.
                return super.onKeyDown(keyCode, event);
            } else {
                if (fromCamera) {
                    openStickerCamera();
                } else {
                    exitWithoutAd();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the guard when the activity comes back to the foreground, so selection is allowed
        // again even if an earlier attempt left it set.
        processing = false;
        logEvent("onresume");
    }
}
