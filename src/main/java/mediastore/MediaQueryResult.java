package mediastore;

import org.obvivex.photoselector.service.ImageMediaItem;

import java.util.List;

/**
 * The pictures a MediaQuery found, one list per folder.
 */
public class MediaQueryResult {
    private final List<List<ImageMediaItem>> albums;

    MediaQueryResult(List<List<ImageMediaItem>> albums) {
        this.albums = albums;
    }

    /** The folders, the one with the newest picture first; each newest first. */
    public List<List<ImageMediaItem>> getAlbums() {
        return albums;
    }
}
