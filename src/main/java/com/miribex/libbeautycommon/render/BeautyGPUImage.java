package com.miribex.libbeautycommon.render;

/**
 * Holds only the ScaleType enum; the class has no state or behavior.
 */
public class BeautyGPUImage {
 
    /**
     * 显示方式
     * <p>
     * {@link #CENTER_INSIDE}
     * {@link #CENTER_CROP}
     */
    public enum ScaleType {
        /**
         * 居中适应
         */
        CENTER_INSIDE,
        /**
         * 剪裁
         */
        CENTER_CROP
    }

}
