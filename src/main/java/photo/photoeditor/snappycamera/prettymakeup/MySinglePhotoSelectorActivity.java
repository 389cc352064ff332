/*
 * Runs the photo picker screen on top of SinglePhotoSelectorActivity, using the inherited flags
 * showingDirList and isPreviewMode to decide what back and selection do. The on-screen back button
 * and the hardware back key follow the same order: an open directory list is closed first, and
 * only otherwise does the screen leave, to StickerCameraActivity in preview mode or to
 * HomeActivity. Unless ads are removed, it also shows a native ad card and an interstitial trigger
 * button. Selecting, cropping or picking a photo loads it into the static BmpData.sCameraBmp and
 * opens PreviewActivity or MakeUpActivity. Every exit path calls releaseAds before the new
 * activity starts.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.cyvirix.lib.manager.ResourceManager;
import org.syneno.libadphotoselect.photoselect.SinglePhotoSelectorActivity;

import photo.photoeditor.snappycamera.prettymakeup.ad.AdMobInterstitialTrigger;
import photo.photoeditor.snappycamera.prettymakeup.ad.CustomNativeAdLoader;

public class MySinglePhotoSelectorActivity extends SinglePhotoSelectorActivity {

    CustomNativeAdLoader adLoader;
    private FrameLayout adContainer;
    private ImageView cardIcon;
    private TextView cardName;
    private FrameLayout fullviewClick, fbAdContainer, adChoicesLayout;
    private TextView fbActionText;

    private AdMobInterstitialTrigger interstitialTrigger;
    private ImageView homeTriggerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this call comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        getIntent();
        showBackButton(true);
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first press only closes the directory list and restores the folder icon.
                // Leaving the screen needs a second press once the list is hidden, the same as in
                // onKeyDown.
                if (showingDirList) {
                    hideDirList();
                    showingDirList = false;
                    ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
                } else {
                    if (isPreviewMode) {
                        goStickerCamera();
                    } else {
                        goHome();
                    }
                }
            }
        });
        // A tap on the mask closes an open directory list and never navigates away.
        findViewById(R.id.touch_mask_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showingDirList) {
                    hideDirList();
                    showingDirList = false;
                    ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
                }
            }
        });

        if (isPreviewMode ) {
            findViewById(R.id.single_select_tools_bar).setVisibility(View.GONE);
        }
        initAdViews();


        // When ads are removed, homeTriggerView and interstitialTrigger stay null. releaseAds
        // checks for null, so it still works in that case.
        if(!PrettyMakeupApplication.adsRemoved) {
            try {
                homeTriggerView = (ImageView)findViewById(R.id.btn_home_trigger);
                Glide.with(this).load(R.drawable.gif_rec_slideshow).diskCacheStrategy(DiskCacheStrategy.SOURCE).d().into(homeTriggerView);

                interstitialTrigger = new AdMobInterstitialTrigger(this, "", homeTriggerView);

                interstitialTrigger.loadAd("prettymakeup_trigger_gallery_admob_ad_show");

                homeTriggerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Both listener callbacks do nothing, so the user stays on this screen
                            // whether the interstitial closes or fails.
                            interstitialTrigger.showAd(new AdMobInterstitialTrigger.InterstitalAdShowListener() {
                                @Override
                                public void onAdClosed() {
                                    //no need to do anything
                                }

                                @Override
                                public void onAdError() {

                                }
                            });
                        } catch (Exception e) {
                        } catch (Throwable throwable) {
                        }
                    }
                });
            } catch (Exception e) {
            } catch (Throwable throwable) {
            }
        }

    }

    /**
     * The ad card views are looked up once here. The container is made visible only in the loaded
     * callback, so it keeps its layout visibility until an ad has been shown into these views.
     */
    private void initAdViews() {
        adContainer = (FrameLayout) findViewById(R.id.ly_ad_container);
        cardIcon = (ImageView) findViewById(R.id.card_icon);
        cardName = (TextView) findViewById(R.id.card_name);
        fullviewClick = (FrameLayout) findViewById(R.id.ly_fullview_click);
        fbAdContainer = (FrameLayout) findViewById(R.id.ly_fbad_container);
        adChoicesLayout = (FrameLayout) findViewById(R.id.adchoicesLayout);
        fbActionText = (TextView) findViewById(R.id.txt_fbad_action);
        adLoader = new CustomNativeAdLoader(this,2);
        adLoader.setOnAdLoadListener(new CustomNativeAdLoader.onAdLoadListener() {
            @Override
            public void loaded() {
                adLoader.showAd(MySinglePhotoSelectorActivity.this,cardIcon,fullviewClick,cardName,fbAdContainer,fbActionText,adChoicesLayout);
                adContainer.setVisibility(View.VISIBLE);

            }
        });
        adLoader.loadAd();
    }

    /**
     * Picking, cropping and selecting all go through handleSelectedUri, so the three paths behave
     * the same.
     */
    @Override
    public void onPhotoSelected(Uri uri) {
        handleSelectedUri(uri);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (true) so the base class never handles it. Any other key is
        // passed to super.
        if (keyCode == event.KEYCODE_BACK) {
            if (showingDirList) {
                hideDirList();
                showingDirList = false;
                ((ImageView) findViewById(R.id.selectDoc)).setImageResource(R.drawable.ps_ic_select_dir);
                return true;
            } else {
                if (isPreviewMode) {
                    goStickerCamera();
                } else {
                    goHome();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the front and clears
     * the activities above it. The "shared" extra is always true on this path.
     */
    private void goHome() {
        releaseAds();
        Intent intent = new Intent(MySinglePhotoSelectorActivity.this, HomeActivity.class);
        intent.putExtra("shared", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        MySinglePhotoSelectorActivity.this.finish();
    }

    /**
     * Same exit as goHome, but to StickerCameraActivity and without the "shared" extra. It is used
     * when the picker was opened in preview mode.
     */
    private void goStickerCamera() {
        releaseAds();
        Intent intent = new Intent(MySinglePhotoSelectorActivity.this, StickerCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        MySinglePhotoSelectorActivity.this.finish();
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        handleSelectedUri(uri);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(MySinglePhotoSelectorActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoPicked(Uri uri) {
        handleSelectedUri(uri);

    }

    @Override
    public void showWarning(String message) {
        Toast.makeText(MySinglePhotoSelectorActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The loader and trigger may never have been created, so each one is null-checked before
     * dispose.
     */
    private void releaseAds() {
        ResourceManager.getInstance().release();
        if (adLoader !=null) {
            adLoader.dispose();
        }
        if (interstitialTrigger != null) {
            interstitialTrigger.dispose();
        }
    }

    /**
     * Ads are released before the bitmap is decoded. If loading gives null or a recycled bitmap,
     * no activity is started, but the screen still finishes. The bitmap is handed over only
     * through the static BmpData.sCameraBmp.
     */
    private void handleSelectedUri(Uri uri) {
        releaseAds();
        if (isPreviewMode) {
            Bitmap bitmap = BitmapUtil.loadBitmap(MySinglePhotoSelectorActivity.this, uri);
            if (bitmap != null && !bitmap.isRecycled()) {
                BmpData.sCameraBmp = bitmap;
                Intent it1 = new Intent(MySinglePhotoSelectorActivity.this, PreviewActivity.class);
                // The ratio is height over width as a float. For example, a 1080x1920 photo gives
                // 1920 / 1080.0 ≈ 1.78.
                it1.putExtra("pic_ratio", bitmap.getHeight() / (bitmap.getWidth() * 1.0f));
                it1.putExtra("isFromAblum", true);
                startActivity(it1);
            }
            finish();
        } else {
            Bitmap bitmap = BitmapUtil.loadBitmap(MySinglePhotoSelectorActivity.this, uri);
            if (bitmap != null && !bitmap.isRecycled()) {
                BmpData.sCameraBmp = bitmap;
                Intent it1 = new Intent(MySinglePhotoSelectorActivity.this, MakeUpActivity.class);
                startActivity(it1);
            }
            finish();
        }
    }

}
