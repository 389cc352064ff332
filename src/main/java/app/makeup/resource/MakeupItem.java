/*
 * Holds one server material's metadata plus a mutable lock flag. isVip combines that flag with the
 * vip field, and isDownloaded checks that the content folder is non-empty. download streams the
 * zip to {folder}.zip, unpacks it into {folder}.part, deletes the zip and renames .part to the
 * folder. The content folder therefore only exists once unpacking has finished, which is what
 * isDownloaded and MaterialResourceLoader rely on.
 */
package app.makeup.resource;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import loader.AsyncLoader;

/**
 * One material of the content server's group list (a theme, eyeline, wig, sticker, store
 * hairstyle, ...). Its content is a zip that download() fetches and unpacks into
 * getContentFilePath(). A pro item stays locked, isVip() true, until setLocked(false).
 */
public class MakeupItem {
    private final String name;
    private final String iconUriPath;
    private final String contentUriPath;
    private final String contentFilePath;
    private final String contentMinVersion;
    private final String genderType;
    private final boolean vip;
    /**
     * locked starts true, so an item built with vip true reports isVip until setLocked(false) is
     * called.
     */
    private boolean locked = true;

    public MakeupItem(String name, String iconUriPath, String contentUriPath, String contentFilePath,
                      String contentMinVersion, String genderType, boolean vip) {
        this.name = name;
        this.iconUriPath = iconUriPath;
        this.contentUriPath = contentUriPath;
        this.contentFilePath = contentFilePath;
        this.contentMinVersion = contentMinVersion;
        this.genderType = genderType;
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public String getIconUriPath() {
        return iconUriPath;
    }

    /**
     * The folder the content is unpacked into.
     */
    public String getContentFilePath() {
        return contentFilePath;
    }

    public String getContentMinVersion() {
        return contentMinVersion;
    }

    /**
     * "1" for girls, "0" for boys (store hairstyles only).
     */
    public String getGenderType() {
        return genderType;
    }

    /**
     * True for a pro item that has not been unlocked.
     */
    public boolean isVip() {
        // For example, with vip true and locked true the result is true; after setLocked(false) it
        // is false. With vip false it is always false.
        return vip && locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDownloaded() {
        // list returns null when the folder is missing or is not a directory, and an empty folder
        // also counts as not downloaded.
        String[] files = new File(contentFilePath).list();
        return files != null && files.length > 0;
    }

    /**
     * Fetches the zip with progress in percent and unpacks it; the folder appears only when
     * complete. The callback gets Boolean.TRUE, or onFail.
     */
    public void download(Context context, AsyncLoader.AsyncLoaderCallback callback) {
        new AsyncLoader(callback).execute(new AsyncLoader.Job() {
            @Override
            public Object run(AsyncLoader loader) throws Exception {
                File target = new File(contentFilePath);
                File zip = new File(target.getPath() + ".zip");
                // Creates the parent folder so that the .zip file beside the content folder can be
                // opened for writing.
                target.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(contentUriPath).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + contentUriPath);
                    }
                    // The length is -1 when the server does not send one, and in that case no
                    // progress is published.
                    long total = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // For example, 4096 bytes done of 16384 publishes 25. The
                                // arithmetic stays in long until after the division, so large
                                // files do not overflow.
                                loader.publishProgress((int) (done * 100 / total));
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // Unpacking into a separate .part folder and renaming it afterwards keeps the
                // content folder absent until every entry has been written.
                File unpacked = new File(target.getPath() + ".part");
                unzip(zip, unpacked);
                // The zip is deleted only after unzip succeeds; an exception from unzip leaves the
                // zip and the .part folder in place and fails the job.
                zip.delete();
                if (!unpacked.renameTo(target)) {
                    throw new java.io.IOException("cannot move " + unpacked + " to " + target);
                }
                return Boolean.TRUE;
            }
        });
    }

    private static void unzip(File zip, File folder) throws java.io.IOException {
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Canonical paths resolve "..", so an entry such as "../x" lands outside the
                // folder and aborts the download. Comparing against root plus the separator stops
                // a sibling folder like "folder2" from passing as a prefix match for "folder".
                File file = new File(folder, entry.getName());
                String root = folder.getCanonicalPath();
                String path = file.getCanonicalPath();
                if (!path.equals(root) && !path.startsWith(root + File.separator)) {
                    throw new java.io.IOException("entry outside target folder: " + entry.getName());
                }
                // Directory entries only create folders; they have no bytes to copy.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates the parent for files whose directory entries come later in the zip or
                // are missing.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // A ZipInputStream returns -1 at the end of the current entry, so this loop
                    // copies exactly one entry's bytes.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
