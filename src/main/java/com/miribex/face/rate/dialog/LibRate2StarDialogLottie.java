/*
 * Shows a star-rating dialog whose emoji, texts and button follow the number of stars picked, then
 * routes the rating: five stars open the app's Play Store page, one to four start email feedback,
 * and zero does nothing. showDialog has to be the entry point, because it builds the
 * FeedbackHelper the rate button uses and counts the showings in preferences. That count, together
 * with the selected stars, tags every analytics event logged on show, on rate and on cancel.
 */
package com.miribex.face.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.face.rate.R;
import com.miribex.face.rate.view.StarAnimView;

import util.DensityUtil;
import feedback.FeedbackHelper;
import app.makeup.util.EventTracker;
import util.PrefsUtils;
import util.StarEmojiUpdater;

public class LibRate2StarDialogLottie extends AlertDialog {

    private OnRateListener mOnRateListener;
    private Context mContext;

    private TextView mTitleTxt;
    private TextView mDetailTxt;

    /**
     * Stars picked in the StarAnimView; stays 0 until a pick, which keeps the rate button inert.
     */
    private int mCurSelectedNum;

    private Button mRateBtn;
    private ImageView mEmojiImg;

    /**
     * Built in showDialog from mContext cast to Activity, so the context given to the constructor
     * has to be an Activity.
     */
    private FeedbackHelper mLibRate2EmailFeedback;

    /**
     * One-based count of showDialog calls, persisted under face_rate / rate_star_times; a stored 2
     * gives 3 for this showing.
     */
    private int mShowTimes;

    public LibRate2StarDialogLottie(Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    protected LibRate2StarDialogLottie(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
        this.mContext = context;
    }


    public interface OnRateListener {
        void onRate(int star);
    }

    /**
     * Opens the market: URI for this app's own package; with no app able to handle it, a toast is
     * shown instead.
     */
    private void goToGooglePlay(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.lib2_face_rate_dialog_star_lottie, null);
        mEmojiImg = (ImageView) view.findViewById(R.id.icon_emoji);

        mTitleTxt = (TextView) view.findViewById(R.id.txt_title_info);
        mDetailTxt = (TextView) view.findViewById(R.id.txt_detail_info);

        StarAnimView mStartAnim = (StarAnimView) view.findViewById(R.id.star_Anim);
        mRateBtn = (Button) view.findViewById(R.id.btn_rate);

        mStartAnim.setOnStarSelectedListener(new StarSelectHandler());
        mRateBtn.setOnClickListener(new RateClickListener());


        setContentView(view);
        setCanceledOnTouchOutside(true);

        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Screen width less DensityUtil.dip2px(mContext, 50), leaving equal side gaps because
            // of the centered gravity.
            lp.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 50);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back press and outside taps both cancel; the event records the stars selected at that
        // moment, e.g. "2_cancel_3".
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventTracker.logEvent("Rate_2.0", "rate_pop_" + mShowTimes, mCurSelectedNum + "_cancel_" + mShowTimes);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    public void showDialog(String email, String title, OnRateListener onRateListener) {
        this.mOnRateListener = onRateListener;
        mLibRate2EmailFeedback = new FeedbackHelper((Activity) mContext);
        mLibRate2EmailFeedback.setEmail(email);
        mLibRate2EmailFeedback.setTitle(title);
        show();
//for 打点

        mShowTimes = PrefsUtils.getInt(mContext, "face_rate", "rate_star_times") + 1;
        // Saving the incremented count means the next showDialog continues from it; a stored 2
        // logs rate_pop_3 with ask_show_3.
        PrefsUtils.putInt(mContext, "face_rate", "rate_star_times", mShowTimes);
        EventTracker.logEvent("Rate_2.0", "rate_pop_" + mShowTimes, "ask_show_" + mShowTimes);
    }


    class StarSelectHandler implements StarAnimView.OnStarSelectedListener {

        @Override
        public void onStarSelected(int num) {
            mCurSelectedNum = num;

            // Zero dims the button to 30% alpha, five switches to the five-star label, and one to
            // four use the default label at full alpha.
            if (mCurSelectedNum == 0) {
                mRateBtn.setText(R.string.lib2_face_rate_rate_star_btn_txt);
                mRateBtn.setAlpha(0.3F);
            } else if (mCurSelectedNum == 5) {
                mRateBtn.setText(R.string.lib2_face_rate_rate_star5_btn_txt);
                mRateBtn.setAlpha(1F);
            } else {
                mRateBtn.setText(R.string.lib2_face_rate_rate_star_btn_txt);
                mRateBtn.setAlpha(1F);
            }
            // A new updater on each selection sets the emoji, title and detail text for num.
            new StarEmojiUpdater().update(num, mEmojiImg, mTitleTxt, mDetailTxt);
        }
    }

    class RateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // With no stars picked, the click is swallowed and the dialog stays open.
            if (mCurSelectedNum == 0) {
                return;
            }
            // The caller hears the rating before the redirect and the dismiss.
            if (null != mOnRateListener) {
                mOnRateListener.onRate(mCurSelectedNum);
            }

            if (mCurSelectedNum == 5) {
                goToGooglePlay(mContext);
            } else {
                mLibRate2EmailFeedback.startFeedback();
            }

            // dismiss() does not fire the cancel listener, so this showing logs only the rate
            // event below.
            dismiss();

            // Label joins stars and show count, e.g. 4 stars on the third showing gives
            // "4_rate_3".
            EventTracker.logEvent("Rate_2.0", "rate_pop_" + mShowTimes, mCurSelectedNum + "_rate_" + mShowTimes);
        }
    }

}
