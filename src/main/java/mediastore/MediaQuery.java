package mediastore;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.obvivex.photoselector.service.ImageMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the media store for the pictures, all of them or those under one shared folder, and
 * groups them by folder.
 */
public class MediaQuery {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * @param dirPath a folder of the shared storage (such as DCIM/Camera), or null for all pictures
     * @return the albums, or null when the media store cannot be read
     */
    public MediaQueryResult query(Context context, String dirPath) {
        String selection = null;
        String[] args = null;
        if (dirPath != null) {
            // matched by the folder's place in the shared storage, so that it holds wherever the
            // storage is mounted
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParent();
            String folder = dirPath.startsWith(root) ? dirPath.substring(root.length()) : dirPath;
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            args = new String[]{"%" + (folder.startsWith("/") ? "" : "/") + folder + "/%"};
        }
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                    selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        Map<String, List<ImageMediaItem>> albums = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                String folder = new File(path).getParent();
                List<ImageMediaItem> album = albums.get(folder);
                if (album == null) {
                    album = new ArrayList<>();
                    albums.put(folder, album);
                }
                album.add(new ImageMediaItem(uri, path, cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return new MediaQueryResult(new ArrayList<>(albums.values()));
    }
}
