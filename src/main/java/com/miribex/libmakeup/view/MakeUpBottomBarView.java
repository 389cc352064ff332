/*
 * Concrete bottom bar for makeup; it only tells AbsBottomBarView which layout to inflate and which
 * view id holds the bottom items.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.libbeautycommon.view.AbsBottomBarView;
import com.miribex.libmakeup.R;

public class MakeUpBottomBarView extends AbsBottomBarView {

    public MakeUpBottomBarView(Context context) {
        super(context);
    }

    public MakeUpBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_makeup_bottom_bar;
    }

    @Override
    protected int getBottomItemsContainerId() {
        return R.id.bottom_makeup_items_container;
    }
}
