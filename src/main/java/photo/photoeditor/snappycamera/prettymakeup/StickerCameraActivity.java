package photo.photoeditor.snappycamera.prettymakeup;

import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;

/**
 * The app's live makeup camera: the template with this app's result screens.
 */
public class StickerCameraActivity extends TemplateMakeupCameraActivityBest {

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
