package render;

/**
 * What the camera is recording with: whether the microphone is recorded (so the recording ends
 * after two streams), and the asset the camera shows now.
 */
public class AssetPaths {
    public static boolean recordAudio;
    public static String currentAsset;
}
