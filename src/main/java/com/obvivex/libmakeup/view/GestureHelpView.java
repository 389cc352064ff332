/*
 * Full-screen help overlay that plays an animated GIF in a box sized from the screen, with a
 * caption in the box and a close button just below it. Sizes are computed once in the constructor.
 * showHint swaps in a new looping GIF and text. dismiss slides the box up off screen while the
 * background fades, then removes the view from its parent and frees the GIF.
 */
package com.obvivex.libmakeup.view;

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

import androidx.annotation.NonNull;

import util.DensityUtil;

import com.obvivex.libmakeup.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GestureHelpView extends FrameLayout {


    private Context context;
    private FrameLayout helpImageContainer;
    private FrameLayout backgroundLayout;
    private ImageView closeButton;
    private int screenWidth;
    private int screenHeight;
    private TextView hintText;
    private GifImageView gifImageView;

    public GestureHelpView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gesture_help_layout, this, true);
        helpImageContainer = (FrameLayout)this.findViewById(R.id.ly_helpimg);
        backgroundLayout = (FrameLayout)this.findViewById(R.id.ly_bg);
        closeButton = (ImageView)this.findViewById(R.id.iv_close);
        screenWidth = DensityUtil.getScreenWidth(context);
        screenHeight = DensityUtil.getScreenHeight(context);
        // help image keeps a 550:800 aspect ratio
        helpImageWidth = (int)(screenWidth * 0.6113f);
        // On a 1080 x 1920 screen the width is (int)(660.2) = 660 and the height is 660 * 800 /
        // 550 = 960.
        helpImageHeight = (int)(helpImageWidth * 800.0f / 550.0f);
        // On that screen the box starts (int)(255.9) = 255 px down, and the close button starts at
        // 255 + 960 = 1215, directly under the box.
        closeTopMargin = (int)(screenHeight * 0.1333f);
        closeButtonTopMargin = closeTopMargin + helpImageHeight;
        // Centres the box horizontally: (1080 - 660) / 2 = 210.
        helpLeftMargin = (int) ((screenWidth - helpImageWidth) * 1.0 / 2 );
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams)helpImageContainer.getLayoutParams();
        containerLayoutParams.topMargin = closeTopMargin;
        containerLayoutParams.leftMargin = helpLeftMargin;
        containerLayoutParams.width = helpImageWidth;
        containerLayoutParams.height = helpImageHeight;
        FrameLayout.LayoutParams closeButtonLayoutParams = (FrameLayout.LayoutParams)closeButton.getLayoutParams();
        closeButtonLayoutParams.topMargin = closeButtonTopMargin;

        gifImageView = (GifImageView)this.findViewById(R.id.gif_sticker_hint);

        hintText = (TextView)this.findViewById(R.id.hint_text);
        FrameLayout.LayoutParams hintTextLayoutParams = (FrameLayout.LayoutParams)hintText.getLayoutParams();
        // The caption sits at 628/785 of the box height, 768 on the 960 box, and is just under a
        // fifth of the box tall, which truncates to 191 there.
        hintTextLayoutParams.topMargin = (int)(helpImageHeight * 628.0f / 785);
        hintTextLayoutParams.height = (int) (helpImageHeight * 0.19999999f);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int gifResId;
    private int closeTopMargin;
    private int helpImageWidth;
    private int helpImageHeight;
    private int helpLeftMargin;
    private int closeButtonTopMargin;
    private GifDrawable gifDrawable;
    /**
     * Loads the GIF resource and hands it to the view, and only then recycles the previous
     * drawable, so the view never holds a recycled one. A loop count of 0 makes the GIF repeat
     * without end. If loading throws IOException, the old GIF keeps playing, though the text has
     * already changed.
     */
    public void showHint(int gifId, String hintInfo){
        gifResId = gifId;
        if(hintText != null){
            hintText.setText(hintInfo);
        }
        try {
            GifDrawable newGifDrawable = new GifDrawable(getResources(), gifResId);
            gifImageView.setImageDrawable(newGifDrawable);
            if (gifDrawable != null) {
                gifDrawable.recycle();
            }
            gifDrawable = newGifDrawable;
            gifDrawable.setLoopCount(0);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The close button is hidden at once. The box moves up by its height plus its top margin,
     * which puts its bottom edge at the top of the screen, while the background fades to 0 over
     * 600 ms. Cleanup runs when the animation ends, so the view must still have a ViewGroup parent
     * at that point.
     */
    public void dismiss(){
        closeButton.setVisibility(INVISIBLE);
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(helpImageContainer, "translationY",
                -( helpImageHeight + closeTopMargin));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                GestureHelpView.this.setVisibility(GONE);
                ((ViewGroup)GestureHelpView.this.getParent()).removeView(GestureHelpView.this);
                // The drawable is detached from the view before it is recycled, and the field is
                // nulled so a later showHint does not recycle it a second time.
                if (gifDrawable != null) {
                    gifImageView.setImageDrawable(null);
                    gifDrawable.recycle();
                    gifDrawable = null;
                }
            }
        });

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(backgroundLayout, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.play(slideAnimator).with(fadeAnimator);
        set.setDuration(600);
        set.start();
    }

}
