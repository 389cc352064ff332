/*
 * Builds a full-screen rating prompt whose card and buttons are sized from screen dimensions, and
 * removes itself after a fade. The constructor inflates the layout, computes all sizes once, wires
 * the three buttons and picks localized images. Close, cancel and OK all end in dismiss(), which
 * fades the background and only then frees the card bitmap and detaches the view. The context
 * passed in must be an Activity, because OK builds a RateDialog from it.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Locale;

import app.makeup.storage.EventReporter;
import util.DensityUtil;
import org.cyvirix.lib.rate.dialog.RateDialog;

import photo.photoeditor.snappycamera.prettymakeup.R;

public class RateView extends FrameLayout {

    /**
     * Kept separately because OK casts it to Activity and uses it for strings and event reporting.
     */
    private Context context;
    private FrameLayout rateImageContainer;
    private FrameLayout backgroundLayout;
    private ImageView rateImage;
    private ImageView okButton;
    private ImageView cancelButton;
    private ImageView closeButton;

    /**
     * Pixel sizes derived once in initViews from the screen; nothing recomputes them on rotation
     * or resize.
     */
    private int screenWidth;
    private int screenHeight;
    private int rateWidth;
    private int rateHeight;
    private int marginLeft;
    private int marginTop;
    private int closeButtonTopMargin;
    private int innerPadding;

    public RateView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.rate_view_layout, this, true);

        rateImageContainer = (FrameLayout) findViewById(R.id.ly_rateimg);
        backgroundLayout = (FrameLayout) findViewById(R.id.ly_bg);
        rateImage = (ImageView) findViewById(R.id.iv_rate);
        okButton = (ImageView) findViewById(R.id.rate_ok_bt);
        cancelButton = (ImageView) findViewById(R.id.rate_cancel_bt);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        screenHeight = DensityUtil.getScreenHeight(context);
        screenWidth = DensityUtil.getScreenWidth(context);

        //根据比例
        rateWidth = (int) (screenWidth * 0.843f);

        rateHeight = (int) (rateWidth * 1.071f);
        marginTop = (int) (screenHeight * 0.238f);
        innerPadding = (int) (rateHeight * 0.0625f);
        marginLeft = (int) ((screenWidth - rateWidth) / 2f);
        LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) rateImageContainer.getLayoutParams();
        ivLayoutParams.topMargin = marginTop;
        ivLayoutParams.leftMargin = marginLeft;
        ivLayoutParams.width = rateWidth;
        ivLayoutParams.height = rateHeight;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The close icon sits above the card, so its top margin is the card's top minus its own
        // height: 456 - 130.88 gives 325.
        closeButtonTopMargin = (int) (marginTop - rateHeight * 0.134375f);
        // Adding 0.99 before truncating rounds a fractional size up, so 130.88 becomes 131 rather
        // than 130.
        int closeButtonHeight = (int) (rateHeight * 0.134375f + 0.99f);
        layoutParams.height = closeButtonHeight;
        // keep the close icon's 52:86 aspect ratio
        int closeButtonWidth = (int) (closeButtonHeight * 52f / 86f + 0.99f);
        layoutParams.width = closeButtonWidth;

        layoutParams.topMargin = closeButtonTopMargin;
        // Right-aligns the icon with the card's right edge, inset by 10dp: 85 + 910 - 80 -
        // dip2px(10).
        layoutParams.leftMargin = marginLeft + rateWidth - closeButtonWidth - DensityUtil.dip2px(context, 10.0f);

        LayoutParams rateImageParams = (LayoutParams) rateImage.getLayoutParams();
        rateImageParams.width = rateWidth;
        rateImageParams.height = rateHeight;

        LayoutParams okButtonParams = (LayoutParams) okButton.getLayoutParams();
        // Each button takes half the card width, and its height follows a 300:99 image ratio: for
        // 910 that is 455 wide and 151 tall.
        okButtonParams.width = (int) (rateWidth / 2.0f + 0.99f);
        okButtonParams.height = (int) (rateWidth / 2.0f * 99.0f / 300.0f + 0.99f);

        LayoutParams cancelButtonParams = (LayoutParams) cancelButton.getLayoutParams();
        cancelButtonParams.width = (int) (rateWidth / 2 + 0.99f);
        cancelButtonParams.height = (int) (rateWidth / 2.0f * 99.0f / 300.0f + 0.99f);
        View divideLine = findViewById(R.id.divide_line);
        LayoutParams divideParams = (FrameLayout.LayoutParams) divideLine.getLayoutParams();
        // The divider between the buttons gets the same height as the buttons so the row lines up.
        divideParams.height = (int) (rateWidth / 2.0f * 99.0f / 300.0f + 0.99f);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling before dismiss stops a second tap from starting another fade on the
                // same view.
                closeButton.setEnabled(false);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelButton.setEnabled(false);
                dismiss();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                okButton.setEnabled(false);
                // Throws ClassCastException if the view was built with a non-Activity context.
                RateDialog mRateDlg = new RateDialog((Activity) context);
                mRateDlg.setMessage(context.getString(R.string.rate_msg));
                mRateDlg.setPositiveText(context.getString(R.string.rate_ok));
                mRateDlg.setNegativeText(context.getString(R.string.rate_dismiss));
                mRateDlg.setTitle(context.getString(R.string.rate_title));
                mRateDlg.show();
                HashMap<String, String> map = new HashMap<String, String>();
                // Every OK tap reports the same fixed value under this key.
                map.put("pretty_makeup_share_num", String.valueOf(100));
                EventReporter.report(context, "pretty_makeup", map);
                // The prompt fades out right away while the RateDialog stays shown over it.
                dismiss();
            }
        });

        Locale mLocale = Locale.getDefault();
        String language = mLocale.getLanguage();
        // Lowercased so a country code such as "CN" matches the lowercase comparison; any locale
        // other than zh-CN keeps the images set in the layout.
        String countryCode = mLocale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(countryCode)) {
                // CH_ZH
                rateImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_rate_img_ch));
                okButton.setImageResource(R.drawable.rate_ok_selector_ch);
                cancelButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_rate_cancel_ch));
            } else if ("tw".equals(countryCode)) {
                // TW_ZH

            }
        }
    }

    /**
     * Only the close icon is hidden at once; the rest stays visible while the background alpha
     * runs from 1 to 0 over 500 ms.
     */
    public void dismiss() {
        closeButton.setVisibility(INVISIBLE);
        ObjectAnimator backgroundHide = ObjectAnimator.ofFloat(backgroundLayout, "alpha", 1, 0);
        backgroundHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmap is released and the view removed only after the fade ends. A view
                // already removed by an earlier fade is left alone.
                setVisibility(GONE);
                // Only rateImage is recycled; the button images are left to the view system.
                recycleImage(rateImage);
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(RateView.this);
                }
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(backgroundHide);
        set.setDuration(500);
        set.start();
    }

    /**
     * The drawable must be a BitmapDrawable or the cast throws; a null view or null drawable does
     * nothing.
     */
    private void recycleImage(ImageView imageview) {
        if (imageview != null) {
            BitmapDrawable bd = (BitmapDrawable) imageview
                    .getDrawable();
            if (bd != null) {
                // Clearing the callback and the image before recycling keeps the ImageView from
                // drawing or invalidating through a recycled bitmap.
                imageview.setBackgroundResource(0);
                bd.setCallback(null);

                Bitmap d = bd.getBitmap();
                imageview.setImageBitmap(null);
                // The isRecycled check makes a second call on the same bitmap a no-op.
                if (d != null && !d.isRecycled()) {

                    d.recycle();
                }
            }
        }
    }
}
