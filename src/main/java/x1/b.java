/*
 * Subclass of u1.b for File that only passes its data to the superclass constructor.
 */
package x1;

import java.io.File;

public class b extends u1.b<File> {

    public b(File data) {
        super(data);
    }
}
