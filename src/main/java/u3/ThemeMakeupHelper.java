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
import t3.EyeLineFilter;
import t3.EyeShadowFilter;
import t3.FilterRegistry;
import t3.MakeupFilter;
import t3.SmearLipstickFilter;
import t3.ZalmeRexFilter;

/**
 * Theme: one look (brows, lips, liner, shadow, lashes, blush) from the theme's parameters, set on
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
        if (param == null) {
            setPart(BrowFilter.class, themes, pos, null, null, 0, scale);
            setPart(SmearLipstickFilter.class, themes, pos, null, null, 0, scale);
            setPart(EyeLineFilter.class, themes, pos, null, null, 0, scale);
            setPart(EyeShadowFilter.class, themes, pos, null, null, 0, scale);
            setPart(ZalmeRexFilter.class, themes, pos, null, null, 0, scale);
            setPart(BlushFilter.class, themes, pos, null, null, 0, scale);
        } else {
            ThemeParam.EyebrowsBean brow = param.getEyebrows();
            ThemeParam.LipcolorBean lip = param.getLipcolor();
            ThemeParam.EyelineBean line = param.getEyeline();
            ThemeParam.EyeshadowBean shadow = param.getEyeshadow();
            ThemeParam.ZalmerexBean lash = param.getZalmerex();
            ThemeParam.BlushBean blush = param.getBlush();
            setPart(BrowFilter.class, themes, pos, brow == null ? null : brow.getRes_name(),
                    brow == null ? null : brow.getColor(), brow == null ? 0 : brow.getProgress(), scale);
            setPart(SmearLipstickFilter.class, themes, pos, null,
                    lip == null ? null : lip.getColor(), lip == null ? 0 : lip.getProgress(), scale);
            setPart(EyeLineFilter.class, themes, pos, line == null ? null : line.getRes_name(),
                    line == null ? null : line.getColor(), line == null ? 0 : line.getProgress(), scale);
            setPart(EyeShadowFilter.class, themes, pos, shadow == null ? null : shadow.getRes_name(),
                    shadow == null ? null : shadow.getColor(), shadow == null ? 0 : shadow.getProgress(), scale);
            setPart(ZalmeRexFilter.class, themes, pos, lash == null ? null : lash.getRes_name(),
                    lash == null ? null : lash.getColor(), lash == null ? 0 : lash.getProgress(), scale);
            setPart(BlushFilter.class, themes, pos, blush == null ? null : blush.getRes_name(),
                    blush == null ? null : blush.getColor(), blush == null ? 0 : blush.getProgress(), scale);
        }
        canvasListener.setSeekProgress2(ThemeStatus.sCurThemeProgress);
        show();
    }

    private void setPart(Class<? extends MakeupFilter> cls, ThemeResourceManager themes, int pos, String resName,
                         String color, int progress, float scale) {
        MakeupFilter filter = registered(cls);
        filter.setMaterial(TextUtils.isEmpty(resName) ? null : themes.loadBitmap(pos, resName));
        filter.setColor(parseColor(color));
        filter.setIntensity(Math.min(1f, strength(progress) * scale));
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
    }
}
