/*
 * A serializable record of one recorded clip: its file path and its duration. delete removes the
 * file, then resets the path to null and the duration to 0, so the record reads as empty
 * afterwards.
 */
package meltavik.best.libfacestickercamera.video.core;

import java.io.Serializable;

import image.loader.FileUtils;

public class SubVideo implements Serializable {
    public String mediaPath;
    public int duration;

    public void delete() {
        FileUtils.deleteFile(mediaPath);
        mediaPath = null;
        duration = 0;
    }

    public int getDuration() {
        return duration;
    }

    public String getMediaPath() {
        return mediaPath;
    }


}
