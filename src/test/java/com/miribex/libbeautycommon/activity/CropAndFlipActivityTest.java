/*
 * Checks that CropAndFlipActivity, once set up, shows a single empty FrameLayout as its content.
 */
package com.miribex.libbeautycommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropAndFlipActivityTest {

    @Test
    public void opensWithTheCropLayout() {
        // setup() takes the activity through create, start and resume.
        CropAndFlipActivity activity = Robolectric.buildActivity(CropAndFlipActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // The frame holds no child views at this point.
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
