/*
 * A bare FrameLayout that only keeps the listener passed to setFinishLintener; FinishListener
 * declares no methods, so nothing is called through it here.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder for the self-timer's finish listener; the seconds themselves show in ShowMessage.
 */
public class CountDownTimerView extends FrameLayout {
    /**
     * Replaced by each setFinishLintener call; passing null clears it.
     */
    private FinishListener finishListener;

    public interface FinishListener {
    }

    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinishLintener(FinishListener listener) {
        this.finishListener = listener;
    }
}
