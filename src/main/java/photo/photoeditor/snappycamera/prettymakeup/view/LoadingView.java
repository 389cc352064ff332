/*
 * Inflates a layout into itself and, each time it is attached to a window, shows or hides its root
 * according to the static loadingActive flag in MakeUp2Activity and starts a frame animation on
 * its icon. The flag is read only at attach time, so later changes to it take effect only when the
 * view is attached again.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import photo.photoeditor.snappycamera.prettymakeup.MakeUp2Activity;
import photo.photoeditor.snappycamera.prettymakeup.R;

public class LoadingView extends FrameLayout {
    private ImageView imageView;

    public LoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // attachToRoot true adds the inflated views as children of this FrameLayout, so
        // findViewById finds them right after.
        LayoutInflater.from(getContext()).inflate(R.layout.p4, this, true);
        imageView = (ImageView)findViewById(R.id.loading_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // INVISIBLE hides the content while keeping its space in the layout.
        if (MakeUp2Activity.loadingActive) {
            findViewById(R.id.root_root).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.root_root).setVisibility(View.INVISIBLE);
        }
        // The image is set again on every attach and must be an AnimationDrawable or the cast
        // throws ClassCastException; starting it here runs the animation from its first frame.
        imageView.setImageResource(R.drawable.d5);
        AnimationDrawable drawable = (AnimationDrawable)imageView.getDrawable();
        drawable.start();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
