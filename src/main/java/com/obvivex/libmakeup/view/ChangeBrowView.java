/*
 * Builds the eyebrow makeup panel: a horizontal style list, a color list, and two vertical sliders
 * for color strength and blur. Every control restores its state from the static
 * MakeupStatus.BrowStatus fields and writes changes back, so the panel reopens as it was left.
 * Style taps, color taps and slider moves become calls on the bound MakeupChangeListener, where -2
 * in an argument slot marks a value that is not being changed. Tapping the already selected style
 * cycles the brow height and shows a hint, which BrowHintTimer fades out two seconds after the
 * last tap. bind must be called before the user touches anything, because the handlers call the
 * listener directly.
 */
package com.obvivex.libmakeup.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.ColorListAdapter;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import callback.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import material.ColorProvider;
import material.BrowProvider;

import app.makeup.util.MakeupViewAnimator;

import app.makeup.stats.StatsTracker;

import brow.BrowMakeupChangeListener;

/**
 * Registers itself as the click listener on both adapters: onDownloadItemClick handles style taps,
 * onItemClick2 handles color taps, and onProgressChanged2 relays download progress from the style
 * adapter.
 */
public class ChangeBrowView extends FrameLayout implements ColorListAdapter.ColorItemClickListener, DownloadListAdapter.DownloadItemClickListener {
    private Context context;
    private VerticalSeekBar colorSeekBar;
    private VerticalSeekBar blurSeekBar;
    private DownloadListAdapter styleAdapter;
    private ColorListAdapter colorAdapter;
    private RecyclerView colorRecyclerView;
    /**
     * Overlay passed to MakeupViewAnimator together with the color list whenever that list slides
     * in or out.
     */
    private View touchMaskView;
    private MakeupChangeListener makeupListener;
    /**
     * Receives the download progress relayed by onProgressChanged2; it is set through
     * setOnClickDownloadADProgressListener and has to be set before a download reports progress.
     */
    public DownloadListAdapter.DownloadProgressListener clickListener;

    // 眉毛高度
    private int heightState = 1;
    /**
     * Image and label inside hintLayout; their content is replaced on each height change.
     */
    private ImageView hintImage;
    private TextView hintText;
    private View hintLayout;//提示图
    /**
     * Created in the constructor before initViews runs; schedules the fade-out of hintLayout.
     */
    private BrowHintTimer hintTimer;
    // true while the hint fades out; style clicks other than "none" are ignored meanwhile
    private volatile boolean hintShowing = false;

    private boolean hintEnabled = false;
    /**
     * Created on the first hide message and reused afterwards, so its listener is attached only
     * once.
     */
    private ObjectAnimator hideAnimator;

    /**
     * Inflates the layout and wires every control; initBySkinLevel runs before any BrowStatus
     * field is read here.
     */
    private void initViews() {
        MakeupStatus.BrowStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_brow, this, true);
        hintLayout = findViewById(R.id.ly_hint_brow);
        hintImage = (ImageView) findViewById(R.id.hint_brow);
        hintText = (TextView) findViewById(R.id.hint_brow_txt);

        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Progress is restored before the change listener is attached, so restoring state sends
        // nothing to makeupListener.
        colorSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress);
        blurSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_blur_ratio);
        blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only a visible slider stores and reports its value, so while no style is chosen
                // the hidden sliders change nothing. For example, color progress 40 is shown as
                // "40", stored, and reported as onMakeupProgressChanged(true, 40, -2), which
                // leaves blur as it is.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    String txt = String.valueOf(progress);
                    progressText.setText(txt);
                    MakeupStatus.BrowStatus.sCurBrowColorProgress = progress;

                    makeupListener.onMakeupProgressChanged(true, progress, -2);
                }
            }
        });

        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // The shared progress label is hidden when the finger lifts; this goes through
                // VerticalSeekBar's second listener.
                progressText.setVisibility(View.GONE);
            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if (makeupListener == null) {
                    return;
                }
                if (blurSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    String txt = String.valueOf(progress);
                    progressText.setText(txt);
                    MakeupStatus.BrowStatus.sCurBrowBlurProgress = progress;
                    // Mirrors the color slider: the blur value goes in the last slot and -2 in the
                    // color slot, e.g. blur 25 gives (true, -2, 25).
                    makeupListener.onMakeupProgressChanged(true, -2, progress);
                }
            }
        });

        blurSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }
        });

        BrowProvider browProvider = new BrowProvider(getContext());
        RecyclerView hlv = (RecyclerView) findViewById(R.id.hlv_brow_style_bar);
        ((SimpleItemAnimator) hlv.getItemAnimator()).setSupportsChangeAnimations(false);

        hlv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The style items are the brow material list held by the WBMaterialResStorage singleton,
        // shown with the circle thumbnail layout and the selected and unselected backgrounds set
        // below.
        styleAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, browProvider, WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        styleAdapter.setSelectedBackgroundRes(R.drawable.circle_list_item_selected);
        styleAdapter.setUnselectedBackgroundRes(R.drawable.ic_brow_thumb_selected);
        hlv.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(this);

        touchMaskView = findViewById(R.id.touch_mask_view);
        ColorProvider colorProvider = new ColorProvider();
        colorRecyclerView = (RecyclerView) findViewById(R.id.list_brow_color);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), colorProvider);
        // The color list's selection and scroll position are both restored from
        // sCurSelectBrowColorPos.
        colorAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorRecyclerView.setAdapter(colorAdapter);
        int targetPos = MakeupStatus.BrowStatus.sCurSelectBrowColorPos;
        colorRecyclerView.smoothScrollToPosition(targetPos);
        colorAdapter.setOnItemClickListener(this);
        // A stored style of -1 means no brow, and adapter position 0 is the "none" item. The list
        // therefore selects 0, and both sliders and the color list start hidden.
        if (MakeupStatus.BrowStatus.sCurSelectBrowPos == -1) {//初始、无美妆
            // At skin color level 1 the stored blur is reset to 0 and pushed to the slider before
            // the slider is hidden.
            if (MakeupStatus.SkinColorLevel == 1) {
                MakeupStatus.BrowStatus.sCurBrowBlurProgress = 0;
            }
            blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);
            colorRecyclerView.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            hlv.smoothScrollToPosition(0);
        } else {
            // Any other stored style position is used directly as the adapter position.
            styleAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
            hlv.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        }


    }

    /**
     * hintTimer must exist before initViews runs, because height clicks handled after construction
     * call scheduleHide on it.
     */
    public ChangeBrowView(@NonNull Context context) {
        super(context);
        this.context = context;
        hintTimer = new BrowHintTimer();
        initViews();

    }

    @Override
    public void onDownloadItemClick(int position, String m) {
        // While the hint fades out, only position 0 moves the selection. Other taps leave the
        // adapter untouched and skip the handling below.
        if (position == 0 || !hintShowing) {
            styleAdapter.setSelectedPosition(position);
        }
        if (position == 0) {
            // "None" is stored as -1 rather than 0. The listener receives -1 for the style and -2
            // for the color slot.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
            colorSeekBar.setVisibility(INVISIBLE);
            blurSeekBar.setVisibility(INVISIBLE);
            makeupListener.onMakeupSelected(true, -1, -2);
            // The color list slides out only if it is visible, so a second tap on "none" does not
            // animate again.
            if (colorRecyclerView.getVisibility() == VISIBLE) {

                MakeupViewAnimator.slideOutBlockingTouch(colorRecyclerView, touchMaskView);
            }

        } else if (!hintShowing) {
            if (MakeupStatus.BrowStatus.sCurSelectBrowPos == position) {
                // clicking the selected style again cycles the brow height: middle -> high -> low -> middle
                if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == 1) {
                    // Tracing the cycle: stored height 1 becomes 2 with the high hint, 2 becomes 0
                    // with the low hint, and 0 becomes 1 with the middle hint.
                    heightState = 2;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = 2;
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hint_brow_high));
                    hintText.setText(getResources().getString(R.string.makeup_brow_height_high));
                    // Each tap restarts the two-second countdown, so the hint stays up while the
                    // user keeps tapping.
                    hintTimer.scheduleHide();
                } else if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == 2) {
                    heightState = 0;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = 0;
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hint_brow_low));
                    hintText.setText(getResources().getString(R.string.makeup_brow_height_low));
                    hintTimer.scheduleHide();
                } else if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == 0) {
                    heightState = 1;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = 1;
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hint_brow_center));
                    hintText.setText(getResources().getString(R.string.makeup_brow_height_middle));
                    hintTimer.scheduleHide();
                }


                // The fade-in runs only when the hint is GONE, which is its state after a finished
                // fade-out. If the hint is still up, only its image and text change.
                if (hintLayout.getVisibility() == View.GONE) {
                    hintLayout.setVisibility(VISIBLE);
                    final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(hintLayout, "alpha", new float[]{0.0F, 1.0F});
                    showAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // If the fade-in is cancelled, the hint is left fully opaque and
                            // visible.
                            hintLayout.setVisibility(View.VISIBLE);
                            hintLayout.setAlpha(1.0F);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                    });
                    showAnimator.setDuration(500);
                    showAnimator.start();
                }
                ((BrowMakeupChangeListener) makeupListener).setBrowHeight(heightState);
            } else {
                // Choosing a different style always starts at middle height (1), shows both
                // sliders and the color list, and reports the position with -2 for color.
                heightState = 1;
                MakeupStatus.BrowStatus.sCurSelectBrowHeight = 1;
                MakeupStatus.BrowStatus.sCurSelectBrowPos = position;
                if (colorSeekBar.getVisibility() != View.VISIBLE) {
                    colorSeekBar.setVisibility(VISIBLE);
                }
                if (blurSeekBar.getVisibility() != View.VISIBLE) {
                    blurSeekBar.setVisibility(VISIBLE);
                }
                if (colorRecyclerView.getVisibility() != VISIBLE) {
                    MakeupViewAnimator.slideInUnblockingTouch(colorRecyclerView, touchMaskView);
                }

                makeupListener.onMakeupSelected(true, position, -2);
            }
        }
        // Analytics run on every tap, including taps ignored during the fade, and log the stored
        // position, so "none" is logged as eyebrows(-1).
        Map<String, String> map = new HashMap<String, String>();
        map.put("A_MakeupMain_Eyebrows_Click", "eyebrows(" + MakeupStatus.BrowStatus.sCurSelectBrowPos + ")");
        StatsTracker.trackEvent("A_MakeupMain_Eyebrows_Click", map);
    }

    @Override
    public void onItemClick2(int position) {
        // A color tap stores the position, makes sure both sliders are visible, and reports -2 in
        // the style slot so that only the color changes.
        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = position;
        colorAdapter.setSelectedPosition(position);
        if (colorSeekBar.getVisibility() != VISIBLE) {
            colorSeekBar.setVisibility(VISIBLE);
        }
        if (blurSeekBar.getVisibility() != VISIBLE) {
            blurSeekBar.setVisibility(VISIBLE);
        }

        makeupListener.onMakeupSelected(true, -2, position);
    }


    /**
     * This listener is used by every handler; the height cycle additionally casts it to
     * BrowMakeupChangeListener, so the bound object must implement that interface.
     */
    public void bind(MakeupChangeListener listener) {
        this.makeupListener = listener;
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener listener) {
        clickListener = listener;
    }

    @Override
    public void onProgressChanged2(int id, int progress) {
        // Relays the adapter's download progress unchanged to clickListener.
        clickListener.onProgressChanged2(id, progress);
    }


    /**
     * hideRunnable is posted on the handler after a delay and, when it runs, sends message 1 back
     * to the same handler, which then starts hideAnimator.
     */
    public class BrowHintTimer {
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(1).sendToTarget();
            }
        };
        /**
         * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
         * that creates the view.
         */
        private HintHandler mHandler = new HintHandler();

        public void scheduleHide() {
            // Removing the pending runnable first makes repeated taps push the hide back instead
            // of stacking it: taps at 0 s and 1.5 s hide the hint at 3.5 s.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, 2 * 1000);
        }

        public class HintHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1, sent by hideRunnable, starts the fade.
                if (msg.what == 1) {
                    if (hideAnimator == null) {

                        hideAnimator = ObjectAnimator.ofFloat(hintLayout, "alpha", new float[]{1.0F, 0.0F});
                        hideAnimator.setDuration(500);
                        hideAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                hintShowing = true;


                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the fade the hint becomes GONE, so the next height tap
                                // fades it in again.
                                hintLayout.setVisibility(GONE);
                                hintShowing = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // Cancelling clears the flag but leaves the layout at whatever
                                // alpha it had reached.
                                hintShowing = false;

                            }


                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    hideAnimator.start();
                }
            }
        }

    }

}
