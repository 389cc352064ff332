/*
 * Small file helpers: deleting a file by path and reading a raw resource into a string.
 */
package image.loader;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // The result of delete is ignored, so a missing file or a failed delete goes unnoticed.
        file.delete();
    }

    /**
     * A raw resource as UTF-8 text (such as a shader); null when it cannot be read.
     */
    public static String readRawText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1. Try-with-resources closes the
            // stream on every path.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
