package s;

import android.view.Surface;

/**
 * What the video recorder draws into.
 */
public class FrameProcessing {

    /**
     * A video encoder fed through a Surface, and the file it writes.
     */
    public interface Processor {
        /** The encoder's input surface (null when it could not be made). */
        Surface getInputSurface();

        /** A frame was drawn into the input surface: write what the encoder has. */
        void frameAvailable();

        /** Ends the streams and closes the file. */
        void stop();
    }
}
