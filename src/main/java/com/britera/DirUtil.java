/*
 * Native calls that read and change the process working directory, passing paths as byte arrays,
 * loaded from the bundled "dir" library.
 */
package com.britera;

import unsafe.util.Platform;

public class DirUtil {
    static {
        Platform.loadLibraries(new String[] { "dir" }, "dir", DirUtil.class);
    }
    public static native byte[] getcwd();
    public static native int chdir(byte[] dir);     
}
