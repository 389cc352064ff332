/*
 * Frame that inflates the view_grid_view layout into itself from each of its three constructors,
 * so it works both when built in code and when inflated from XML; it adds no behaviour of its own.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

public class CameraGridView extends FrameLayout {
    private Context context;
    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this frame.
        LayoutInflater layoutInflater
                = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_grid_view, this, true);

        this.context = context;

    }

    public CameraGridView(Context context) {
        super(context);
        init(context);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
