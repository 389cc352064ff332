/*
 * Base for a bottom bar: the subclass supplies a layout and the id of the container holding the
 * items, and each child of that container becomes a clickable item. The items are sized so that
 * 5.5 of them fit the screen width, and each is tagged with its position, which click listeners
 * receive. One item at a time is shown as selected, and clicking the selected item again does
 * nothing.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import util.DensityUtil;

/**
 * 底部条目基类
 */
public abstract class AbsBottomBarView extends FrameLayout implements View.OnClickListener {

    private View selectedView;
    private ViewGroup itemsContainer;

    /**
     * Called from the superclass constructor, before subclass field initializers run, so the
     * result must not depend on subclass fields.
     */
    protected abstract int getLayoutId();

    protected abstract int getBottomItemsContainerId();

    private BottomBarListener bottomBarListener;

    private boolean bottomBarClickEnabled = true;

    public AbsBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupItems();
    }

    public AbsBottomBarView(Context context) {
        super(context);
        setupItems();
    }

    private void setupItems() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        itemsContainer = (ViewGroup) findViewById(getBottomItemsContainerId());
        // 屏幕宽度内显示5.5个条目
        float width = DensityUtil.getScreenWidth(getContext()) / 5.5f;
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            View child = itemsContainer.getChildAt(i);
            // Truncated to whole pixels: a 1080-pixel screen gives 196.36, so each item is 196
            // wide.
            child.getLayoutParams().width = (int) width;
            // The tag is read back in onClick as the item index.
            child.setTag(i);
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!bottomBarClickEnabled) {
            return;
        }
        if (selectedView == v) {
            return;
        }

        // The listener runs before the selected states are updated, so while it runs the previous
        // item is still drawn as selected.
        selectedView = v;

        if (bottomBarListener != null) {
            bottomBarListener.onBottomItemClick(v, (Integer) v.getTag());
        }

        clearSelection();
        v.setSelected(true);
    }

    private void clearSelection() {
        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            itemsContainer.getChildAt(i).setSelected(false);
        }
    }

    /**
     * 设置选择项
     *
     * @param index 选中项的索引
     */
    public void setItemSelected(int index) {
        // The index must be a valid child position; unlike a click, this does not call the
        // listener.
        View view = itemsContainer.getChildAt(index);
        clearSelection();
        view.setSelected(true);
        selectedView = view;
    }

    /**
     * The position of a bar item, -1 when it is not one.
     */
    public int getItemIndex(View item) {
        // Only direct children of the container count as items.
        return itemsContainer.indexOfChild(item);
    }

    /**
     * Scrolls the bar so that the item starts at its left edge (as far as the bar goes).
     */
    public void scrollToItem(int index) {
        View item = itemsContainer.getChildAt(index);
        // Scrolls only when the container's direct parent is a HorizontalScrollView; getLeft is
        // measured within the container, which is the scroll content.
        if (item != null && itemsContainer.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) itemsContainer.getParent()).smoothScrollTo(item.getLeft(), 0);
        }
    }

    /**
     * 设置底部Bar的监听
     */
    public void setOnBottomBarListener(BottomBarListener listener) {
        bottomBarListener = listener;
    }

    /**
     * 底部Bar的监听
     */
    public interface BottomBarListener {

        /**
         * 底部条目的点击
         * @param v 点击的view
         * @param index 点击的索引
         */
        void onBottomItemClick(View v, int index);
    }

    /**
     * 设置底部Bar的点击事件是否可用
     * @param enable 是否可用
     */
    public void setBottomBarClickEnabled(boolean enable) {
        bottomBarClickEnabled = enable;
    }

}
