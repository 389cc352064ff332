/*
 * Lists AI effects and, when one is picked, opens AIPhotoSelector for it with a flag saying
 * whether to show the gallery tips; it also keeps a static reference to the live instance and
 * supplies the ai_reward ad manager.
 */
package photo.photoeditor.snappycamera.prettymakeup.aibox;

import app.ads.AdManager;

import android.content.Intent;
import android.os.Bundle;

import com.effect.ai.activity.AIEffectListActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;
import app.makeup.storage.EventReporter;

public class AIBoxEffectListActivity extends AIEffectListActivity {

    /**
     * Set on create and on resume, and cleared on destroy only while it still points at this
     * instance, so an older instance finishing does not wipe a newer one's reference.
     */
    public static AIBoxEffectListActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    public void openGallery(AIEffectBeanMaterial material) {
        super.openGallery(material);
        Intent intent = new Intent(this, AIPhotoSelector.class);
        intent.putExtra("ai_material", material);
        // The tips flag is true only when isAIBoxFirstOpenGallery holds and the material uses at
        // least one face. Recording the event is best-effort: an exception there is swallowed so
        // the gallery still opens.
        if (isAIBoxFirstOpenGallery(material) && material.getAi_face_num() > 0) {
            //是否谈过相册
            try {
                EventReporter.save(this, "AIBoxGalleryTips", material.getName(), "true");
            } catch (Exception e) {
            }

            intent.putExtra("AIBoxFirstOpenGallery", true);
        } else {
            intent.putExtra("AIBoxFirstOpenGallery", false);
        }
        intent.putExtra("reselect", false);
        startActivity(intent);
    }

    @Override
    protected AdManager getRewardAdManager() {
        return AdManager.getInstance("ai_reward");
    }
}
