package store;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import image.loader.TextFiles;
import material.StickerGroup;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import org.obvivex.sysresource.resource.WBRes;

/**
 * The stickers built into the app: each folder under assets/sticker_camera/stickers holds
 * icon.png, params.txt (the sticker's scale and timing as JSON) and its frames in stickers/.
 * They form group 1, which the server's group 1 joins.
 */
public class LocalStickerStore {
    private static final String ROOT = "sticker_camera/stickers";
    private final Context context;

    public LocalStickerStore(Context context) {
        this.context = context;
    }

    public List<StickerGroup> getGroups() {
        List<StickerGroup> groups = new ArrayList<>();
        StickerGroup group = new StickerGroup();
        group.setGroupId("1");
        group.setGroupName("local");
        group.setName("local");
        group.setGroupLocationType(WBRes.LocationType.ASSERT);
        try {
            Set<String> names = new TreeSet<>();
            for (String entry : context.getAssets().list(ROOT)) {
                // one folder per sticker (some asset managers list the files inside as well)
                names.add(entry.split("/")[0]);
            }
            for (String name : names) {
                String dir = ROOT + "/" + name;
                WBStickerMaterialRes sticker = JSON.parseObject(TextFiles.readAsset(context, dir + "/params.txt"), WBStickerMaterialRes.class);
                sticker.setContext(context);
                sticker.setName(name);
                sticker.setUniqueName(name);
                sticker.setContentType(WBRes.LocationType.ASSERT);
                sticker.setIconType(WBRes.LocationType.ASSERT);
                sticker.setIconFileName(dir + "/icon.png");
                sticker.setSticker_file(dir + "/stickers");
                group.addSticker(sticker);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        groups.add(group);
        return groups;
    }
}
