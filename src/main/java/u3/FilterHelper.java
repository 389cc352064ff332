package u3;

import android.content.Context;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;

import e3.BeautyListener;
import e3.SelectionListener;

import j3.MakeupTask;

import t3.MakeupFilter;

/**
 * A tool that is one photo filter: every pick or slider move sets the filter from the tool's
 * status and shows the photo through it.
 */
abstract class FilterHelper<T extends MakeupFilter> extends MakeupTask implements BeautyListener, SelectionListener {
    final T filter;

    FilterHelper(Context context, CanvasListener canvasListener, FacePoints facePoints, Class<T> filterClass) {
        super(context, canvasListener, facePoints);
        filter = registered(filterClass);
    }

    /** Sets the filter from the tool's status: colour, material, strength. */
    abstract void configure();

    /** True when the tool has a fine-tune, whose button shows while the filter is active. */
    boolean fineTunable() {
        return true;
    }

    void show() {
        render(filter);
        if (fineTunable()) {
            canvasListener.setMaskVisible(filter.isActive());
        }
    }

    @Override
    public void start() {
        show();
    }

    @Override
    public void applyProgress(boolean fromUser, int... values) {
        configure();
        show();
    }

    @Override
    public void applySelection(boolean fromUser, int... positions) {
        configure();
        show();
    }

    public void destroy() {
    }
}
