/*
 * Foundation tool built on SmearHelper. The registered foundation filter is both the smear target
 * returned by getSmearFilter and the filter that apply sets from the foundation status. start and
 * every pick or slider move end in showRegion.
 */
package u3;

import android.content.Context;

import app.makeup.material.FoundationDataSource;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus;

import t3.MakeupFilter;
import t3.SmearFoundationFilter;

/**
 * Foundation: the chosen shade over the face region, as strong as the slider says; the region can
 * be smeared by hand.
 */
public class FoundationHelper extends SmearHelper {
    /**
     * Registered once for each helper. The same instance is handed to SmearHelper and configured
     * by apply.
     */
    private final SmearFoundationFilter filter = registered(SmearFoundationFilter.class);

    public FoundationHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints);
    }

    @Override
    MakeupFilter getSmearFilter() {
        return filter;
    }

    @Override
    public void start() {
        showRegion();
    }

    @Override
    public void applyProgress(boolean fromUser, int... values) {
        apply();
    }

    @Override
    public void applySelection(boolean fromUser, int... positions) {
        apply();
    }

    private void apply() {
        int pos = MakeupStatus.FoundationStatus.sCurSelectFoundationPos;
        // With no shade picked (a negative position), colour and intensity are both 0, so the
        // foundation is off. Position 0 is a real shade.
        filter.setColor(pos < 0 ? 0 : new FoundationDataSource().getColor(pos));
        filter.setIntensity(pos < 0 ? 0f : strength(MakeupStatus.FoundationStatus.sCurFoundationProgress));
        showRegion();
    }
}
