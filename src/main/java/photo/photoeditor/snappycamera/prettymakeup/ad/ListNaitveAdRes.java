/*
 * Extends WBImageRes with two extra values, set and read through plain accessors: a
 * ListNativeAdInterface that supplies and draws the ad, and an int position in a list.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import org.obvivex.sysresource.resource.WBImageRes;

public class ListNaitveAdRes extends WBImageRes {
    private ListNativeAdInterface listNativeAdInterface;

    public ListNativeAdInterface getListNativeAdInterface() {
        return listNativeAdInterface;
    }

    public void setListNativeAdInterface(ListNativeAdInterface listNativeAdInterface) {
        this.listNativeAdInterface = listNativeAdInterface;
    }

    private int listpos;

    public int getListpos() {
        return listpos;
    }

    public void setListpos(int listpos) {
        this.listpos = listpos;
    }
}
