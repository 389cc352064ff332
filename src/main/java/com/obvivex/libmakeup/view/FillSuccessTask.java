/*
 * Runs on the main thread after a successful storage fill. It rebuilds the store list from the
 * filled data for the current gender, then stops the spinner and re-enables refresh. It also hides
 * the no-network panel and shows the column switch that initView made invisible.
 */
package com.obvivex.libmakeup.view;

import android.view.View;

import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.material.HairStyleStoreProvider;

class FillSuccessTask implements Runnable {

    final RefreshFillListener fillListener;

    FillSuccessTask(RefreshFillListener fillListener) {
        this.fillListener = fillListener;
    }

    @Override
    public void run() {
        RefreshClickListener click = this.fillListener.click;
        WigStoreView owner = click.owner;
        owner.adapter.updateRemoteItems(new HairStyleStoreProvider(owner.getContext(), MakeupStatus.WigStatus.sCurGender));
        owner.adapter.notifyDataSetChanged();

        click.owner.clearRotateAnimation(click.refreshButton);
        click.refreshButton.setEnabled(true);
        click.noNetContainer.setVisibility(View.GONE);
        click.switchButton.setVisibility(View.VISIBLE);
    }
}
