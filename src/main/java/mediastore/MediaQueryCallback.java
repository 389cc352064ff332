package mediastore;

/**
 * Hears the result of MediaStoreService's query, on the main thread.
 */
public interface MediaQueryCallback {
    void onQueryFinished(MediaQueryResult result);
}
