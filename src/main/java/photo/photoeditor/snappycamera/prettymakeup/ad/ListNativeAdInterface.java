/*
 * Contract for a native ad shown in a list. getIsSuccess reports whether loading succeeded, and
 * showAd binds the ad into the given icon, media, title, body, ad-choices and sponsored views.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

public interface ListNativeAdInterface {

    //广告是否加载成功
    boolean getIsSuccess();
    void showAd(Context context, ImageView adIcon, View mediaView, TextView adTitle, View adBody,
                TextView adBody2, ViewGroup adChoicesContainer, NativeAdView nativeAdView, TextView adSponsoredLabel);
}
