/*
 * Fills the listener with material groups in two ways. requestOnlineRes runs an AsyncLoader job
 * that downloads the list, parses it and only then overwrites the cache file; the job's callback
 * forwards the returned list or the failure. loadCachedRes parses that same cache file
 * synchronously on the caller's thread. Both paths go through parse, which turns the JSON into
 * WholeBodyMakeupGroupItem objects holding MakeupItem entries whose content folders sit under
 * files/.material.
 */
package app.makeup.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.makeup.res.WholeBodyMakeupGroupItem;
import app.makeup.resource.MakeupItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loader.AsyncLoader;
import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * Fetches the material group list from the content server, keeps the answer in a cache file and
 * hands the parsed groups to the listener on the main thread. The server's base URL is the
 * setting R.string.material_server_url, which the system property "prettymakeup.material_server"
 * overrides.
 */
public class WBMaterialGroupRequestCallback {

    /**
     * loadCachedRes calls exactly one of these two methods per request. requestOnlineRes reaches
     * them through the AsyncLoader callback's onResult and onFail.
     */
    public interface OnlineResListener {
        void onOnlineResLoaded(List<WholeBodyMakeupGroupItem> groups);

        void onOnlineResLoadFailed();
    }

    private final Context context;
    private final OnlineResListener listener;

    public WBMaterialGroupRequestCallback(Context context, OnlineResListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The system property takes precedence over the string resource. A trailing slash is added
     * when it is missing, so a base of "host/api" becomes "host/api/" and the relative
     * "material/groups" path joins onto it correctly.
     */
    public static String getServerUrl(Context context) {
        String url = System.getProperty("prettymakeup.material_server");
        if (url == null) {
            url = context.getString(R.string.material_server_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * GET {server}material/groups?app=..&group=..; the answer replaces the cache file.
     */
    public void requestOnlineRes(final String appName, final String groupName, final String cacheFileName) {
        new AsyncLoader(new AsyncLoader.AsyncLoaderCallback() {
            @Override
            public void onProgress(Integer... values) {
            }

            // The cast holds because result is the list that the job's run method returns below.
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                listener.onOnlineResLoaded((List<WholeBodyMakeupGroupItem>) result);
            }

            @Override
            public void onFail() {
                listener.onOnlineResLoadFailed();
            }
        }).execute(new AsyncLoader.Job() {
            @Override
            public Object run(AsyncLoader loader) throws Exception {
                // The names are URL-encoded so that characters such as spaces or '&' cannot break
                // the query string; URLEncoder turns a space into '+'.
                String url = getServerUrl(context) + "material/groups?app=" + URLEncoder.encode(appName, "UTF-8")
                        + "&group=" + URLEncoder.encode(groupName, "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                String text;
                try {
                    // getResponseCode sends the request. A status other than 200 becomes an
                    // IOException, so the job fails rather than parsing an error body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop; with a
                        // non-empty buffer it never returns 0 before the end.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        text = out.toString("UTF-8");
                    }
                } finally {
                    // Runs on success and on every failure path, so the connection is always
                    // released.
                    connection.disconnect();
                }
                // Parsing happens before the cache write, so an answer that cannot be parsed
                // throws here, leaves the previous cache file untouched and fails the job.
                List<WholeBodyMakeupGroupItem> groups = parse(text);
                // Files.write creates the file or truncates an existing one, so the cache holds
                // exactly the latest answer that parsed.
                Files.write(new File(context.getFilesDir(), cacheFileName).toPath(), text.getBytes(StandardCharsets.UTF_8));
                return groups;
            }
        });
    }

    /**
     * Answers from the cache file at once; no cache or an unreadable one counts as a failure.
     */
    public void loadCachedRes(String cacheFileName) {
        // groups stays null when there is no cache file or when reading or parsing throws, and
        // that null is reported as onOnlineResLoadFailed.
        List<WholeBodyMakeupGroupItem> groups = null;
        try {
            File cache = new File(context.getFilesDir(), cacheFileName);
            if (cache.isFile()) {
                groups = parse(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (groups != null) {
            listener.onOnlineResLoaded(groups);
        } else {
            listener.onOnlineResLoadFailed();
        }
    }

    /**
     * [{"id": group id, "materials": [{"name", "icon", "content", "min_version", "vip", "gender"}]}];
     * each material's content goes to files/.material/{group id}/{name}.
     */
    private List<WholeBodyMakeupGroupItem> parse(String text) {
        JSONArray array = JSON.parseArray(text);
        List<WholeBodyMakeupGroupItem> groups = new ArrayList<>();
        File root = new File(context.getFilesDir(), ".material");
        for (int i = 0; i < array.size(); i++) {
            JSONObject group = array.getJSONObject(i);
            String id = group.getString("id");
            // The id becomes a folder name under .material, so a null id, ".", "..", or one
            // containing a path separator skips the whole group.
            if (!isSafeSegment(id)) {
                continue;
            }
            List<MakeupItem> materials = new ArrayList<>();
            JSONArray items = group.getJSONArray("materials");
            // A group without a "materials" array still gets added, with an empty list.
            for (int k = 0; items != null && k < items.size(); k++) {
                JSONObject item = items.getJSONObject(k);
                String name = item.getString("name");
                // The name is the last path segment of the content folder, so it is checked with
                // the same rule as the id.
                if (!isSafeSegment(name)) {
                    continue;
                }
                // The arguments follow the MakeupItem constructor's order. The content folder
                // becomes .material/{id}/{name}, and getBooleanValue gives false when "vip" is
                // absent.
                materials.add(new MakeupItem(name, item.getString("icon"), item.getString("content"),
                        new File(new File(root, id), name).getPath(), item.getString("min_version"),
                        item.getString("gender"), item.getBooleanValue("vip")));
            }
            groups.add(new WholeBodyMakeupGroupItem(id, materials));
        }
        return groups;
    }

    /**
     * For example, "wig01" passes, while "a/b", "a\b" and ".." fail; both slash kinds are rejected
     * whatever the platform separator is.
     */
    private static boolean isSafeSegment(String s) {
        return s != null && !s.equals(".") && !s.equals("..")
                && s.indexOf('/') < 0 && s.indexOf('\\') < 0 && s.indexOf(File.separatorChar) < 0;
    }
}
