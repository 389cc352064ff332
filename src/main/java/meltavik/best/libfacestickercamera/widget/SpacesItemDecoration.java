/*
 * Adds spacing pixels to the left and right of each RecyclerView item, so neighbouring items sit
 * twice that far apart; e.g. spacing 8 gives 16 between items and 8 at each end.
 */
package meltavik.best.libfacestickercamera.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
