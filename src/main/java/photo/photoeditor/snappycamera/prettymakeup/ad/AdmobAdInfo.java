/*
 * Plain holder for one native ad with an int type, a Date and a clicked flag, each read and
 * written through simple accessors. A new instance starts with 0, a null ad, a null date and
 * false.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Date;

public class AdmobAdInfo {

    int type;

    private NativeAd mNativeAd;

    Date mDate = null;


    boolean isClick = false;

    public boolean getIsclick() {
        return isClick;
    }

    public void setIsclick(boolean value) {
        isClick = value;
    }


    public int getType() {
        return type;
    }

    public AdmobAdInfo() {

    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setType(int value) {
        type = value;
    }

    public void setNativeAd(NativeAd ad) {
        mNativeAd = ad;
    }


    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }

}
