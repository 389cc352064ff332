package image.loader;

import java.io.File;

public class FileUtils {
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // Failure to delete, including a missing file, is not reported.
        file.delete();
    }
}
