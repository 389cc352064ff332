/*
 * Handles taps on the store's refresh button by starting a storage fill whose result comes back
 * through RefreshFillListener. The button's enabled flag serves as the in-progress guard.
 */
package com.obvivex.libmakeup.view;

import android.view.View;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

class RefreshClickListener implements View.OnClickListener {

    final View refreshButton;
    final View noNetContainer;
    final View switchButton;
    final WigStoreView owner;

    RefreshClickListener(WigStoreView owner, View refreshButton, View noNetContainer, View switchButton) {
        this.owner = owner;
        this.refreshButton = refreshButton;
        this.noNetContainer = noNetContainer;
        this.switchButton = switchButton;
    }

    @Override
    public void onClick(View v) {
        // A disabled button means a fill is still pending. Only FillFailTask or FillSuccessTask
        // re-enable it, so repeated taps never start a second fill.
        if (!refreshButton.isEnabled()) {
            return;
        }
        refreshButton.setEnabled(false);
        owner.startRotateAnimation(refreshButton);
        WBMaterialResStorage.getSingletonInstance().fillStorage(owner.getContext(), new RefreshFillListener(this), true);
    }
}
