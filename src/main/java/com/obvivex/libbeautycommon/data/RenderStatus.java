/*
 * Static flag shared process-wide, false until some caller sets it.
 */
package com.obvivex.libbeautycommon.data;

public class RenderStatus {

    public static boolean isFinishGPURender = false;
}
