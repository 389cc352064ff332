/*
 * Routes the mosaic screen's bottom-bar input to the editing objects. Button clicks are matched by
 * view id and sent either to the MosaicEditor (undo, redo, eraser) or to the MosaicController
 * (cancel, confirm). Brush changes from touch-move reach the editor unchanged. bind must run
 * before any click or touch arrives, because those handlers use both fields without a null check.
 */
package com.obvivex.libbeautycommon.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.listener.TouchListener;
import com.obvivex.libbeautycommon.mosaic.MosaicEditor;

public class MosaicBottombarView extends FrameLayout implements TouchListener, BeautyPointView.PointTouchListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private MosaicController presenter;
	private MosaicEditor editor;

	protected MosaicBottombarView(Context context) {
		super(context);
	}

	public void bind(MosaicController presenter, MosaicEditor editor) {
		this.presenter = presenter;
		this.editor = editor;
	}


	@Override
	public void start() {

	}

	private void undo() { editor.undo(); }

	private void redo() { editor.redo(); }

	/**
	 * Passes null as the first argument and this bar as the second argument.
	 */
	private void cancelEdit() { presenter.onCancel(null, this); }

	private void confirmEdit() { presenter.onConfirm(null, this);}

	private void selectEraser() { editor.selectEraser(); }

	@Override
	public void onTouchMove(MotionEvent event, float sizeF, float alpha, float softnessF) { editor.changeBrush(sizeF, alpha, softnessF); }

	@Override
	public void onClick(View v) {
		// Ids that match none of the five buttons fall through and are ignored.
		int id = v.getId();
		if (id == R.id.btn_undo) {
			undo();
		} else if (id == R.id.btn_redo) {
			redo();
		} else if (id == R.id.btn_cancel) {
			cancelEdit();
		} else if (id == R.id.btn_confirm) {
			confirmEdit();
		} else if (id == R.id.btn_eraser) {
			selectEraser();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (editor != null) {
		}
	}

}
