package u3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.beauty.shape.FilterWrapper;
import app.makeup.material.ThemeResourceManager;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.data.MakeupStatus.ThemeStatus;
import com.obvivex.libmakeup.data.ThemeParam;

import j3.MakeupTask;

import listener.MakeupChangeListener;

import t3.BlushFilter;
import t3.BrowFilter;
import t3.EyeContactFilter;
import t3.EyeLineFilter;
import t3.EyeShadowFilter;
import t3.FilterRegistry;
import t3.MakeupFilter;
import t3.SmearLipstickFilter;
import t3.ZalmeRexFilter;

/**
 * Theme: one look (brows, lips, liner, shadow, lashes, blush, lenses) from the theme's parameters, set on
 * those tools' filters; the slider scales the whole look. The base is the plain fair photo, so all
 * the tools' filters are shown together.
 */
public class ThemeMakeupHelper extends MakeupTask implements MakeupChangeListener {
    /** The theme's designed strength is at this slider value. */
    private static final float DESIGN_PROGRESS = 60f;

    public ThemeMakeupHelper(Context context, CanvasListener canvasListener, FacePoints facePoints) {
        super(context, canvasListener, facePoints);
    }

    @Override
    public void start() {
        show();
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
        int pos = ThemeStatus.sCurSelectThemePos;
        ThemeResourceManager themes = new ThemeResourceManager(context);
        ThemeParam param = pos > 0 ? themes.loadThemeParam(pos) : null;
        float scale = ThemeStatus.sCurThemeProgress / DESIGN_PROGRESS;
        setPart(BrowFilter.class, themes, pos, param == null ? null : param.getEyebrows(), scale);
        setPart(SmearLipstickFilter.class, themes, pos, param == null ? null : param.getLipcolor(), scale);
        setPart(EyeLineFilter.class, themes, pos, param == null ? null : param.getEyeline(), scale);
        setPart(EyeShadowFilter.class, themes, pos, param == null ? null : param.getEyeshadow(), scale);
        setPart(ZalmeRexFilter.class, themes, pos, param == null ? null : param.getZalmerex(), scale);
        setPart(BlushFilter.class, themes, pos, param == null ? null : param.getBlush(), scale);
        setPart(EyeContactFilter.class, themes, pos, param == null ? null : param.getEyecolor(), scale);
        canvasListener.setSeekProgress2(ThemeStatus.sCurThemeProgress);
        show();
    }

    /** Sets one part's filter from the theme's bean; a part the theme lacks is turned off. */
    private void setPart(Class<? extends MakeupFilter> cls, ThemeResourceManager themes, int pos,
                         ThemeParam.PartBean part, float scale) {
        MakeupFilter filter = registered(cls);
        String resName = part == null ? null : part.getRes_name();
        filter.setMaterial(TextUtils.isEmpty(resName) ? null : themes.loadBitmap(pos, resName));
        filter.setColor(part == null ? 0 : parseColor(part.getColor()));
        filter.setIntensity(part == null ? 0f : Math.min(1f, strength(part.getProgress()) * scale));
        filter.update(facePoints);
    }

    /** A theme colour: hex digits, with or without '#', with or without alpha; 0 for none. */
    static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        try {
            long value = Long.parseLong(hex, 16);
            return hex.length() <= 6 ? (int) value | Color.BLACK : (int) value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the fair photo through every tool's filter. */
    private void show() {
        FilterWrapper all = FilterRegistry.Holder.get().findFilter(null);
        canvasListener.onSelectFilter(all.isEmpty() ? null : all.copyFilter());
        canvasListener.setMaskVisible(!all.isEmpty());
    }
}
