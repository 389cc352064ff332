/*
 * Passes storage fill results back to the UI by posting FillFailTask or FillSuccessTask to the
 * main looper. This way the view changes run on the UI thread, whatever thread reports the result.
 */
package com.obvivex.libmakeup.view;

import android.os.Handler;
import android.os.Looper;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

class RefreshFillListener implements WBMaterialResStorage.OnFillListener {

    final RefreshClickListener click;

    RefreshFillListener(RefreshClickListener clickListener) {
        this.click = clickListener;
    }

    @Override
    public void onFillFail() {
        new Handler(Looper.getMainLooper()).post(new FillFailTask(this));
    }

    @Override
    public void onFillSuccess() {
        new Handler(Looper.getMainLooper()).post(new FillSuccessTask(this));
    }
}
