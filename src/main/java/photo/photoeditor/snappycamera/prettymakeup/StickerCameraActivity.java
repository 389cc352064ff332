package photo.photoeditor.snappycamera.prettymakeup;

import android.content.Intent;

import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;

/**
 * The app's live makeup camera: the template with this app's result screens.
 */
public class StickerCameraActivity extends TemplateMakeupCameraActivityBest {

    /**
     * A photo from the album goes to the photo result screen, as a shot would.
     */
    @Override
    public void openAlbum() {
        startActivity(new Intent(this, MkSinglePhotoSelectorActivity.class).putExtra("from_camera", true));
    }

    @Override
    public Class getSettingActivity() {
        return HomeSettingsActivity.class;
    }

    @Override
    public Class getPhotoShareActivity() {
        return ShareActivity.class;
    }

    @Override
    public Class getVideoShareActivity() {
        return ShareActivity.class;
    }

    @Override
    public Class getPhotoResultActivity() {
        return PreviewActivity.class;
    }

    @Override
    public Class getVideoResultActivity() {
        return VideoPreviewActivity.class;
    }
}
