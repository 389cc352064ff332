/*
 * Photo picker for one AI effect. It reads the material and the first-open and reselect flags from
 * its intent, logs analytics, and passes the tapped photo's uri with the material to
 * AIBoxProcessActivity. On a first open it lays a tips view over the content root; while that view
 * is visible, any key press hides it instead of reaching the parent.
 */
package photo.photoeditor.snappycamera.prettymakeup.aibox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sg.bribevo.activity.SinglePhotoSelectorActivity;

public class AIPhotoSelector extends SinglePhotoSelectorActivity {

    /**
     * Both flags default to false and are overwritten only when the matching extra is present.
     */
    private boolean firstOpenGallery = false;
    AIEffectBeanMaterial material;
    private boolean reselect = false;

    private void showTipsDialog() {
        if (firstOpenGallery) {


            FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "show");
            tipsView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_photoselector_tips, null);
            // -1 is MATCH_PARENT for width and height, so the tips view fills its parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.CENTER;
            // The tips view is added to the first child of the content frame, which is the
            // activity's layout root; the cast requires that root to be a ViewGroup.
            FrameLayout view = getWindow().getDecorView().findViewById(android.R.id.content);
            ((ViewGroup) view.getChildAt(0)).addView(tipsView, params);
            // The buttons are looked up after the tips view is attached, so findViewById can reach
            // them; both hide the view and differ only in the logged label.
            findViewById(R.id.okTipsTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "got");
                    tipsView.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.closeTipsIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup", "gallery_chooseimage_instroduce", "close");
                    tipsView.setVisibility(View.GONE);
                }
            });

        }
    }

    private View tipsView;

    void openProcessActivity(Uri uri) {

        // A null uri is ignored and nothing is launched.
        if (uri == null) {
            return;
        }
        if (material != null) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("aieffect_gallery_photoclick", null);

            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_click");
        }
        Intent intent = new Intent(this, AIBoxProcessActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("ai_material", material);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            material = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
            // A missing material finishes the activity and returns before any analytics, because
            // the lines below dereference material.
            if (material == null) {
                finish();
                return;
            }

            if (getIntent().hasExtra("AIBoxFirstOpenGallery")) {
                firstOpenGallery = getIntent().getBooleanExtra("AIBoxFirstOpenGallery", false);
            }
            if (getIntent().hasExtra("reselect")) {
                reselect = getIntent().getBooleanExtra("reselect", false);
            }
        }

        if (reselect){

            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_reselect_show");
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("aieffect_gallery_show", null);

        FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_show");
        showTipsDialog();
    }

    @Override
    public void onPhotoClick(Uri uri) {
        openProcessActivity(uri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, first closes a visible tips view and is consumed by returning
        // true.
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.GONE);
            return true;
        }
        // The back event is logged only in reselect mode; default key handling then runs.
        if (reselect){

            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_" + material.getGroup_name(), material.getName(), "ai_gallerypage_back");
        }
        return super.onKeyDown(keyCode, event);
    }
}
