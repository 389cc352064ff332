package org.obvivex.photoselector.service;

import android.net.Uri;

import java.io.File;

/**
 * One picture of the media store: its content Uri, file path and album. A blank item (no-arg
 * constructor) stands for a section header in the picker's grid.
 */
public class ImageMediaItem {
    private Uri contentUri;
    private String path;
    private String bucketName;

    public ImageMediaItem() {
    }

    public ImageMediaItem(Uri contentUri, String path, String bucketName) {
        this.contentUri = contentUri;
        this.path = path;
        this.bucketName = bucketName;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public String getPath() {
        return path;
    }

    /** The album's name as the media store gives it. */
    public String getBucketName() {
        return bucketName;
    }

    /** The name of the folder the picture is in. */
    public String getDirName() {
        return path == null ? null : new File(path).getParentFile().getName();
    }
}
