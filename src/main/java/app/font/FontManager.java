/*
 * Resolves Typeface objects for font descriptions, loading font files from the view's assets and
 * caching them in two layers. getTypeface first looks up a family-and-style key. On a miss it
 * loads the family's base typeface through loadTypeface, which has its own cache by family name,
 * then derives the styled variant with applyStyle and caches that result. Without a View callback
 * no assets are available, and families fall back to Typeface.DEFAULT.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import model.Font;
import model.MutablePair;
import utils.Logger;

public class FontManager {
    /**
     * Reset by each getTypeface call before the cache lookup.
     */
    private final MutablePair<String> stringKey = new MutablePair<>();
    private final Map<MutablePair<String>, Typeface> typefaceByKey = new HashMap<>();
    private final Map<String, Typeface> typefaceByName = new HashMap<>();
    private final AssetManager assets;
    /**
     * Appended to the family name to form the asset path; change it with setExtension before fonts
     * load, since cached typefaces are not reloaded.
     */
    private String fileExtension = ".ttf";

    public FontManager(Drawable.Callback callback, @Nullable com.airbnb.lottie.a_2 delegate) {
        // Assets are reached through the View's context, so any other callback leaves assets null.
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }

        assets = ((View) callback).getContext().getAssets();
    }
    public void setDelegate(@Nullable com.airbnb.lottie.a_2 delegate) {
    }

    private Typeface loadTypeface(Font fontAsset) {
        String name = fontAsset.getFamily();
        Typeface typeface = typefaceByName.get(name);
        if (typeface != null) {//already cached
            return typeface;
        }

        fontAsset.getStyle();
        fontAsset.getName();

        // A typeface carried by the font is returned directly and never enters the family cache.
        if (fontAsset.getTypeface() != null) {//typeface supplied with the font
            return fontAsset.getTypeface();
        }
        // For example, family "Roboto" with the default extension gives "fonts/Roboto.ttf".
        String path = "fonts/" + name + fileExtension;
        if (assets == null) {
            return Typeface.DEFAULT;
        }
        Typeface newTypeface = Typeface.createFromAsset(assets, path);

        typefaceByName.put(name, newTypeface);
        return newTypeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        int fontStyle = Typeface.NORMAL;

        // Style is matched by substring, so "Bold Italic" or "BoldItalic" gives BOLD_ITALIC, and a
        // style naming neither gives NORMAL.
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        if (isItalic && isBold) {
            fontStyle = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            fontStyle = Typeface.ITALIC;
        } else if (isBold) {
            fontStyle = Typeface.BOLD;
        }

        // Avoids creating a new Typeface when the loaded one already has the wanted style.
        if (typeface.getStyle() == fontStyle) {
            return typeface;
        }
        return Typeface.create(typeface, fontStyle);
    }

    /**
     * Returns a Typeface with the requested family and style.
     */
    public Typeface getTypeface(Font font) {
        stringKey.set(font.getFamily(), font.getStyle());
        Typeface typeface = typefaceByKey.get(stringKey);
        if (typeface != null) {
            return typeface;
        }
        Typeface loaded = loadTypeface(font);
        loaded = applyStyle(loaded, font.getStyle());
        typefaceByKey.put(stringKey, loaded);
        return loaded;
    }

    public void setExtension(String extension) {
        this.fileExtension = extension;
    }
}
