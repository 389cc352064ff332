/*
 * Base class for a horizontal camera bottom bar. A subclass supplies the layout and the id of the
 * container holding the item views. The constructor inflates the layout and makes each child
 * clickable, with its index as the tag. A click on a new item reports the view and index to the
 * listener, then marks only that item selected. setItemSelected moves the selection without
 * notifying, and setBottomBarClickEnabled switches click handling off or on as a whole.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DensityUtil;

import java.util.Locale;

public abstract class AbsCameraBottomBarView extends FrameLayout implements View.OnClickListener {
    private HorizontalScrollView scrollView;
    private ViewGroup itemsContainer;
    private OnBottomBarListener listener;
    private View selectedItem;
    private boolean clickEnabled = true;

    public interface OnBottomBarListener{
        void onItemClick(View item, int position);
    }

    public AbsCameraBottomBarView(@NonNull Context context) {
        super(context);
        initItems();
    }

    /**
     * Runs from the constructors, so getLayoutId and getBottomItemsContainerId are called before
     * subclass fields are initialized. They must not depend on subclass state.
     */
    private void initItems() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        itemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        // Requires the container's direct parent to be a HorizontalScrollView; any other parent
        // throws ClassCastException.
        scrollView = (HorizontalScrollView) itemsContainer.getParent();
        // For a Chinese-language locale, each item is resized to 1/5.5 of the screen width so
        // about five and a half items fit. For example, a 1080 px screen gives items 196 px wide.
        boolean simple = "zh".equals(Locale.getDefault().getLanguage());
        if (simple) {
            float width = DensityUtil.getScreenWidth(getContext()) / 5.5f;
            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                View child = itemsContainer.getChildAt(i);
                // The cast requires every child to carry LinearLayout params, so the container
                // must be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                child.getLayoutParams().width = (int) width;
                // The tag holds the child's index, which onClick reads back as the reported
                // position.
                child.setTag(i);
                child.setOnClickListener(this);
            }
        } else {
            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                View child = itemsContainer.getChildAt(i);
                child.setTag(i);
                child.setOnClickListener(this);
            }
        }
    }

    protected abstract int getLayoutId();
    protected abstract int getBottomItemsContainerId();

    public void setBottomBarClickEnabled(boolean enabled){
        this.clickEnabled = enabled;
    }

    public void setOnBottomBarListener(OnBottomBarListener listener) {
        this.listener = listener;
    }

    public AbsCameraBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initItems();
    }

    private void clearSelection() {
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            itemsContainer.getChildAt(i).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        if(clickEnabled) {
            // Tapping the already selected item does nothing, so the listener never fires twice in
            // a row for the same item.
            if (selectedItem != v) {
                selectedItem = v;
                if (listener != null) {
                    // The listener runs before the selection moves, so during the callback the
                    // previous item still shows as selected.
                    listener.onItemClick(v, (Integer) v.getTag());
                }
                clearSelection();
                v.setSelected(true);
            }
        }
    }

    /**
     * getChildAt returns null for an out-of-range index, so such an index throws
     * NullPointerException on the next steps.
     */
    public void setItemSelected(int index){
        View child = itemsContainer.getChildAt(index);
        clearSelection();
        child.setSelected(true);
        selectedItem = child;
    }
}
