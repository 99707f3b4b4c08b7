package com.britera;

public class DirUtil {
    public static native byte[] getcwd();
    public static native int chdir(byte[] dir);     
}
