/*
 * Builds the wig panel: a horizontal list of wig thumbnails, a horizontal color list, and two
 * vertical seek bars, one for wig strength and one for color strength. Each pick or slider move is
 * written into the static MakeupStatus.WigStatus and forwarded to the EffectController. That
 * controller must be set with setController before any user input and before the view is detached.
 * restoreSelection rebuilds the lists and bars from that shared status, and initView calls it once
 * all child views exist. Programmatic setProgress calls are wrapped by the ignore flags so that
 * they are not reported to the controller.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.controller.EffectController;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adapter.ColorListAdapter;
import com.miribex.libmakeup.adapter.DownloadThumbListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.resource.WigColorResManager;
import com.miribex.libmakeup.resource.WigResManager;

/**
 * Acts as its own listener for both adapters: thumb picks arrive in onThumbSelected, color picks
 * in onColorSelected, and download progress in onDownloadProgress.
 */
public class ChangeWigView extends FrameLayout implements ColorListAdapter.OnColorSelectListener, DownloadThumbListAdapter.OnThumbItemListener {

    private static String hairStylePackage = "salon.haircolor.womanhairstyle.hairstylechanger";
    private static String hairStyleHomeActivity = "com.sg.hairstyle.activity.HomeActivity";
    private static String hairStyleActivity = "com.sg.hairstyle.activity.HairStyleActivity";

    /**
     * wig thumbnail data
     */
    private WigResManager wigColorData;
    /**
     * wig thumbnail adapter
     */
    private DownloadThumbListAdapter wigThumbAdapter;
    /**
     * 假发缩略图列表
     */
    private RecyclerView wigThumbList;
    /**
     * wig color adapter
     */
    private ColorListAdapter colorAdapter;
    /**
     * 假发颜色列表
     */
    private RecyclerView colorList;

    /**
     * 处理假发效果的controller
     */
    private EffectController controller;

    /**
     * touch mask view
     */
    private View touchMaskView;

    /**
     * 调整假发颜色浓度
     */
    private VerticalSeekBar colorSeekBar;

    /**
     * 调整假发浓度
     */
    private VerticalSeekBar wigSeekBar;

    //为false时跳过下一次进度条的回调
    private boolean ignoreWigProgress = true;
    /**
     * Same rule for the color bar. Each flag is set back to true right after its programmatic
     * setProgress, whether or not a callback arrived.
     */
    private boolean ignoreColorProgress = true;

    //show hair style more--入口
    private HairStyleMoreListener hairStyleMoreListener;

    //选中假发后的提示回调
    public interface FirstShowHintListener {
        void onShowHint();
    }

    /**
     * Called after each pick of a wig other than position 0, not only the first one; it may stay
     * null.
     */
    private FirstShowHintListener firstShowHintListener;

    private Context context;

    public ChangeWigView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setOnHairStyleMoreListener(HairStyleMoreListener hairStyleMoreListener) {
        this.hairStyleMoreListener = hairStyleMoreListener;
    }

    //下载进度回调
    public DownloadThumbListAdapter.OnDownloadProgressListener downloadAdProgressListener;

    /**
     * onDownloadProgress forwards to this listener without a null check, so it has to be set
     * before the thumb adapter reports any progress.
     */
    public void setOnClickDownloadADProgressListener(DownloadThumbListAdapter.OnDownloadProgressListener downloadAdProgressListener) {
        this.downloadAdProgressListener = downloadAdProgressListener;
    }


    public void setOnFirstShowHintListener(FirstShowHintListener firstShowHintListener) {
        this.firstShowHintListener = firstShowHintListener;
    }

    private void initView() {
        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_wig, this, true);
        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_color_ratio);
        wigSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_ratio);
        // One shared label shows the value of whichever bar is being dragged; the stop-tracking
        // listeners hide it again.
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Moves that happen while the bar is hidden are neither stored nor applied.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    // A false flag marks a programmatic setProgress: the callback only turns the
                    // flag back on and leaves the label, the status and the controller alone.
                    if (!ignoreColorProgress) {
                        ignoreColorProgress = true;
                    } else {

                        if (progressText.getVisibility() != View.VISIBLE) {
                            progressText.setVisibility(View.VISIBLE);
                        }
                        progressText.setText(String.valueOf(progress));
                        // Stored so that restoreSelection can later put the bar back at this
                        // value.
                        MakeupStatus.WigStatus.sCurWigColorProgress = progress;
                        // Color strength goes through onProgressChanged, while the wig bar below
                        // uses onParamChanged with -2.
                        controller.onProgressChanged(true, progress);
                    }
                }
            }
        });
        // Stop tracking arrives through this second VerticalSeekBar listener; the stop handler of
        // the standard listener above is empty.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar SeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar SeekBar) {
                progressText.setVisibility(View.GONE);
            }
        });


        wigSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same visibility and suppression rules as the color bar, but the value goes to
                // sCurWigProgress and to the controller's onParamChanged.
                if (wigSeekBar.getVisibility() == View.VISIBLE) {
                    if (!ignoreWigProgress) {
                        ignoreWigProgress = true;
                    } else {
                        if (progressText.getVisibility() != View.VISIBLE) {
                            progressText.setVisibility(View.VISIBLE);
                        }
                        progressText.setText(String.valueOf(progress));
                        MakeupStatus.WigStatus.sCurWigProgress = progress;
                        controller.onParamChanged(true, -2, progress);
                    }
                }
            }
        });
        wigSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingTouchListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar SeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar SeekBar) {
                progressText.setVisibility(View.GONE);
            }
        });

        wigThumbList = (RecyclerView) findViewById(R.id.list_wig_thumb);

        ((SimpleItemAnimator) wigThumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off on the line above, so rebinding an item for a new
        // selection shows no cross-fade.
        wigThumbList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        wigColorData = new WigResManager(getContext());
        // The same WigResManager is passed as both data arguments; onThumbSelected later asks it
        // for the color of each wig.
        wigThumbAdapter = new DownloadThumbListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list, wigColorData, wigColorData);
        wigThumbList.setAdapter(wigThumbAdapter);
        wigThumbAdapter.setOnThumbItemListener(this);


        // Handed to ViewAnimUtil together with the color list whenever that list is shown or
        // hidden.
        touchMaskView = findViewById(R.id.touch_mask_view);


        WigColorResManager wigColorData2 = new WigColorResManager();
        colorList = (RecyclerView) findViewById(R.id.list_wig_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter(getContext(), wigColorData2);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnColorSelectListener(this);

        // Runs before setController can be called, so the suppressed progress callbacks inside it
        // keep the still-null controller untouched.
        restoreSelection();
    }

    /**
     * click wig thumbnail item; position 0 removes the wig
     */
    @Override
    public void onThumbSelected(int sCurSelectWigPos) {
        // The highlight moves first in both branches.
        wigThumbAdapter.setSelectedPos(sCurSelectWigPos);
        if (sCurSelectWigPos == 0) {
            //注意这里优先级，不能调换位置
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurWigProgress = 100;
            // Cleared just before setProgress so that its callback is swallowed, then set again
            // right after in case no callback came, for example when the progress was already 100
            // or the bar was hidden.
            ignoreWigProgress = false;
            wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
            ignoreWigProgress = true;
            // Passes the same -1 that is now stored in sCurSelectWigPos.
            controller.onItemSelected(true, -1);

            colorSeekBar.setVisibility(View.INVISIBLE);
            wigSeekBar.setVisibility(View.INVISIBLE);
            // The list is animated out only when it is visible, so a second tap on position 0 does
            // not repeat the animation.
            if (colorList.getVisibility() == View.VISIBLE) {
                com.miribex.libmakeup.util.ViewAnimUtil.hideWithMask(colorList, touchMaskView);
            }

        } else {
            MakeupStatus.WigStatus.sCurSelectWigPos = sCurSelectWigPos;
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigSeekBar.getVisibility() != View.VISIBLE) {
                wigSeekBar.setVisibility(View.VISIBLE);
            }
            if (colorList.getVisibility() != View.VISIBLE) {
                com.miribex.libmakeup.util.ViewAnimUtil.showWithMask(colorList, touchMaskView);
            }
            // Looks up the color position that WigResManager holds for this wig.
            int colorPos = wigColorData.getColorPos(sCurSelectWigPos);
            //有可能是-1，按0处理
            if (colorPos < 0) {
                colorPos = 0;
            }

            MakeupStatus.WigStatus.sCurSelectWigColorPos = colorPos;
            colorAdapter.setSelectedPos(colorPos);
            colorList.smoothScrollToPosition(colorPos);
            // Wig and color are sent together, so a single controller call applies both.
            controller.onItemsSelected(true, sCurSelectWigPos, colorPos);

            if (firstShowHintListener != null) {
                firstShowHintListener.onShowHint();
            }
        }
    }


    public void setController(EffectController controller) {
        this.controller = controller;
    }


    public interface HairStyleMoreListener {
    }

    @Override
    public void onColorSelected(int sCurSelectWigColorPos) {
        // Only the color bar is made visible here; the wig bar and the color list are left as
        // onThumbSelected set them.
        MakeupStatus.WigStatus.sCurSelectWigColorPos = sCurSelectWigColorPos;
        colorAdapter.setSelectedPos(sCurSelectWigColorPos);
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }
        // -2 goes in the wig slot of onItemsSelected, together with the new color position.
        controller.onItemsSelected(true, -2, sCurSelectWigColorPos);
    }

    /**
     * Rebuilds the panel from MakeupStatus.WigStatus without calling the controller, because both
     * setProgress callbacks are suppressed by the flags.
     */
    public void restoreSelection() {
        //必须放在setProgress前面
        ignoreWigProgress = false;
        ignoreColorProgress = false;
        colorSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigColorProgress);
        wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
        ignoreWigProgress = true;
        ignoreColorProgress = true;

        // -1 means no wig: thumb 0 is highlighted, and the color list and both bars are hidden at
        // once, without the animation that onThumbSelected uses.
        if(MakeupStatus.WigStatus.sCurSelectWigPos == -1){
            colorList.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            wigSeekBar.setVisibility(View.INVISIBLE);
            wigThumbAdapter.setSelectedPos(0);
            wigThumbList.smoothScrollToPosition(0);
        }else{
            wigThumbAdapter.setSelectedPos(MakeupStatus.WigStatus.sCurSelectWigPos);
            wigThumbList.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigPos);
            // The stored color position is used as is; onThumbSelected maps -1 to 0 before storing
            // it.
            colorAdapter.setSelectedPos(MakeupStatus.WigStatus.sCurSelectWigColorPos);
            colorList.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the controller whenever the view leaves the window, so setController must have
        // been called by then.
        controller.release();
    }


    //假发下载进度
    @Override
    public void onDownloadProgress(int positon, int progress) {
        downloadAdProgressListener.onDownloadProgress(positon, progress);
    }
}
