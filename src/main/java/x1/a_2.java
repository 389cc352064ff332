/*
 * File-to-File implementation of e_2 whose b wraps the given File in a new x1.b, ignoring width,
 * height and options.
 */
package x1;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.s_2;

import java.io.File;

import m1.d_2;
import m1.e_2;

public class a_2 implements e_2<File, File> {

    @Override
    public s_2<File> b(@NonNull File file,
                                                       int width,
                                                       int height,
                                                       @NonNull d_2 options) {
        return new b(file);
    }

    @Override
    public boolean a(@NonNull File file, @NonNull d_2 options) {
        // Accepts every file regardless of options.
        return true;
    }
}
