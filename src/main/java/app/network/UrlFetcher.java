/*
 * Fetches a URL with a plain HTTP GET and wraps the open connection in a response.
 */
package app.network;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UrlFetcher implements Fetcher {

    @NonNull @Override public FetchResponse fetch(@NonNull String file_url) throws IOException {
        URL url = new URL(file_url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        // The connection is opened here but not read, so the status and body are read later
        // through the returned response.
        connection.connect();
        return new ConnectionResponse(connection);
    }
}
