package pro;

import android.content.Context;

import app.makeup.unlock.AdFreeState;

/**
 * Tells a panel whether the user is pro (hairstyles bought or unlocked, or ads removed).
 */
public class ProStateManager {
    private static ProStateManager instance;

    public interface ProStateListener {
        void onProStateChanged(boolean isPro);
    }

    public static ProStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProStateManager();
        }
        return instance;
    }

    /**
     * The listener hears the current state at once; null removes it.
     */
    public void setListener(ProStateListener listener) {
        if (listener != null) {
            listener.onProStateChanged(Boolean.TRUE.equals(AdFreeState.premium.getValue())
                    || Boolean.TRUE.equals(AdFreeState.adFree.getValue()));
        }
    }
}
