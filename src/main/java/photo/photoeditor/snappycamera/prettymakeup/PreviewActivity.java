package photo.photoeditor.snappycamera.prettymakeup;

import meltavik.best.libfacestickercamera.activity.TemplateStickerPreviewActivity;

/**
 * The photo result of the camera (and of an album pick from it): save, share or edit, then back
 * to the camera.
 */
public class PreviewActivity extends TemplateStickerPreviewActivity {

    @Override
    public Class getPreviewClass() {
        return StickerCameraActivity.class;
    }

    @Override
    public Class getEditorClass() {
        return MakeUp2Activity.class;
    }

    @Override
    public Class getShareClass() {
        return ShareActivity.class;
    }
}
