/*
 * Runs on the main thread after a failed storage fill. It stops the refresh button's spin and
 * re-enables the button so the user can try again.
 */
package com.obvivex.libmakeup.view;

class FillFailTask implements Runnable {

    final RefreshFillListener fillListener;

    FillFailTask(RefreshFillListener fillListener) {
        this.fillListener = fillListener;
    }

    @Override
    public void run() {
        RefreshClickListener click = this.fillListener.click;

        click.owner.clearRotateAnimation(click.refreshButton);
        this.fillListener.click.refreshButton.setEnabled(true);
    }
}
