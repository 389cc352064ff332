package app.border;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * The camera's ratio popup: square, 4:3 and full screen, a separator line, then the five
 * collage layouts (positions 4 to 8 pick the collage borders 1 to 5).
 */
public class BorderResourceList {
    private static final String[] NAMES = {"radio_1_1", "radio_4_3", "radio_16_9", "layout_line",
            "collage_1", "collage_2", "collage_3", "collage_4", "collage_5"};

    private final List<WBImageRes> resources = new ArrayList<>();

    public BorderResourceList(Context context) {
        for (String name : NAMES) {
            WBImageRes res = new WBImageRes();
            res.setContext(context);
            res.setName(name);
            res.setIconFileName("border/" + name + ".png");
            res.setIconType(WBImageRes.LocationType.ASSERT);
            resources.add(res);
        }
    }

    public List<WBImageRes> getResources() {
        return resources;
    }
}
