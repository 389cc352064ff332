package photo.photoeditor.snappycamera.prettymakeup;

import meltavik.best.libfacestickercamera.activity.TemplateVideoPreviewActivity;

/**
 * The video result of the camera: save or share, then back to the camera.
 */
public class VideoPreviewActivity extends TemplateVideoPreviewActivity {

    @Override
    public Class getNextActivityClass() {
        return StickerCameraActivity.class;
    }
}
