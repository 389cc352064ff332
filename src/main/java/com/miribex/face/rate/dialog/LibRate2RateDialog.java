/*
 * Shows a centered two-button prompt and forwards which button was tapped to a caller-supplied
 * listener. Callers go through showDialog, which stores the listener and then calls show(); the
 * first show runs onCreate, which inflates the layout, routes both buttons to this dialog's
 * onClick and sizes the window. Neither button dismisses the dialog in this code, so the listener
 * decides what follows, while a tap outside the dialog cancels it.
 */
package com.miribex.face.rate.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.miribex.face.rate.R;

import util.DensityUtil;

public class LibRate2RateDialog extends AlertDialog implements View.OnClickListener {
    private Context mContext;
    private Button mNegativeBtn;
    private Button mPositiveBtn;

    /**
     * Set by showDialog; while it is null, onClick ignores both buttons.
     */
    private OnBtnClickListener mOnBtnClickListener;

    public LibRate2RateDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.lib2_face_rate_dialog_rate, null);
        mNegativeBtn = (Button) view.findViewById(R.id.btn_negative);
        mPositiveBtn = (Button) view.findViewById(R.id.btn_positive);

        mNegativeBtn.setOnClickListener(this);
        mPositiveBtn.setOnClickListener(this);

        setContentView(view);
        setCanceledOnTouchOutside(true);

        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is the screen width less DensityUtil.dip2px(mContext, 100), and the centered
            // gravity splits that gap equally between the two sides.
            lp.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 100);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }


        view.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the tapped view's id picks the callback; any other
        // id is ignored.
        int id = v.getId();
        if (id == R.id.btn_negative) {
            if (null != mOnBtnClickListener) {
                mOnBtnClickListener.onNegativeClick();
            }
        } else if (id == R.id.btn_positive) {
            if (null != mOnBtnClickListener) {
                mOnBtnClickListener.onPositiveClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so this layout replaces the one AlertDialog installs, and it
        // happens on the first show() rather than at construction.
        init();

    }


    public interface OnBtnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Passing the listener before show() means taps have a target from the first frame; calling
     * this again replaces the previous listener.
     */
    public void showDialog(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
        show();
    }
}
