/*
 * Fills the shared material storage from the local content server, then builds the hairstyle store
 * view with a proxy canvas listener and a stub wig controller. The proxy stores the second
 * argument of each showPurchasePanel call in purchaseAsks and returns null for every call. The
 * test lays the store out, taps the pro row, and checks that a purchase ask comes instead of a
 * download. It then unlocks the item and checks that a fresh provider no longer marks it pro.
 */
package com.obvivex.libmakeup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvivex.libbeautycommon.view.CanvasListener;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ModelFacePoints;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.makeup.material.HairStyleStoreProvider;
import app.makeup.material.WigProvider;
import app.makeup.resource.MakeupItem;
import app.makeup.unlock.MaterialFilter;
import contentserver.MaterialContentServer;
import sticker.StickerFilter;
import wig.WigController;

/**
 * The hairstyle store: a pro hairstyle goes to the purchase panel instead of downloading, until it
 * is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class WigStoreViewTest {
    /**
     * Second argument of each showPurchasePanel call, in order.
     */
    private final List<Object> purchaseAsks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MaterialContentServer.start();
        MakeupStatus.resetMakeUpStatus();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous listener can set the flag.
        final boolean[] filled = new boolean[1];
        WBMaterialResStorage.getSingletonInstance().fillStorage(activity, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                filled[0] = true;
            }

            @Override
            public void onFillFail() {
            }
        }, true);
        // Up to 500 rounds of 10 ms, about five seconds, idling the main looper so the fill
        // callback can run. onFillFail leaves the flag false, so a failed fill stops the test at
        // the assert.
        for (int i = 0; i < 500 && !filled[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(filled[0]);
    }

    @Test
    public void proHairstyleAsksForPurchaseUntilUnlocked() {
        // A dynamic proxy implements the whole interface without a class. In the handler, args[1]
        // is the second parameter of showPurchasePanel.
        CanvasListener canvas = (CanvasListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CanvasListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showPurchasePanel")) {
                        purchaseAsks.add(args[1]);
                    }
                    return null;
                });
        // Both methods do nothing, and the store filter is null.
        WigController wigs = new WigController() {
            @Override
            public void setResProvider(WigProvider provider) {
            }

            @Override
            public StickerFilter getStoreFilter() {
                return null;
            }
        };
        WigStoreView store = new WigStoreView(new ModelFacePoints(), activity, wigs, canvas);
        activity.setContentView(store);
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1920 px height lays the whole store out, so both rows of the list have holders.
        store.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        store.layout(0, 0, 1080, 1920);
        RecyclerView list = store.findViewById(R.id.wig_list);
        // the girls' hairstyles of the server: one free, one pro
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 1 of the Girl list is the same item shown at row 1.
        MakeupItem pro = WBMaterialResStorage.getSingletonInstance()
                .getHairStyleStoreMaterialResList(WBMaterialResStorage.Gender.Girl).get(1);
        assertTrue(pro.isVip());
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.iv_vip).getVisibility());

        item(list, 1).findViewById(R.id.iv_thumb_list_item).performClick();
        assertEquals(1, purchaseAsks.size());
        assertEquals(pro.getName(), ((MakeupItem) purchaseAsks.get(0)).getName());
        // Tapping the locked item asked for a purchase and left it undownloaded.
        assertFalse(pro.isDownloaded());

        // a video unlock keeps the item open from then on
        MaterialFilter.setUnlocked(activity, pro);
        // A new provider is built so the check reads the unlock state afresh rather than the pro
        // item fetched earlier.
        assertFalse(new HairStyleStoreProvider(activity, WBMaterialResStorage.Gender.Girl).getMaterials().get(1).isVip());
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
