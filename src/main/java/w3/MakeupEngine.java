package w3;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import n3.StickerTask;

/**
 * The editor's live stickers, one per key. Before a tool opens, none stays selected; after the
 * face points were fine-tuned, each is placed again.
 */
public class MakeupEngine {
    private static MakeupEngine instance;
    private final Map<String, StickerTask> stickers = new LinkedHashMap<>();

    private MakeupEngine(Context context) {
    }

    public static synchronized MakeupEngine getInstance(Context context) {
        if (instance == null) {
            instance = new MakeupEngine(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void releaseAll() {
        instance = null;
    }

    /** Keeps the task as the sticker of its key; a task without picture removes that sticker. */
    public void putSticker(StickerTask task) {
        if (task.getBitmap() == null) {
            stickers.remove(task.getKey());
        } else {
            stickers.put(task.getKey(), task);
        }
    }

    public StickerTask getSticker(String key) {
        return stickers.get(key);
    }

    /** No sticker stays selected for dragging. */
    public void prepare() {
        for (StickerTask task : stickers.values()) {
            task.setSelected(false);
        }
    }

    /** Places each sticker again where the face points moved. */
    public void applyMakeup() {
        for (StickerTask task : stickers.values()) {
            task.place();
        }
    }
}
