/*
 * Value object for one image load: the Context used to open assets, the image id, whether the id
 * names an asset, and the callback that receives the result. Equality depends only on the image
 * id, so ImageLoader's list lookups treat two requests for one id as the same entry.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * this class object is imageRequest.
 *
 *
 */
public class ImageRequest{

    /**
     * 回调接口
     *
     *
     */
    public interface LoadCallback {
        /**
         * Receives the bitmap, or null when loading failed, together with the request's image id.
         * A failed submission passes null for both.
         */
        public void onImageLoaded(Bitmap bitmap, String imgId);
    }

    private LoadCallback callback;

    private boolean fromAssets;
    private Context context;
    private String imageId;


    public ImageRequest( Context context, String imgId, boolean fromAssets, LoadCallback loadCallback) {
        this.context=context;
        this.callback = loadCallback;
        this.imageId = imgId;
        this.fromAssets = fromAssets;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ImageRequest other = (ImageRequest) obj;
        // A null id never equals anything but the same instance, not even another request whose id
        // is null.
        if (imageId == null) {
            return false;
        } else if (other.getImageId() == null) {
            return false;
        } else if (!imageId.equals(other.getImageId())) {
            return false;
        }
        return true;
    }

    /**
     * @return the callback
     */
    public LoadCallback getCallback() {
        return callback;
    }

    /**
     * 获取上下文
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return the imgUri
     */
    public String getImageId() {
        return imageId;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    /**
     * @param callback
     *            the callback to set
     */
    public void setCallback(LoadCallback callback) {
        // Replaces the callback in place, so a request already queued reports to the new callback.
        this.callback = callback;
    }



    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ImageRequest MediaItem.ImgId=" + imageId;
    }
}
