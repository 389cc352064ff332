/*
 * Fetches a URL's body as text with a blocking GET on a new thread for each call, then posts
 * either the text or the exception to a main-thread Handler for the callback. The callback methods
 * may therefore touch the UI, and one of the two runs for a request.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a text answer on a worker thread; the callback runs on the main thread.
 */
public class HttpUtils {

    public interface TextCallback {
        void onSuccess(String text);

        void onFailure(Exception e);
    }

    public static void request(final String url, final TextCallback callback) {
        // Bound to the main looper, so the posts below reach the UI thread whatever thread called
        // request.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = get(url);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any other code, such as 204 or 404, becomes an IOException naming the code and the
            // URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every failure, releasing the connection.
            connection.disconnect();
        }
    }
}
