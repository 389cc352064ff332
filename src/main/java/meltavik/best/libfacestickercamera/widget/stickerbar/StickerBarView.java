/*
 * A RelativeLayout that stores a listener of an empty interface; its protected constructor passes
 * a null context to the superclass.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.widget.RelativeLayout;

public class StickerBarView extends RelativeLayout{
    protected StickerBarView() {
        super(null);
    }
    public interface StickerBarViewListener{
        

    }
    private  StickerBarViewListener listener;

    public void setOnStickerBarViewListener(StickerBarViewListener stickerBarViewListener){
        this.listener=stickerBarViewListener;
    }
}
