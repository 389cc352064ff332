package com.obvivex.libmakeup.data;

/**
 * Where a brow picture's landmarks sit, read with fastjson from its params text: points 33, 301
 * and 302 as x,y in the 200 x 150 brow template.
 */
public class BrowParam {
    private float[] pos33;
    private float[] pos301;
    private float[] pos302;

    public float[] getPos33() {
        return pos33;
    }

    public void setPos33(float[] pos33) {
        this.pos33 = pos33;
    }

    public float[] getPos301() {
        return pos301;
    }

    public void setPos301(float[] pos301) {
        this.pos301 = pos301;
    }

    public float[] getPos302() {
        return pos302;
    }

    public void setPos302(float[] pos302) {
        this.pos302 = pos302;
    }
}
