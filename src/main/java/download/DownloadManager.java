package download;

/**
 * Callback names of a material download (see material.BaseRes.downloadFileOnlineRes).
 */
public class DownloadManager {

    public interface DownloadCallback {
        void onStarted();

        void onProgress(Integer... progress);

        /**
         * Boolean.TRUE when the content was fetched and unpacked, Boolean.FALSE on failure.
         */
        void onDownloaded(Object result);
    }
}
