/*
 * A bottom bar that differs from AbsBottomBarView only in the layout id and the item-container id
 * it returns.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.obvivex.libmakeup.R;

public class MakeUpBottomBarView extends AbsBottomBarView {
    public MakeUpBottomBarView(@NonNull Context context) {
        super(context);
    }

    public MakeUpBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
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
