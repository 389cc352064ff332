/*
 * Reads a text file from the file system or from the app's assets into one string.
 */
package image.loader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextFiles {

    // fail return null
    public static String readFile(String file) throws IOException {
        // Lines are joined without their terminators, so the lines a and b read back as ab. A
        // missing file returns null, while other read errors propagate as IOException.
        StringBuffer source = new StringBuffer();
        File f = new File(file);
        BufferedReader reader = null;
        try {
            // FileReader decodes with the platform's default charset.
            reader = new BufferedReader(new FileReader(f));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (reader == null) {
            return null;
        }
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                source.append(line);
            }
        } finally {
            reader.close();
        }
        return source.toString();
    }

    public static String readAsset(Context pContext, String pFile){
        StringBuilder s = new StringBuilder();
        AssetManager assetManager = pContext.getAssets();
        try {
            InputStream inputStream = assetManager.open(pFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            try {
                String strLine;
                while ((strLine = bufferedReader.readLine()) != null) {
                    // Every line gets a trailing newline, the last one included. Any IOException,
                    // whether from opening or from reading, makes the result null.
                    s.append(strLine).append("\n");
                }
            } finally {
                // Closing the BufferedReader also closes the asset stream beneath it.
                bufferedReader.close();
            }
        } catch (IOException e){
            e.printStackTrace();
            return null;
        }
        return s.toString();
    }
}
