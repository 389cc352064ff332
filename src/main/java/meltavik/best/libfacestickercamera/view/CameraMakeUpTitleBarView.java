/*
 * Bottom bar for the makeup camera: supplies its base class with the view_camera_makeup_bottom_bar
 * layout and the ID of the container holding the bar's items, and lets code mark one item selected
 * by its index.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meltavik.best.libfacestickercamera.R;

public class CameraMakeUpTitleBarView extends AbsCameraBottomBarView {
    public CameraMakeUpTitleBarView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }

    /**
     * Sets the flag only on child pos and leaves the others unchanged; pos must be a valid child
     * index of the container.
     */
    public void setSelectedPos(int pos) {
        ViewGroup bottomItems = findViewById(getBottomItemsContainerId());
        bottomItems.getChildAt(pos).setSelected(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_camera_makeup_bottom_bar;
    }

    public CameraMakeUpTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
