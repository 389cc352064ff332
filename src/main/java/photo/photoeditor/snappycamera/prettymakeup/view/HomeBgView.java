/*
 * Provides a View subclass with the three standard constructors and no drawing or attach logic of
 * its own, so whatever it shows comes from the superclass, such as a background set in layout XML.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HomeBgView extends View {

    public HomeBgView(Context context) {
        super(context);
    }

    public HomeBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
