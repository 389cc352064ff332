package app.makeup.res;

import app.makeup.resource.MakeupItem;

import java.util.List;

/**
 * One group of the content server's list; its id names the category (theme, eyeline, wig, ...).
 */
public class WholeBodyMakeupGroupItem {
    private final String id;
    private final List<MakeupItem> materials;

    public WholeBodyMakeupGroupItem(String id, List<MakeupItem> materials) {
        this.id = id;
        this.materials = materials;
    }

    public String getId() {
        return id;
    }

    public List<MakeupItem> getMaterials() {
        return materials;
    }
}
