/*
 * Shows a share preview image and a native ad panel side by side, and switches between them with
 * animations. loadNativeAd checks the ad-free state and remote config, then initBackNativeAd asks
 * AdManager to render the ad into its container; when the ad renders, the ad panel opens.
 * showAdView and hideAdView each animate the root height between minHeight and maxHeight, and at
 * the same time slide the ad view and the preview view along X. onTouchEvent triggers these from
 * horizontal swipes or a tap near the left edge. The adShow flag makes each transition a no-op if
 * it is already in that state, and isAnimationRunning blocks swipe-triggered changes while the
 * height animation runs.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.DensityUtil;

import app.ads2.AdManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.makeup.unlock.AdFreeState;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;

public class ViewShareAdScroller extends FrameLayout {
    private static final String TAG = "ViewShareAdScroller";
    private Activity mActivity;
    private FrameLayout ly_root;
    private FrameLayout ly_share_ad_native_container;
    /**
     * Duration in milliseconds shared by the height animation and both translation animations, so
     * all three finish together.
     */
    private long mAnimationDuration = 300;
    private boolean adShow = false;
    private Animation rootAnimation;
    /**
     * minHeight and maxHeight are the collapsed and expanded root heights, passed through
     * DensityUtil.dp2px before use.
     */
    private int minHeight;
    private int maxHeight;
    private ImageView shareBmpPreview;
    private boolean isAnimationRunning = false;
    private View vAdmain;
    private View vImgmain;
    /**
     * How far the ad view (adscrollx) and the preview view (imgscrollx) slide left when the ad is
     * shown; both are computed once in initView.
     */
    private int adscrollx;
    private int imgscrollx;
    /**
     * Set only from the showSucc callback; a left swipe can open the panel only after this is
     * true.
     */
    private boolean adLoaded = false;
    /**
     * Margin in dp, used twice: the ad width is the screen width minus twice this value, and it is
     * also the width of the left-edge tap strip in onTouchEvent.
     */
    private float adviewmargin = 32;

    public ViewShareAdScroller(Activity mActivity, int minHeight, int maxHeight) {
        super(mActivity);
        this.mActivity = mActivity;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        // Any exception during inflation or layout setup is caught, so construction itself does
        // not throw.
        try {
            initView();
        } catch (Exception e) {
        }

    }

    /**
     * Reverses showAdView: it collapses the root from maxHeight to minHeight, moves both views
     * from their shifted offsets back to 0, and makes the preview clickable again.
     */
    private void hideAdView() {
        if (adShow) {
            adShow = false;
            shareBmpPreview.setClickable(true);
            scaleRootLayout(maxHeight, minHeight);
            translationAnimate(vAdmain, -adscrollx, 0);
            translationAnimate(vImgmain, -imgscrollx, 0);
        }
    }

    /**
     * The ad view starts just past the right screen edge (leftMargin equals the screen width).
     * Example: with a 1080 px screen and 32 dp giving 96 px, adw is 1080 - 192 = 888 and adscrollx
     * is 540 + 444 = 984, so after the shift the ad's left edge sits at 96 px, centered with equal
     * margins.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = mLayoutInflater.inflate(R.layout.view_share_ad_scroller, this, true);// 初始化View
        ly_root = mContentView.findViewById(R.id.ly_root);
        vImgmain = mContentView.findViewById(R.id.fl_gif_main);
        vAdmain = mContentView.findViewById(2131363060);
        // The root begins collapsed at minHeight; scaleRootLayout later replaces these params on
        // every frame.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(mActivity, minHeight));
        ly_root.setLayoutParams(params);
        int adw = (DensityUtil.getScreenWidth(mActivity) - DensityUtil.dp2px(mActivity, adviewmargin * 2));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(adw, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        params1.leftMargin = DensityUtil.getScreenWidth(mActivity);
        vAdmain.setLayoutParams(params1);
        adscrollx = DensityUtil.getScreenWidth(mActivity) / 2 + adw / 2;
        imgscrollx = DensityUtil.getScreenWidth(mActivity) / 2 + DensityUtil.dp2px(mActivity, 56);
        shareBmpPreview = (ImageView) mContentView.findViewById(R.id.shareBmpPreview);

    }

    /**
     * Animates ly_root's height, in dp, from startWidth to endWidth by building new layout params
     * on each frame. Both branches compute the same linear value start + (end - start) * t.
     */
    private void scaleRootLayout(final float startWidth, final float endWidth) {
        rootAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame clears the flag, so onTouchEvent accepts swipes again only after
                // the resize ends.
                if (interpolatedTime == 1) {
                    isAnimationRunning = false;
                }
                if (startWidth < endWidth) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            DensityUtil.dp2px(mActivity, startWidth + (endWidth - startWidth) * interpolatedTime));
                    ly_root.setLayoutParams(params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            DensityUtil.dp2px(mActivity, startWidth - (startWidth - endWidth) * interpolatedTime));
                    ly_root.setLayoutParams(params);
                }
            }
        };
        rootAnimation.setDuration(mAnimationDuration);
        startAnimation(rootAnimation);
        // The flag is raised after startAnimation; only applyTransformation's last frame lowers
        // it.
        isAnimationRunning = true;
    }

    /**
     * Disables clicks on the preview while the ad is shown, expands the root and slides both views
     * left by their precomputed distances.
     */
    private void showAdView() {
        if (adShow) return;
        adShow = true;
        shareBmpPreview.setClickable(false);
        scaleRootLayout(minHeight, maxHeight);
        translationAnimate(vAdmain, 0, -adscrollx);
        translationAnimate(vImgmain, 0, -imgscrollx);

    }

    /**
     * Uses a linear interpolator with mAnimationDuration so the slide stays in step with the
     * linear height change.
     */
    private void translationAnimate(View view, float startX, float endX) {
        ObjectAnimator t = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(mAnimationDuration);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(t);
        animSet.start();
    }


    /**
     * Clears any earlier ad from the container, then requests the "share_native" ad with layout
     * ad_share_layout5, but only when isShowALLAd or optionalFlag is set. Only showSucc has an
     * effect: it marks the ad loaded and opens the panel.
     */
    public void initBackNativeAd() {
        ly_share_ad_native_container = (FrameLayout) findViewById(R.id.ly_share_ad_native_container);
        ly_share_ad_native_container.removeAllViews();
        if (isShowALLAd || PrettyMakeupApplication.optionalFlag) {
            AdManager.getInstance(PrettyMakeupApplication.getAppContext(), "share_native").show5(
                    mActivity, ly_share_ad_native_container, 5000L, R.layout.ad_share_layout5, new AdManager.NativeAdCallback() {
                        @Override
                        public void showSucc() {
                            adLoaded = true;
                            showAdView();
                        }

                        @Override
                        public void showFail(int errCode) {
                        }

                        public void onAdClick() {

                        }

                        @Override
                        public void reloadAd() {

                        }

                        public void onAdColse() {

                        }
                    });

        }

    }

    private boolean isShowFbAd;
    /**
     * Filled by loadNativeAd and read by initBackNativeAd, so loadNativeAd must run first.
     */
    private boolean isShowALLAd;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Returns early when AdFreeState reports ad-free and optionalFlag is off. The config read and
     * the ad request are in separate try blocks, so a config failure still leads to
     * initBackNativeAd with isShowALLAd keeping its earlier value, which is false by default.
     */
    public void loadNativeAd() {
        if (Boolean.TRUE.equals(AdFreeState.freeState.getValue())
                && !PrettyMakeupApplication.optionalFlag) {
            return;
        }

        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            isShowALLAd = SysConfig.isADshow(100, mFirebaseRemoteConfig.getString("new_prettymakeup_share_all_rate"));
            isShowFbAd = false;
            // memoryFlag forces isShowALLAd to true, whatever the remote rate says.
            if (PrettyMakeupApplication.memoryFlag) {
                isShowFbAd = PrettyMakeupApplication.showFacebookAds;
                isShowALLAd = true;
            }
        } catch (Exception e) {
        }
        try {
            initBackNativeAd();
        } catch (Throwable e) {
        }

    }

    /**
     * Coordinates of the last ACTION_DOWN, used as the baseline for both the swipe test and the
     * edge-tap test.
     */
    private float px, py;

    /**
     * Always returns true, so this view consumes the whole gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                px = event.getX();
                py = event.getY();
            }
            break;
            // A release counts as an edge tap only if both the press and the release fall within
            // the left adviewmargin strip; this path does not check isAnimationRunning.
            case MotionEvent.ACTION_UP: {
                if (event.getX() < DensityUtil.dp2px(mActivity, adviewmargin) &&
                        px < DensityUtil.dp2px(mActivity, adviewmargin))
                    hideAdView();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float ux = event.getX();
                float uy = event.getY();
                // A swipe needs more than 50 px of horizontal travel and more horizontal than
                // vertical travel. Example: a press at (300,400) moved to (240,420) gives dx 60
                // and dy 20, a leftward swipe. Repeated MOVE events are harmless because of the
                // adShow guards.
                if (Math.abs(uy - py) < Math.abs(ux - px) && Math.abs(ux - px) > 50) {
                    if (!isAnimationRunning && ux > px) {//向右滑动
                        hideAdView();
                    } else if (!isAnimationRunning && adLoaded && ux < px) {//向左滑动
                        showAdView();
                    }
                }

            }
            break;
        }
        return true;
    }

    /**
     * Returns the preview found in initView, which is null if initView threw.
     */
    public ImageView getShareBmpPreview() {
        return shareBmpPreview;
    }


}
