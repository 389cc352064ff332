/*
 * Shows a gesture help card as an overlay: a GIF with a hint line inside a box sized from screen
 * metrics, a close button under it, and a background layer. showHint loads a GIF and recycles the
 * one it replaces. Tapping close runs dismiss, which slides the card up while fading the
 * background, then removes this view from its parent and frees the GIF. All sizes are set once in
 * initViews from fixed design ratios.
 */
package com.miribex.libmakeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libmakeup.R;

import java.io.IOException;

import org.cyvirix.lib.screen.ScreenInfoUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GestureHelpView extends FrameLayout {

    private int screenWidth;
    private int screenHeight;

    private FrameLayout helpImageContainer;

    private ImageView closeButton;
    private FrameLayout backgroundLayer;

    private int gifResId;

    private GifImageView gifView;
    /**
     * The drawable currently shown, kept so that it can be recycled when it is replaced or on
     * dismiss.
     */
    private GifDrawable gifDrawable;

    private TextView hintText;
    private Context context;

    /**
     * Pixel sizes computed once in initViews; dismiss reuses them to work out the slide distance.
     */
    private int helpTopMargin;
    private int helpLeftMargin;
    private int helpWidth;
    private int helpHeight;
    private int closeTopMargin;

    public GestureHelpView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gesture_help_layout, this, true);

        helpImageContainer = (FrameLayout) findViewById(R.id.ly_helpimg);
        backgroundLayer = (FrameLayout) findViewById(R.id.ly_bg);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        screenWidth = ScreenInfoUtil.getScreenHeight(context);
        screenHeight = ScreenInfoUtil.getScreenWidth(context);
        //按设计稿尺寸等比计算
        float resHelpWidth = 550f;
        float resHelpHeight = 800f;

        helpWidth = (int) (screenHeight * 0.6113f);
        // The height keeps the 550 by 800 design aspect; for example, a width of 660 px gives 660
        // × 800 / 550 = 960 px.
        helpHeight = (int) (helpWidth * resHelpHeight / resHelpWidth);

        helpTopMargin = (int) (screenWidth * 0.1333f);
        // The close button sits directly below the card, with its top at the card's bottom edge.
        closeTopMargin = helpTopMargin + helpHeight;
        // Splits the leftover space evenly across the same dimension used for the width, which
        // centers the card; for example, 1080 with a 660 card gives 210.
        helpLeftMargin = (int) ((screenHeight - helpWidth) / 2f);


        // This runs in the constructor, before any layout pass, so editing the params in place is
        // enough.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) helpImageContainer.getLayoutParams();
        lp.topMargin = helpTopMargin;
        lp.leftMargin = helpLeftMargin;
        lp.width = helpWidth;
        lp.height = helpHeight;

        FrameLayout.LayoutParams closeLp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeLp.topMargin = closeTopMargin;

        gifView = (GifImageView) findViewById(R.id.gif_sticker_hint);
        hintText = (TextView) findViewById(R.id.hint_text);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hintText.getLayoutParams();
        // The hint text starts at 628/785 of the card height and takes about a fifth of it; for
        // example, a 785 px card puts it 628 px down.
        layoutParams.topMargin = (int) (helpHeight * 628f / 785f);
        layoutParams.height = (int) (helpHeight * 0.19999999f);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * show sticker help hint
     */
    public void showHint(int gifResId, String hintText) {
        this.gifResId = gifResId;
        if (this.hintText != null) {
            this.hintText.setText(hintText);
        }
        try {
            // The new drawable is set on the view before the old one is recycled, so the view is
            // not left showing a recycled GIF.
            GifDrawable newGifDrawable = new GifDrawable(getResources(), this.gifResId);
            gifView.setImageDrawable(newGifDrawable);
            if (gifDrawable != null) {
                gifDrawable.recycle();
            }
            gifDrawable = newGifDrawable;
            gifDrawable.a(0);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animation close dismiss
     */
    public void dismiss() {
        // Hidden at once so that it takes no further taps during the 600 ms animation.
        closeButton.setVisibility(View.INVISIBLE);
        // Moves the card up by its height plus its top margin, which takes its bottom edge to the
        // top of this view.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(helpImageContainer, "translationY", -(helpHeight + helpTopMargin));
        animation1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide ends, the view removes itself from its parent and only then
                // frees the GIF.
                setVisibility(GONE);
                ((ViewGroup) getParent()).removeView(GestureHelpView.this);
                if (gifDrawable != null) {
                    gifDrawable.recycle();
                    gifDrawable = null;
                }
            }
        });

        ObjectAnimator animation2 = ObjectAnimator.ofFloat(backgroundLayer, "alpha", 1, 0);

        AnimatorSet set = new AnimatorSet();
        // Both animators run together, using the set's 600 ms duration.
        set.play(animation1).with(animation2);
        set.setDuration(600);
        set.start();
    }
}
