/*
 * Keeps AdmobAdInfo entries by position key in an androidx LruCache. sizeOf is not overridden, so
 * each entry counts as 1 and the 1024 * 1024 limit means 1,048,576 entries.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import androidx.collection.LruCache;

public class AdmobCacheUtils {

    private LruCache<String,AdmobAdInfo> lruCache;

    public AdmobCacheUtils(){
        lruCache = new LruCache<>( 1024 * 1024);
    }

    public void setAdmobAdInfo(String pos, AdmobAdInfo adInfo) {
        if(lruCache.get(pos) != null) {
            lruCache.remove(pos);
        }

        lruCache.put(pos,adInfo);
    }

    public AdmobAdInfo getAdmobAdInfo(String pos) {
        return lruCache.get(pos);
    }

}
