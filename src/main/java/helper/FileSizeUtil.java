package helper;

import java.io.File;

/**
 * Size of a file in a chosen unit: 1 bytes, 2 KB, 3 MB, 4 GB. A missing file has size 0.
 */
public class FileSizeUtil {

    public static double getFileSize(String path, int unit) {
        double size = new File(path).length();
        for (int i = 1; i < unit; i++) {
            size /= 1024.0;
        }
        return size;
    }
}
