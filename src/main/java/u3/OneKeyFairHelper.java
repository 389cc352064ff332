/*
 * Builds a new fair filter from the stored beauty type and slider progress on start and on every
 * slider or feature change. It runs the filter over the source photo while a loading indicator
 * shows. When the result arrives, it becomes the shared fair photo and is displayed. The combined
 * filter of all registered tools is then selected again, so their effects are redrawn over the new
 * base, or cleared when there are none. On start the canvas is told of the click before the work
 * begins.
 */
package u3;

import android.content.Context;
import android.graphics.Bitmap;

import app.beauty.shape.FilterWrapper;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.FairStatus;

import e3.BeautyListener;

import j3.MakeupTask;

import l3.FilterProcessor;

import org.obvivex.instafilter.filter.OnPostFilteredListener;

import t3.FairFilter;
import t3.FilterRegistry;

/**
 * One-key beauty: smooths the face and its acne marks and tints it light (kind 1) or warm
 * (kind 0), as strong as the slider. The result is the fair photo every other tool starts from.
 */
public class OneKeyFairHelper extends MakeupTask implements BeautyListener {
    static final int LIGHT = 0xFFFFF1EA;
    static final int WARM = 0xFFD9A07A;

    public OneKeyFairHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints);
    }

    @Override
    public void start() {
        canvasListener.onOneKeyFairClick();
        apply();
    }

    @Override
    public void applyProgress(boolean fromUser, int... values) {
        apply();
    }

    @Override
    public void applyFeature(boolean fromUser, int... values) {
        apply();
    }

    private void apply() {
        FairFilter filter = new FairFilter();
        // Type 0 picks the warm tint; any other value, 1 included, picks the light one.
        filter.setColor(FairStatus.sCurBeautyType == 0 ? WARM : LIGHT);
        filter.setIntensity(strength(FairStatus.sCurFairProgress));
        filter.update(facePoints);
        canvasListener.showLoading();
        FilterProcessor.applyFilter(BmpData.getSrcBitmap(), filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                BmpData.sFairBmp = bitmap;
                canvasListener.setFilteredBitmap(bitmap);
                FilterWrapper all = FilterRegistry.Holder.get().findFilter(null);
                canvasListener.onSelectFilter(all.isEmpty() ? null : all.copyFilter());
            }
        });
    }
}
