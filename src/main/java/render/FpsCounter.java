package render;

/**
 * Frames per second over the last second of tick() calls.
 */
public class FpsCounter {
    private long windowStart = System.nanoTime();
    private int frames;
    private float fps;

    public void tick() {
        frames++;
        long now = System.nanoTime();
        if (now - windowStart >= 1000000000L) {
            fps = frames * 1e9f / (now - windowStart);
            frames = 0;
            windowStart = now;
        }
    }

    public float getFps() {
        return fps;
    }
}
