/*
 * Checks three makeup panels against a helper that writes each call it gets as a short string into
 * the shared calls list. setUp resets the static makeup status and clears the eyelid and brow
 * lists, so only built-in rows are shown. The list tests set the panel as content and lay it out
 * with show, so that rows exist before a thumbnail is clicked. Assertions compare the exact
 * recorded call order and the static status fields.
 */
package com.obvivex.libmakeup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The panels show their items and hand picks and slider changes to the helper bound to them.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelBindingTest {
    private Activity activity;
    /**
     * Tests compare the whole list, so any extra or reordered call fails them.
     */
    private final List<String> calls = new ArrayList<>();

    /** A helper as the editor binds it: it hears the panel's calls under the e3 names. */
    private class RecordingHelper implements listener.MakeupChangeListener, brow.BrowMakeupChangeListener {
        @Override
        public void applyProgress(boolean fromUser, int... values) {
            calls.add("progress " + Arrays.toString(values));
        }

        @Override
        public void applySelection(boolean fromUser, int... positions) {
            calls.add("select " + Arrays.toString(positions));
        }

        @Override
        public void setBrowHeight(int height) {
            calls.add("height " + height);
        }
    }

    @Before
    public void setUp() {
        // The status fields are static, so a pick made in one test would otherwise still be set in
        // the next.
        MakeupStatus.resetMakeUpStatus();
        // built-in items only (another test may have filled the lists from the server)
        WBMaterialResStorage.getSingletonInstance().getEyelidMaterialResList().clear();
        WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eyelidPanelShowsStylesAndReportsPickAndSlider() {
        ChangeEyeLidView panel = new ChangeEyeLidView(activity);
        panel.bind(new RecordingHelper());
        show(panel);
        RecyclerView list = panel.findViewById(R.id.hlv_eyelid_style_bar);
        assertEquals(4, list.getChildCount());
        assertTrue(thumb(list, 1).getDrawable() instanceof BitmapDrawable);
        SeekBar bar = panel.findViewById(R.id.seekbar_adjust_eyelid_ratio);
        // The slider stays hidden until a style is picked.
        assertEquals(View.INVISIBLE, bar.getVisibility());

        thumb(list, 1).performClick();
        bar.setProgress(30);
        // A pick reports the chosen position followed by -2, then the slider reports 30 once.
        assertEquals(Arrays.asList("select [1, -2]", "progress [30]"), calls);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1, MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        assertEquals(30, MakeupStatus.EyeLidStatus.sCurEyelidProgress);

        // "none" clears the style and hides the slider, whose changes then reach nobody
        thumb(list, 0).performClick();
        bar.setProgress(50);
        // Picking "none" reports -1 in place of a position.
        assertEquals("select [-1, -2]", calls.get(2));
        // The size stays at 3 because the later setProgress(50) adds no call.
        assertEquals(3, calls.size());
        assertEquals(-1, MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
    }

    @Test
    public void browRetapCyclesTheHeight() {
        ChangeBrowView panel = new ChangeBrowView(activity);
        panel.bind(new RecordingHelper());
        show(panel);
        RecyclerView list = panel.findViewById(R.id.hlv_brow_style_bar);
        // The first tap selects the row. The two retaps on the same row report heights 2 and then
        // 0 instead of another select.
        thumb(list, 1).performClick();
        thumb(list, 1).performClick();
        thumb(list, 1).performClick();
        assertEquals(Arrays.asList("select [1, -2]", "height 2", "height 0"), calls);
    }

    @Test
    public void sliderPanelReportsZeroAsOff() {
        MakeupStatus.WhiteToothStatus status = new MakeupStatus.WhiteToothStatus();
        // The panel is handed the status object directly, and the last assertion reads its
        // progress back from that object.
        ChangeProgressView panel = new ChangeProgressView(activity, status);
        panel.bind(new RecordingHelper());
        SeekBar bar = panel.findViewById(R.id.seekbar_adjust_progress);
        // These setProgress calls reach the helper without any layout, so this test skips show.
        bar.setProgress(40);
        bar.setProgress(0);
        // A progress of 0 is reported as -1 and is also stored as -1 at index 0 of the status.
        assertEquals(Arrays.asList("progress [40]", "progress [-1]"), calls);
        assertEquals(-1, status.getProgress()[0]);
    }

    /**
     * Gives the panel exactly 1080 px of width and at most 1920 px of height, then lays it out at
     * its measured height so the RecyclerView creates its rows.
     */
    private void show(View panel) {
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, 1080, panel.getMeasuredHeight());
    }

    private static ImageView thumb(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_thumb_list_item);
    }
}
