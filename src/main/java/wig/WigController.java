package wig;

import app.makeup.material.WigProvider;

import sticker.StickerFilter;

/**
 * The wig tool as the wig panels drive it: which wigs to take pictures and colours from, and the
 * tint the store previews get.
 */
public interface WigController {
    void setResProvider(WigProvider provider);

    StickerFilter getStoreFilter();
}
