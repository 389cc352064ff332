/*
 * Describes one downloadable material: its names, the icon and content URIs on the server, and the
 * local folder its content unpacks into. Several fields have only setters here, while
 * contentMinVersion is read by the download. isContentExist searches the local content folder tree
 * for a file name, and it returns false while no content path is set. downloadFileOnlineRes hands
 * the name, URIs, local path and minimum version to a MakeupItem, which does the download, and
 * relays its progress and result to a DownloadManager callback. delAllFile removes a file or a
 * folder tree.
 */
package material;

import android.content.Context;

import java.io.File;

import app.makeup.resource.MakeupItem;
import download.DownloadManager;
import loader.AsyncLoader;

import org.obvivex.sysresource.resource.WBRes;

/**
 * An online material of the camera (a sticker): where its zip lives on the content server and
 * where its content is unpacked on the device.
 */
public class BaseRes extends WBRes {
    private String uniqueName;
    private LocationType contentType;
    private String iconUriPath;
    private String contentUriPath;
    private String contentFilePath;
    private String contentDownFilePath;
    private String rootFileName;
    private String materialUTC;
    private String contentHot;
    private String funName;
    private int contentOrder;
    private String contentMinVersion;

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public LocationType getContentType() {
        return contentType;
    }

    public void setContentType(LocationType contentType) {
        this.contentType = contentType;
    }

    public String getIconUriPath() {
        return iconUriPath;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
    }

    public String getContentUriPath() {
        return contentUriPath;
    }

    public void setContentUriPath(String contentUriPath) {
        this.contentUriPath = contentUriPath;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public void setContentFilePath(String contentFilePath) {
        this.contentFilePath = contentFilePath;
    }

    public void setContentDownFilePath(String contentDownFilePath) {
        this.contentDownFilePath = contentDownFilePath;
    }

    public String getRootFileName() {
        return rootFileName;
    }

    public void setRootFileName(String rootFileName) {
        this.rootFileName = rootFileName;
    }

    public void setMaterialUTC(String materialUTC) {
        this.materialUTC = materialUTC;
    }

    public void setContentHot(String contentHot) {
        this.contentHot = contentHot;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public void setContentOrder(int contentOrder) {
        this.contentOrder = contentOrder;
    }

    public void setContentMinVersion(String contentMinVersion) {
        this.contentMinVersion = contentMinVersion;
    }

    /**
     * True when a file of that name lies anywhere in the unpacked content.
     */
    public boolean isContentExist(String fileName) {
        // The null check comes first, so a material with no local folder yet reports false instead
        // of failing in new File(null).
        return contentFilePath != null && find(new File(contentFilePath), fileName);
    }

    /**
     * Depth-first search that stops at the first match. Only plain files are compared by name, so
     * a folder with the wanted name does not count. listFiles returns null for a path that is
     * missing, is not a folder or cannot be read, and all of these read as not found. Example:
     * with content/a/b/x.png, find(content, "x.png") recurses into a, then into b, and returns
     * true.
     */
    private static boolean find(File dir, String fileName) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory() ? find(f, fileName) : f.getName().equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the content zip and unpacks it into the content folder.
     */
    public void downloadFileOnlineRes(Context context, final DownloadManager.DownloadCallback callback) {
        // onStarted fires before MakeupItem is even built, so the callback hears the start first
        // even when the download then fails.
        callback.onStarted();
        new MakeupItem(getName(), iconUriPath, contentUriPath, contentFilePath, contentMinVersion, null, false)
                .download(context, new AsyncLoader.AsyncLoaderCallback() {
                    @Override
                    public void onProgress(Integer... values) {
                        callback.onProgress(values);
                    }

                    @Override
                    public void onResult(Object result) {
                        callback.onDownloaded(result);
                    }

                    // A failure reaches the caller as onDownloaded(Boolean.FALSE), not through a
                    // separate failure call, so the callback tells failure from success only by
                    // the result it gets.
                    @Override
                    public void onFail() {
                        callback.onDownloaded(Boolean.FALSE);
                    }
                });
    }

    /**
     * Deletes a file or a whole folder.
     */
    public void delAllFile(String path) {
        delete(new File(path));
    }

    /**
     * Children are deleted before their folder because File.delete removes only empty directories.
     * The boolean that File.delete returns is not checked, and a path that does not exist simply
     * does nothing.
     */
    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
