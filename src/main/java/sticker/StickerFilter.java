package sticker;

import android.graphics.ColorFilter;

/**
 * The tint that a sticker's renderer applies (the wig colour the user chose).
 */
public class StickerFilter {
    private final ColorFilter filterValue;

    public StickerFilter(ColorFilter filterValue) {
        this.filterValue = filterValue;
    }

    public ColorFilter getFilterValue() {
        return filterValue;
    }
}
