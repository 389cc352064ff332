/*
 * Builds a centred, lightly dimmed dialog that shows a spinner and an optional message; the
 * spinner animation is started whenever window focus changes.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.obvivex.sysutillib.R;

public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 得到自定义的progressDialog
	 */
	public static ProgressDialog createProgressDialog(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// Uses a fixed style and layout; a null or empty message hides the text view instead of
		// showing blank text.
		ProgressDialog dialog = new ProgressDialog(context, R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_custom);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.message)).setText(message);
		}
		// 按返回键是否取消
		dialog.setCancelable(cancelable);
		// 设置取消监听
		dialog.setOnCancelListener(cancelListener);
		// 设置居中
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Dims the content behind the dialog to 20% while the dialog shows.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 设置背景层透明度
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		return dialog;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Runs on every focus change, gained or lost; the view's background must be an
		// AnimationDrawable, or the cast throws.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		// 获取ImageView上的动画背景
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		// 开始动画
		spinner.start();
	}

}
