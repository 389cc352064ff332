/*
 * Toolbar for camera tools that inflates view_camera_tools into itself and looks up six tool
 * slots, flashlight, countdown, vignette, grid lines, touch and settings, each as a container
 * layout and an icon image. The views are exposed as public fields, and this class attaches no
 * listeners and sets no icons, so all behaviour comes from the code that holds the fields. Every
 * constructor runs initViews, so the fields are filled as soon as the view exists.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

public class CameraToolsView extends FrameLayout {
    private Context context;

    /**
     * Container for each tool slot, looked up by ID from the inflated layout.
     */
    public FrameLayout flashlightLayout;
    public FrameLayout countdownLayout;
    public FrameLayout vignetteLayout;
    public FrameLayout gridlineLayout;
    public FrameLayout touchLayout;
    public FrameLayout settingLayout;

    /**
     * Icon inside the matching container.
     */
    public ImageView flashlightImage;
    public ImageView countdownImage;
    public ImageView vignetteImage;
    public ImageView gridlineImage;
    public ImageView touchImage;
    public ImageView settingImage;

    private void initViews(Context context) {
        LayoutInflater layoutInflater
                = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before the lookups below, since findViewById searches only children
        // already attached to this frame.
        layoutInflater.inflate(R.layout.view_camera_tools, this, true);

        this.context = context;

        flashlightLayout = findViewById(R.id.ly_camera_tools_flashlight);
        countdownLayout = findViewById(R.id.ly_camera_tools_countdown);
        vignetteLayout = findViewById(R.id.ly_camera_tools_vignette);
        gridlineLayout = findViewById(R.id.ly_camera_tools_gridline);
        touchLayout = findViewById(R.id.ly_camera_tools_touch);
        settingLayout = findViewById(R.id.ly_camera_tools_setting);

        flashlightImage = findViewById(R.id.img_camera_tools_flashlight);
        countdownImage = findViewById(R.id.img_camera_tools_countdown);
        vignetteImage = findViewById(R.id.img_camera_tools_vignette);
        gridlineImage = findViewById(R.id.img_camera_tools_gridline);
        touchImage = findViewById(R.id.img_camera_tools_touch);
        settingImage = findViewById(R.id.img_camera_tools_setting);
    }

    public CameraToolsView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CameraToolsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
}
