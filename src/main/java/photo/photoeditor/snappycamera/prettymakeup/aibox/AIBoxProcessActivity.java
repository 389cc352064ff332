/*
 * Runs an AI effect on the chosen photo, saves the result as a PNG under DCIM, and passes the
 * saved uri and path to ShareActivity. It sends the user back to the effect list or, for a new
 * photo, to AIPhotoSelector in reselect mode. It also gives the parent class the ai_native and
 * ai_reward ad managers and the ad-free state.
 */
package photo.photoeditor.snappycamera.prettymakeup.aibox;

import app.ads.AdManager;

import app.makeup.unlock.AdFreeState;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.effect.ai.activity.MainProcessBeforeAdActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import photosave.ImageSaver;
import photosave.listener.ImageSaveCallback;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;
import photo.photoeditor.snappycamera.prettymakeup.R;
import photo.photoeditor.snappycamera.prettymakeup.ShareActivity;

public class AIBoxProcessActivity extends MainProcessBeforeAdActivity {

    /**
     * shareUri and sharePath are filled by the save callback; jumpToShare acts only when both are
     * non-null.
     */
    private Uri shareUri;
    private String sharePath;

    void jumpToShare() {
        // A save that reports a null uri leaves shareUri unset, so no share screen opens.
        if (shareUri != null && sharePath != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("keyShareBmp", shareUri.toString());
            intent.putExtra("keyShareBmpPath", sharePath);
            intent.putExtra("isFromAIBox", true);
            intent.putExtra("ai_material", proceedingMaterial);
            startActivity(intent);
            // Finishing removes this screen, so going back from sharing does not return here.
            finish();
        }

    }

    @Override
    protected void jumpAIListActivity() {
        startActivity(new Intent(this, AIBoxEffectListActivity.class));
    }

    @Override
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial material) {
        Intent intent = new Intent(this, AIPhotoSelector.class);
        // CLEAR_TOP reuses an AIPhotoSelector already in the task and removes the activities above
        // it. With reselect set to true, the selector logs its reselect events, and the first-open
        // flag set to false keeps the tips hidden.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ai_material", material);
        intent.putExtra("AIBoxFirstOpenGallery", false);
        intent.putExtra("reselect", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void topToShare(Bitmap bmp) {
        super.topToShare(bmp);
        findViewById(R.id.loadingIndicatorRL).setVisibility(View.VISIBLE);
        // The loading overlay is shown first and the save runs with a callback. On success the
        // back button becomes clickable again and the share step runs; on error only the overlay
        // is hidden.
        ImageSaver.saveBitmap(getApplicationContext(), bmp, SaveDIR.DCIM, Bitmap.CompressFormat.PNG, new ImageSaveCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSaved(String path, Uri uri) {
                findViewById(R.id.backToMaterialListBt).setClickable(true);
                if (uri != null) {
                    shareUri = uri;
                }
                sharePath = path;
                jumpToShare();
            }

            @Override
            public void onSaveError(Exception e) {
                hideLoading();
            }

            private void hideLoading() {
                findViewById(R.id.loadingIndicatorRL).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected app.ads2.AdManager getNativeManger() {
        return app.ads2.AdManager.getInstance(PrettyMakeupApplication.getAppContext(), "ai_native");
    }

    @Override
    protected AdManager getReWardAdManager() {
        return AdManager.getInstance("ai_reward");
    }

    @Override
    protected boolean isNoAdUser() {
        return AdFreeState.state.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
