/*
 * Adds a hidden loading overlay to an activity's decor view, reports whether it is visible, and
 * decides from a remote config value whether an ad should show. addLoadingView must run before
 * isLoadingShowing can return true.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.ms.intad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.ad.SysConfig;

import t4.a_2;

public class IntTrigAd extends FrameLayout {
    private Context mContext;
    private View lyShowAds;

    public IntTrigAd(Context context) {
        super(context);
    }

    public IntTrigAd(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void init(Context context) {
        try {
            this.mContext = context;
            if (this.mContext instanceof Activity) {
                View decorView = ((Activity) this.mContext).getWindow().getDecorView();
                if (decorView instanceof ViewGroup) {
                    this.lyShowAds = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(2131493142, this, false);
                    this.lyShowAds.setVisibility(View.GONE);
                    ((ViewGroup) decorView).addView(this.lyShowAds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLoadingView(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            // Passing this as parent with attachToRoot false yields the overlay's layout params
            // but attaches it to the decor view, not to this frame.
            this.lyShowAds = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(2131493142, this, false);
            // Starts hidden, so isLoadingShowing stays false until other code makes the overlay
            // visible.
            this.lyShowAds.setVisibility(View.GONE);
            ((ViewGroup) decorView).addView(this.lyShowAds);
        }
    }

    public boolean isLoadingShowing() {
        // Zero is View.VISIBLE; a null overlay, before any successful addLoadingView, gives false.
        return this.lyShowAds != null && this.lyShowAds.getVisibility() == 0;
    }

    public boolean shouldShowAd(String key) {
        boolean showAd = false;
        try {
            // This flag wins over everything below and returns false.
            if (a_2.a) {
                return false;
            }
            showAd = SysConfig.isADshow(100, com.google.firebase.remoteconfig.a_2.j().m(key));
            // This override applies only once isADshow has returned; an exception before this
            // point yields false.
            if (PrettyMakeupApplication.l) {
                return true;
            }
            return showAd;
        } catch (Exception e) {
            return showAd;
        }
    }
}
