/*
 * Bottom bar of four fisheye style buttons that marks the chosen style and reports it to one
 * listener. init inflates the layout and gives each button a click handler. The handler calls
 * highlightStyle with that button's FisheyeStyle and then notifies the listener, if one is set.
 * highlightStyle can also be called from outside to set the marked style without a callback. The
 * blur button is hidden at the end of init, but highlightStyle still handles FISHEYE_BLUR.
 */
package meltavik.best.libfacestickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

public class CameraFisheyeBottomBar extends LinearLayout {

    public enum FisheyeStyle {
        FISHEYE_NORMAL,
        FISHEYE_BLACK,
        FISHEYE_WHITE,
        FISHEYE_BLUR
    }

    /**
     * Single listener; while it is null, clicks only change the highlight.
     */
    private OnFisheyeStyleChangeListener styleListener;

    /**
     * Package-private handles to the four clickable layouts, assigned in init.
     */
    View normalButton;
    View blackButton;
    View whiteButton;
    View blurButton;

    public CameraFisheyeBottomBar(Context context) {
        super(context);
        init();
    }

    public CameraFisheyeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottombar_camera_fisheye, this, true);
        normalButton = findViewById(R.id.ly_fisheye1);
        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFisheyeBottomBar.FisheyeStyle style = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_NORMAL;
                // Highlighting before the callback means the bar already shows the new style when
                // the listener runs; the other three handlers follow the same order.
                highlightStyle(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });

        blackButton = findViewById(R.id.ly_fisheye2);
        blackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFisheyeBottomBar.FisheyeStyle style = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;
                highlightStyle(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });

        whiteButton = findViewById(R.id.ly_fisheye3);
        whiteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraFisheyeBottomBar.FisheyeStyle style = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_WHITE;
                highlightStyle(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });

        blurButton = findViewById(R.id.ly_fisheye4);
        blurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLUR;
                highlightStyle(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });
        // GONE makes the blur button take no space in the layout; its click handler stays
        // attached, so it works again if the button is made visible.
        blurButton.setVisibility(View.GONE);
    }

    /**
     * Makes all four bg views visible, then hides only the one that matches style, so exactly one
     * is invisible after each call; e.g. FISHEYE_WHITE leaves bg_fisheye3 invisible and
     * bg_fisheye1, 2 and 4 visible.
     */
    public void highlightStyle(FisheyeStyle style) {
        findViewById(R.id.bg_fisheye1).setVisibility(VISIBLE);
        findViewById(R.id.bg_fisheye2).setVisibility(VISIBLE);
        findViewById(R.id.bg_fisheye3).setVisibility(VISIBLE);
        findViewById(R.id.bg_fisheye4).setVisibility(VISIBLE);
        switch (style) {
            case FISHEYE_NORMAL:
                findViewById(R.id.bg_fisheye1).setVisibility(INVISIBLE);
                break;
            case FISHEYE_BLACK:
                findViewById(R.id.bg_fisheye2).setVisibility(INVISIBLE);
                break;
            case FISHEYE_WHITE:
                findViewById(R.id.bg_fisheye3).setVisibility(INVISIBLE);
                break;
            case FISHEYE_BLUR:
                findViewById(R.id.bg_fisheye4).setVisibility(INVISIBLE);
                break;
        }
    }

    public void setOnFisheyeStyleChangeListener(OnFisheyeStyleChangeListener listener) {
        styleListener = listener;
    }

    public interface OnFisheyeStyleChangeListener {
        void onStyleChanged(FisheyeStyle style);
    }

}
