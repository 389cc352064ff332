/*
 * Forces a FrameLayout to a width-to-height ratio by rewriting its measure specs before the normal
 * measure pass. The offered width is kept and the height is derived from it, unless the offered
 * space already matches the ratio within 1 percent. The initial -1, or a ratio of 0, leaves
 * measuring unchanged.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AspectFrameLayout extends FrameLayout {
    /**
     * Width divided by height. A value of 0 or less turns the aspect logic off.
     */
    private double aspectRatio = -1;

    public AspectFrameLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(aspectRatio > 0) {
            int newWidth ;
            int newHeight;
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            int paddingWidth = getPaddingLeft() + getPaddingRight();
            int paddingHeight = getPaddingTop() + getPaddingBottom();
            int finalWidth = parentWidth - paddingWidth;
            int finalHeight = parentHeight - paddingHeight;
            double viewAspectRatio = (double)finalWidth / finalHeight;
            // Relative gap between the target ratio and the offered ratio. For example, a target
            // of 0.75 against 1080/1920 = 0.5625 gives 0.75/0.5625 - 1 ≈ 0.333, far past the 1
            // percent tolerance.
            double aspectDifference = aspectRatio / viewAspectRatio - 1;
            if (Math.abs(aspectDifference) >= 1e-2) {
                // With those numbers, height becomes 1080/0.75 = 1440 and width stays 1080.
                // Padding is added back when building the specs.
                newHeight = (int) (finalWidth / aspectRatio);
                newWidth = finalWidth;
            } else {
                newHeight = finalHeight;
                newWidth = finalWidth;
            }
            // EXACTLY specs make the children lay out against the computed size instead of the
            // size the parent offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth + paddingWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight + paddingHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(double ratio){
        // Zero is accepted here and switches the ratio logic off.
        if(ratio<0){
            throw new IllegalArgumentException("ratio < 0");
        }

        // Requests a new layout only when the ratio actually changes.
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
