/*
 * Lazily builds one shared OkHttp client on the first getClient call, with retries on connection
 * failure and 10-second connect, write and read timeouts.
 */
package app.network2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();

            // Caps asynchronous calls at 10 running overall and 5 per host.
            client.dispatcher().setMaxRequests(10);
            client.dispatcher().setMaxRequestsPerHost(5);
        }
        return client;
    }
}
