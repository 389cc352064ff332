/*
 * Checks FilterRegistry, which hands out one filter per class and builds a base FilterWrapper from
 * the other active filters. Blush and lipstick are given strength and masks, and brow is left
 * without strength. The lipstick base is expected to copy the blush filter, with the same colour
 * but as a new object. Once every strength is zero, the base is empty.
 */
package t3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.beauty.shape.FilterWrapper;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The editor bakes the other tools' filters into a tool's base: only the active ones, never the
 * tool's own, as copies.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRegistryTest {
    @Test
    public void theBaseHoldsTheOtherActiveFiltersAsCopies() {
        FilterRegistry registry = new FilterRegistry();
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // obtain returns the registry's single instance for each class, as the equality check
        // below confirms.
        BlushFilter blush = registry.obtain(BlushFilter.class);
        blush.setColor(0xFFCC6677);
        blush.setIntensity(0.5f);
        blush.setMask(mask);
        SmearLipstickFilter lip = registry.obtain(SmearLipstickFilter.class);
        lip.setIntensity(0.8f);
        lip.setMask(mask);
        // Obtained but given no strength, so it must not reach any base.
        registry.obtain(BrowFilter.class);   // no strength: not shown
        assertEquals(blush, registry.obtain(BlushFilter.class));

        // The lipstick base leaves lipstick out, so blush is the only active filter there and
        // copyFilter yields a blush.
        FilterWrapper base = registry.findFilter(SmearLipstickFilter.class);
        GPUImageFilter copy = base.copyFilter();
        assertTrue(copy instanceof BlushFilter);
        assertNotSame(blush, copy);
        assertEquals(0xFFCC6677, ((BlushFilter) copy).getColor());
        // With no tool given, the copy is not a MakeupFilter.
        assertFalse(registry.findFilter(null).copyFilter() instanceof MakeupFilter);

        lip.setIntensity(0f);
        blush.setIntensity(0f);
        // With every strength at zero, nothing is active and the base is empty.
        assertTrue(registry.findFilter(null).isEmpty());
    }
}
