package app.makeup.unlock;

import android.content.Context;

import app.makeup.resource.MakeupItem;

/**
 * The items unlocked one by one (by a rewarded video), kept by name in the "material_unlock"
 * preferences.
 */
public class MaterialFilter {
    private static final String PREFS = "material_unlock";

    public static void setUnlocked(Context context, MakeupItem item) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(item.getName(), true).apply();
    }

    public static boolean isUnlocked(Context context, MakeupItem item) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(item.getName(), false);
    }
}
