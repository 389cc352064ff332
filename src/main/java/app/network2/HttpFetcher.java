/*
 * Downloads the body of one URL as a string on a new background thread, using the shared client
 * from HttpClientHolder, then reports the result to a listener. The listener is read only when the
 * request finishes, so setListener should be called before fetch. Callbacks run on that background
 * thread.
 */
package app.network2;

import android.os.Handler;

import okhttp3.Request;
import okhttp3.Response;

public class HttpFetcher {
    public interface Callback {
        void onSuccess(String jsonResponse);
        void onError(Exception e);
    }

    private String url;
    private Callback listener;

    private final Handler handler = new Handler();

    public HttpFetcher(String url) {
        this.url = url;
    }

    public void fetch() {
        String requestUrl = this.url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .url(requestUrl)
                            .build();

                    Response response = HttpClientHolder.getClient().newCall(request).execute();
                    String body = null;
                    // Only a 2xx response yields a body; otherwise body stays null.
                    if (response.isSuccessful()) {
                        body = response.body().string();
                    }
                    response.close();

                    if (body == null) {
                        // The status code is still readable here after close, so it becomes the
                        // error message.
                        throw new Exception("HTTP error: " + response.code());
                    }

                    String finalBody = body;
                    if (HttpFetcher.this.listener != null) {
                        HttpFetcher.this.listener.onSuccess(finalBody);
                    }

                } catch (Exception e) {
                    // Network, read and status failures all end here and reach onError only when a
                    // listener is set.
                    e.printStackTrace();
                    if (HttpFetcher.this.listener != null) {
                        HttpFetcher.this.listener.onError(e);
                    }
                }
            }
        }).start();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
