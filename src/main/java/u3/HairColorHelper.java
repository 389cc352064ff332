/*
 * Hair-colour tool built on SmearHelper, using no face points. apply takes the swatch colour with
 * colorOf, scales it by the brightness bar, and sets it with the strength on the registered hair
 * filter. That filter is also the smear target, and start and each change show the region.
 */
package u3;

import android.content.Context;
import android.graphics.Color;

import app.makeup.material.HairColorThumbProvider;

import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus;

import t3.HairColorFilter;
import t3.MakeupFilter;

/**
 * Hair colour: the colour of the chosen swatch over the hair region, lightened or darkened by the
 * brightness bar; the region can be smeared by hand.
 */
public class HairColorHelper extends SmearHelper {
    private final HairColorFilter filter = registered(HairColorFilter.class);

    public HairColorHelper(Context context, CanvasListener canvasListener) {
        // No face points are passed, because this helper does not take any.
        super(context, canvasListener, null);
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
        int pos = MakeupStatus.HairColorStatus.sCurSelectHairColorPos;
        // Position 0 counts as no colour, the same as a negative position.
        int color = pos <= 0 ? 0 : colorOf(new HairColorThumbProvider(context).getBitmap(pos));
        // The brightness strength is added to 0.5. A strength of 0.5 gives 1.0 and leaves the
        // colour unchanged, while a strength of 0 halves every channel.
        float light = 0.5f + strength(MakeupStatus.HairColorStatus.sCurHairBrightnessProgress);
        // Each channel is scaled and capped at 255. For example, red 200 at light 1.4 gives 280,
        // which is capped to 255. Color.rgb makes the result opaque.
        filter.setColor(Color.rgb(Math.min(255, (int) (Color.red(color) * light)),
                Math.min(255, (int) (Color.green(color) * light)), Math.min(255, (int) (Color.blue(color) * light))));
        // Any position of 0 or below turns the intensity off, matching the colour 0 above.
        filter.setIntensity(pos <= 0 ? 0f : strength(MakeupStatus.HairColorStatus.sCurHairColorProgress));
        showRegion();
    }
}
