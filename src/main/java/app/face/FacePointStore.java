/*
 * Persists one Parcelable to filesDir/facemodel/facepoint and reads it back. saveFacePoints
 * marshals the object into a Parcel, encodes the bytes as Base64 text and writes the file.
 * loadFacePoints reads that text, decodes it and returns an unmarshalled Parcel rewound to its
 * start, from which the caller rebuilds the object.
 */
package app.face;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FacePointStore {
    /**
     * Returns null when the file can't be opened or read, or when its text is empty. Otherwise it
     * returns a Parcel from Parcel.obtain, which the caller owns and should recycle.
     */
    public static Parcel loadFacePoints(Context context) {
        StringBuilder builder = new StringBuilder();
        Parcel parcel = null;
        BufferedReader reader = null;
        try {
            FileInputStream stream = new FileInputStream(new File(context.getFilesDir() + File.separator + "facemodel" + File.separator + "facepoint"));
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which drops the line breaks the DEFAULT
                // Base64 encoder inserts when saving.
                builder.append(line);
            }
            String content = builder.toString();
            // Flag 0 is Base64.DEFAULT. Malformed text throws IllegalArgumentException, which the
            // IOException handler does not catch.
            byte[] bytes = Base64.decode(content, 0);
            if (!TextUtils.isEmpty(content)) {
                parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // Rewinds so that the caller reads from the first unmarshalled byte.
                parcel.setDataPosition(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parcel;
    }

    /**
     * Does nothing when either argument is null.
     */
    public static void saveFacePoints(Context context, Parcelable parcelable) {
        if (context != null && parcelable != null) {
            BufferedWriter writer = null;
            try {
                Parcel parcel = Parcel.obtain();
                parcel.setDataPosition(0);
                parcelable.writeToParcel(parcel, 0);
                byte[] bytes = parcel.marshall();
                // The Parcel can be recycled right after marshall because only its bytes are used
                // from here on.
                parcel.recycle();
                String content = Base64.encodeToString(bytes, 0);
                // Overwrites any earlier file; the facemodel directory is made when absent.
                new File(context.getFilesDir(), "facemodel").mkdirs();
                FileOutputStream stream = new FileOutputStream(new File(context.getFilesDir() + File.separator + "facemodel" + File.separator + "facepoint"));
                writer = new BufferedWriter(new OutputStreamWriter(stream));
                writer.write(content);
            } catch (Exception e) {
                // write failures are reported, as is a failing close
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
