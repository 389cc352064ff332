/*
 * Holds one makeup theme as seven optional parts that all share PartBean's four fields. A
 * bean-style JSON reader fills it through the setters, so each accessor name, snake_case ones like
 * getRes_name included, carries the property name it is bound to; renaming one changes which key
 * it reads.
 */
package com.obvivex.libmakeup.data;

/**
 * A theme's parts, read with fastjson from its theme_params.txt. Each part names its picture
 * (res_name), its colour as a hex string, its strength 0..100 (progress) and, for brows, the
 * params text (params_name). A part the theme lacks is null.
 */
public class ThemeParam {
    /**
     * Each part field starts null and is set only through its setter, so read a part with a null
     * check.
     */
    private BlushBean blush;
    private EyebrowsBean eyebrows;
    private EyecolorBean eyecolor;
    private EyeshadowBean eyeshadow;
    private EyelineBean eyeline;
    private ZalmerexBean zalmerex;
    private LipcolorBean lipcolor;

    public BlushBean getBlush() {
        return blush;
    }

    public void setBlush(BlushBean blush) {
        this.blush = blush;
    }

    public EyebrowsBean getEyebrows() {
        return eyebrows;
    }

    public void setEyebrows(EyebrowsBean eyebrows) {
        this.eyebrows = eyebrows;
    }

    public EyecolorBean getEyecolor() {
        return eyecolor;
    }

    public void setEyecolor(EyecolorBean eyecolor) {
        this.eyecolor = eyecolor;
    }

    public EyeshadowBean getEyeshadow() {
        return eyeshadow;
    }

    public void setEyeshadow(EyeshadowBean eyeshadow) {
        this.eyeshadow = eyeshadow;
    }

    public EyelineBean getEyeline() {
        return eyeline;
    }

    public void setEyeline(EyelineBean eyeline) {
        this.eyeline = eyeline;
    }

    public ZalmerexBean getZalmerex() {
        return zalmerex;
    }

    public void setZalmerex(ZalmerexBean zalmerex) {
        this.zalmerex = zalmerex;
    }

    public LipcolorBean getLipcolor() {
        return lipcolor;
    }

    public void setLipcolor(LipcolorBean lipcolor) {
        this.lipcolor = lipcolor;
    }

    /**
     * The fields any part may carry; an absent string key leaves null and an absent progress
     * leaves 0, the int default.
     */
    public static class PartBean {
        private String res_name;
        private String params_name;
        private String color;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public String getParams_name() {
            return params_name;
        }

        public void setParams_name(String params_name) {
            this.params_name = params_name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        /**
         * Stores the value as given, with no clamping to the 0..100 range.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * These seven subclasses add no members; each part gets its own type so a field's declared
     * class names the part while the data shape stays in PartBean.
     */
    public static class BlushBean extends PartBean {
    }

    public static class EyebrowsBean extends PartBean {
    }

    public static class EyecolorBean extends PartBean {
    }

    public static class EyeshadowBean extends PartBean {
    }

    public static class EyelineBean extends PartBean {
    }

    public static class ZalmerexBean extends PartBean {
    }

    public static class LipcolorBean extends PartBean {
    }
}
