package meltavik.best.libfacestickercamera.adapter;

import android.os.Handler;
import android.os.Looper;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

/**
 * Resets the loading state of the item at the given position once the
 * material storage has been filled, on the main thread.
 */
class MaterialFillListener implements WBMaterialResStorage.OnFillListener {
	final CameraDownloadListAdapter2 adapter;
    final int position;

    MaterialFillListener(CameraDownloadListAdapter2 adapter, int position) {
        this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onFillFail() {
		// Both outcomes are posted to the main looper, so adapter updates and the dialog run on
		// the main thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new FillFailRunnable(this));
	}

	@Override
	public void onFillSuccess() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new FillSuccessRunnable(this));
	}

}
