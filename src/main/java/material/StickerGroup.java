/*
 * Carries one sticker group's id, names, icon, order and location type, plus the stickers
 * collected into it. addSticker appends stickers, and the list keeps them in the order they were
 * added. The list is created with the group, so it is never null.
 */
package material;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import org.obvivex.sysresource.resource.WBRes;

/**
 * A group of the sticker panel: built-in stickers and the server's groups of the same id share
 * one group.
 */
public class StickerGroup extends WBRes {
    private String groupId;
    private String groupUniqueName;
    private String groupName;
    private String groupIcon;
    private int groupOrder;
    private LocationType groupLocationType;
    /**
     * getStickers returns this same list, not a copy, so stickers added through it are also
     * counted by getStickerCount.
     */
    private final List<WBStickerMaterialRes> stickers = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupUniqueName(String groupUniqueName) {
        this.groupUniqueName = groupUniqueName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    public void setGroupLocationType(LocationType groupLocationType) {
        this.groupLocationType = groupLocationType;
    }

    public List<WBStickerMaterialRes> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void addSticker(WBStickerMaterialRes sticker) {
        stickers.add(sticker);
    }
}
