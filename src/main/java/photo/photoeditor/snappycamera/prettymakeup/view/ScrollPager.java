/*
 * Stacks its children vertically and, after construction, scrolls its content down by the first
 * child's height so the second child comes into view. measureChildren sizes every child, and
 * onLayout places the first pageCount children one under another, then puts the second child below
 * the first. A page event listener is held and reached only through pageEventRunnable.
 */
package photo.photoeditor.snappycamera.prettymakeup.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollPager extends ViewGroup {
    private final Context context;
    /**
     * With the default of 1, the loop in onLayout places only the first child.
     */
    private int pageCount = 1;
    private Scroller scroller;

    private Handler handler = new Handler();

    private Runnable pageEventRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageEventListener != null) {
                pageEventListener.onPageEvent();
            }
        }
    };

    /**
     * Scrolls by this view's own height, which shows the second child when the first is exactly as
     * tall as this view.
     */
    private Runnable scrollToBottomRunnable = new Runnable() {
        @Override
        public void run() {
            scrollTo(0, getHeight());
        }
    };

    public ScrollPager(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < pageCount; i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            // Offsets are each child's own height times its index, which matches the real stacking
            // only when children share one height.
            int top = height * i;
            child.layout(0, top, child.getMeasuredWidth(), top + height);
        }

        // the second child is placed directly below the first one
        View child = getChildAt(1);
        // getChildAt(1) is null when there are fewer than two children, so layout needs at least
        // two.
        child.layout(0, getChildAt(0).getMeasuredHeight(), child.getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + child.getMeasuredHeight());
    }

    public ScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        this.context = context;

        // Posting runs the scroll later on the main thread, so the first child's height is read
        // after layout rather than in the constructor, where it is still 0.
        post(new Runnable() {
            @Override
            public void run() {
                int distance = getChildAt(0).getHeight();
                scrollTo(0, distance);
                postInvalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private boolean open;
    private OnPageEventListener pageEventListener;

    public void setOnPageEventListener(OnPageEventListener listener) {
        this.pageEventListener = listener;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public interface OnPageEventListener {
        void onPageEvent();
    }
}
