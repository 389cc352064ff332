package com.obvivex.libmakeup.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import material.BrowProvider;

/**
 * The brow style pictures as loaded from their material, by list position, so that the brow
 * tool's sliders don't read them again on every move. Cleared when the editor closes.
 */
public class BrowOriData {
    private static final SparseArray<Bitmap> browBitmaps = new SparseArray<>();

    public static synchronized Bitmap getBrowBitmap(Context context, int position) {
        Bitmap bitmap = browBitmaps.get(position);
        if (bitmap == null) {
            bitmap = new BrowProvider(context).getBitmap(position);
            browBitmaps.put(position, bitmap);
        }
        return bitmap;
    }

    public static synchronized void clearDataAll() {
        browBitmaps.clear();
    }
}
