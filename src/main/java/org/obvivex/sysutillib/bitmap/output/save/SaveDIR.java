package org.obvivex.sysutillib.bitmap.output.save;

import android.os.Environment;

/**
 * The shared folder a saved picture goes to.
 */
public enum SaveDIR {
    DCIM(Environment.DIRECTORY_DCIM);

    public final String dirName;

    SaveDIR(String dirName) {
        this.dirName = dirName;
    }
}
