/*
 * Exercises the download list adapter in a Robolectric activity against a locally started material
 * content server. setUp clears the shared eyewear list, builds the adapter with a listener that
 * records picks and progress, and lays out a horizontal RecyclerView so view holders exist before
 * any click. The tests click thumbnails and poll with waitFor, which keeps idling the main looper
 * so work posted from background threads is delivered. After the list grows, layout runs again so
 * the new rows get holders.
 */
package com.obvivex.libmakeup.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.makeup.material.EyewearMaterial;
import app.makeup.resource.MakeupItem;
import contentserver.MaterialContentServer;

/**
 * A material list: built-in thumbnails, the fill entry that asks the content server, and the
 * download of a remote item.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListAdapterTest {
    private Activity activity;
    private RecyclerView list;
    private DownloadListAdapter adapter;
    /**
     * One "position:name" string per pick, in arrival order, so a pick that carries no name is
     * recorded as "1:null".
     */
    private final List<String> picks = new ArrayList<>();
    /**
     * Every progress value reported, in order; only the first and the last are checked.
     */
    private final List<Integer> progress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The fill and download clicks in both tests reach this server, so it is started before
        // the adapter exists.
        MaterialContentServer.start();
        // The storage is a process-wide singleton, so clearing its eyewear list here keeps earlier
        // server items out of the row counts asserted below.
        WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EyewearMaterial material = new EyewearMaterial(activity);
        adapter = new DownloadListAdapter(activity, R.layout.item_download_circle_thumb_list, material, material);
        adapter.setOnItemClickListener(new DownloadListAdapter.DownloadItemClickListener() {
            @Override
            public void onDownloadItemClick(int position, String name) {
                picks.add(position + ":" + name);
            }

            @Override
            public void onProgressChanged2(int position, int value) {
                progress.add(value);
            }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without this pass the RecyclerView has no children, and thumb() would fail on a null
        // view holder.
        layout();
    }

    @Test
    public void showsBuiltInsFillsFromServerAndDownloadsOne() throws Exception {
        // none, two built-ins and the fill entry, each with its thumbnail
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(thumb(i).getDrawable() instanceof BitmapDrawable);
        }
        thumb(1).performClick();
        assertEquals("1:null", picks.get(0));

        fill();
        // the fill entry gives way to the server's two eyewear materials
        assertEquals(3 + 2, adapter.getItemCount());
        MakeupItem item = WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes().get(0);
        assertFalse(item.isDownloaded());

        // Position 3 now holds the first server item, which is index 0 in the storage list read
        // above.
        thumb(3).performClick();
        // The download finishes off the main thread, and its pick is reported only when it is
        // done, so the test polls for the second entry.
        waitFor(() -> picks.size() == 2);
        assertEquals("3:" + item.getName(), picks.get(1));
        assertTrue(item.isDownloaded());
        assertTrue(new File(item.getContentFilePath(), "res.png").isFile());
        assertEquals(Integer.valueOf(0), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void failedDownloadShowsNoNetworkDialog() throws Exception {
        fill();
        // Stopping the server after the fill makes the download of the second server item, at
        // position 4, fail.
        MaterialContentServer.stop();
        thumb(4).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_no_net_confirm));
        // A failed download reports no pick at all.
        assertTrue(picks.isEmpty());
        dialog.findViewById(R.id.btn_no_net_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Clicking position 3 while it is still the fill entry starts the server query. Once five
     * items are counted, a second layout creates holders for the new rows.
     */
    private void fill() throws Exception {
        thumb(3).performClick();
        waitFor(() -> adapter.getItemCount() == 5);
        layout();
    }

    /**
     * Returns the row's thumbnail, and throws if the position has no laid-out holder.
     */
    private ImageView thumb(int position) {
        return (ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_thumb_list_item);
    }

    private void layout() {
        // Idling first applies any adapter changes posted to the main thread before the fixed 1080
        // x 200 measure and layout.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(1080, 200);
        list.layout(0, 0, 1080, 200);
    }

    /**
     * Checks the condition before each sleep, so a condition that already holds returns at once.
     * Otherwise it polls every 10 ms, idling the main looper each round, and fails with "timed
     * out" after 10 seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
