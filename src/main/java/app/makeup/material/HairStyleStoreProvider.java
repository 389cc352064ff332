/*
 * Returns the hair style store list for one gender from shared storage, clearing the lock flag on
 * entries the user may use. It also exposes a thumbnail path list through the bitmap interface.
 * The gender is fixed at construction.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;
import app.makeup.unlock.AdFreeState;
import app.makeup.unlock.MaterialFilter;
import app.makeup.util.AssetBitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class HairStyleStoreProvider implements BitmapSource, MaterialListProvider {

    private Context context;
    private WBMaterialResStorage.Gender gender;
    private List<String> thumbPaths;

    public HairStyleStoreProvider(Context context, WBMaterialResStorage.Gender gender) {
        this.context = context;
        this.gender = gender;
        thumbPaths = new ArrayList<String>();
    }

    /**
     * Unlocks in place on the objects storage returns, so every holder of them sees the change. It
     * only ever clears the flag and never sets it. When the ad-free or premium state is TRUE,
     * every item is unlocked and MaterialFilter is not called, because of short-circuit
     * evaluation. A null state counts as not TRUE.
     */
    @Override
    public List<MakeupItem> getMaterials() {
        List<MakeupItem> all =  WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList(gender);
        for (MakeupItem m : all) {
            if (Boolean.TRUE.equals(AdFreeState.adFree.getValue()) || Boolean.TRUE.equals(AdFreeState.premium.getValue())
                    || MaterialFilter.isUnlocked(context, m)) {
                m.setLocked(false);
            }
        }
        return all;
    }

    @Override
    public Bitmap getBitmap(int index) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
        return AssetBitmapLoader.fromAsset(context.getResources(), thumbPaths.get(index));
    }

    @Override
    public int getCount() {
        return thumbPaths.size();
    }
}
