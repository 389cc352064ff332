package engine;

import android.content.Context;

import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import app.beauty.shape.FaceShapeFilter;
import app.makeup.FilterChainManager;
import defaults.ContrastDefaults;
import defaults.GlowDefaults;
import defaults.ModeDefaults;
import defaults.WarmthDefaults;
import makeup.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus.BeautyFilterStatus.FunType;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;

/**
 * The camera's face-shape beauty: one FaceShapeFilter in the chain, driven by the slim-face, eye,
 * nose and chin levels. Each level is kept in its defaults field (slim face WarmthDefaults.level,
 * eyes ModeDefaults.mode, nose ContrastDefaults.level, chin GlowDefaults.level), which the
 * beauty panel reads back.
 */
public class MakeupEngine {
    private final Context context;
    private final BeautyViewListener view;
    private FaceShapeFilter shapeFilter;
    private FunType funType = FunType.SLIMFACE;

    public MakeupEngine(Context context, BeautyViewListener view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Reuses the chain's face-shape filter, or adds a new one carrying the stored levels.
     */
    public void start() {
        FilterChainManager chain = FilterChainManager.Companion.getInstance();
        GPUDrawFilter filter = chain.findFilter(FaceShapeFilter.class);
        if (filter instanceof FaceShapeFilter) {
            shapeFilter = (FaceShapeFilter) filter;
        } else {
            shapeFilter = MakeupFilterFactory.createFaceShape(context);
            chain.addFilter(shapeFilter);
        }
        applyStoredLevels();
    }

    /**
     * Chooses the feature that applyLevel changes.
     */
    public void setFunType(FunType funType) {
        this.funType = funType;
    }

    public void applyLevel(boolean fromUser, int level) {
        switch (funType) {
            case SLIMFACE:
                WarmthDefaults.level = level;
                shapeFilter.setFaceRatio(level);
                break;
            case ENLARGEEYE:
                ModeDefaults.mode = level;
                shapeFilter.setEyeRatio(level);
                break;
            case NOSEWING:
                ContrastDefaults.level = level;
                shapeFilter.setSlimNoseRatio(level);
                break;
            case SHORTCHIN:
                GlowDefaults.level = level;
                shapeFilter.setShortFaceRatio(level);
                break;
            default:
                break;
        }
    }

    /**
     * Back to the default face shape.
     */
    public void reset() {
        WarmthDefaults.resetDefaults();
        ModeDefaults.resetDefaults();
        ContrastDefaults.resetDefaults();
        GlowDefaults.resetDefaults();
        applyStoredLevels();
    }

    private void applyStoredLevels() {
        shapeFilter.setFaceRatio(WarmthDefaults.level);
        shapeFilter.setEyeRatio(ModeDefaults.mode);
        shapeFilter.setSlimNoseRatio(ContrastDefaults.level);
        shapeFilter.setShortFaceRatio(GlowDefaults.level);
    }
}
