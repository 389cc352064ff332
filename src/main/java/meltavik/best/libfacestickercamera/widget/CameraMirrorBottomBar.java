/*
 * Bottom bar with one mirror button and six layout buttons numbered 1 to 6; each layout button
 * reports its number and shows a selected icon. A layout button's handler first calls
 * onModeSelected on the listener, if set, and then calls setCurBottomBarMode with the same number.
 * That method resets all six icons and puts the selected drawable on the matching button. The
 * mirror button only calls onMirrorClicked and never changes any icon.
 */
package meltavik.best.libfacestickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

public class CameraMirrorBottomBar extends LinearLayout {

    /**
     * One listener receives both mode and mirror events; while it is null, the layout buttons
     * still update their own icons.
     */
    private CameraStyleListener styleListener;

    /**
     * The mirror button is not one of the numbered modes, and resetIcons leaves it alone.
     */
    private ImageView mirrorButton;
    private ImageView lrButton;
    private ImageView tbButton;
    private ImageView lrThinButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView tbInvertedButton;

    public CameraMirrorBottomBar(Context context) {
        super(context);
        init();
    }

    public CameraMirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_mirror_bottom_bar, this, true);

        // Mode numbers follow this order: lr 1, tb 2, lr_thin 3, three 4, four 5, tb_inverted 6.
        mirrorButton = findViewById(R.id.img_camera_mirror);
        lrButton = findViewById(R.id.img_camera_lr);
        tbButton = findViewById(R.id.img_camera_tb);
        lrThinButton = findViewById(R.id.img_camera_lr_thin);
        threeButton = findViewById(R.id.img_camera_three);
        fourButton = findViewById(R.id.img_camera_four);
        tbInvertedButton = findViewById(R.id.img_camera_tb_inverted);

        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onMirrorClicked();
                }
            }
        });

        lrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    // The listener is called before the icons change, so it runs while the old
                    // selection is still shown; the other five handlers keep the same order.
                    styleListener.onModeSelected(1);
                }
                setCurBottomBarMode(1);
            }
        });

        tbButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(2);
                }
                setCurBottomBarMode(2);
            }
        });

        lrThinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(3);
                }
                setCurBottomBarMode(3);
            }
        });

        threeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(4);
                }
                setCurBottomBarMode(4);
            }
        });

        fourButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(5);
                }
                setCurBottomBarMode(5);
            }
        });

        tbInvertedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(6);
                }
                setCurBottomBarMode(6);
            }
        });
    }

    /**
     * Puts the unselected drawable back on all six mode buttons; setCurBottomBarMode calls this
     * first so the previous selection is cleared.
     */
    public void resetIcons() {
        lrButton.setImageResource(R.drawable.img_camera_tool_lr);
        tbButton.setImageResource(R.drawable.img_camera_tool_tb);
        lrThinButton.setImageResource(R.drawable.img_camera_tool_lr_thin);
        threeButton.setImageResource(R.drawable.img_camera_tool_three);
        fourButton.setImageResource(R.drawable.img_camera_tool_four);
        tbInvertedButton.setImageResource(R.drawable.img_camera_tool_tb_inverted);
    }


    /**
     * Can be called from outside to show a mode without notifying the listener; e.g. mode 3 resets
     * every icon and then gives lrThinButton its _select drawable. A number outside 1 to 6 matches
     * no case and leaves every button unselected.
     */
    public void setCurBottomBarMode(int mode) {
        resetIcons();
        switch (mode) {
            case 1:
                lrButton.setImageResource(R.drawable.img_camera_tool_lr_select);
                break;
            case 2:
                tbButton.setImageResource(R.drawable.img_camera_tool_tb_select);
                break;
            case 3:
                lrThinButton.setImageResource(R.drawable.img_camera_tool_lr_thin_select);
                break;
            case 4:
                threeButton.setImageResource(R.drawable.img_camera_tool_three_select);
                break;
            case 5:
                fourButton.setImageResource(R.drawable.img_camera_tool_four_select);
                break;
            case 6:
                tbInvertedButton.setImageResource(R.drawable.img_camera_tool_tb_inverted_select);
                break;
        }
    }


    /**
     * onModeSelected receives 1 to 6, in the order the buttons are wired in init.
     */
    public interface CameraStyleListener {
        void onModeSelected(int mode);
        void onMirrorClicked();
    }

    public void setCameraStyleListener(CameraStyleListener listener) {
        styleListener = listener;
    }

}
