/*
 * A frame layout that inflates the beauty bar layout, sets the height of its container and passes
 * every progress change of its seek bar to one registered listener. Each constructor runs init,
 * which must run after the field initializers so that containerHeight is already 150 and progress
 * is 0.
 */
package meltavik.best.libfacestickercamera.widget.beautyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;

public class Beautybarview extends FrameLayout {
    private SeekBar seekBar;
    private Context context;
    private BeautyChangedListener listener;

    private int progress;
    /**
     * Written straight into LayoutParams.height, so it is a pixel value, not dp.
     */
    private int containerHeight = 150;

    public Beautybarview(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_beauty_bar, this, true);
        // The casts need ly_container to be a FrameLayout inside a FrameLayout parent, or a
        // ClassCastException is thrown. The height is changed in the existing params object before
        // the first layout, so no setLayoutParams call is made.
        LayoutParams params = (LayoutParams) ((FrameLayout) view.findViewById(R.id.ly_container)).getLayoutParams();
        params.height = containerHeight;

        seekBar = (SeekBar) view.findViewById(R.id.seekbar_beauty);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so changes made in code are reported like drags; changes
                // before a listener is set are dropped.
                if (listener != null) {
                    listener.onBeautyChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // At this point progress is still 0 and no listener can be set yet, so this initial value
        // is never reported.
        seekBar.setProgress(progress);
    }

    public Beautybarview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Beautybarview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface BeautyChangedListener {
        void onBeautyChanged(int progress);
    }

    /**
     * Replaces any earlier listener; passing null stops reporting.
     */
    public void setBeautyBarChangedListener(BeautyChangedListener listener) {
        this.listener = listener;
    }
}
