/*
 * Wraps a native library of raw memory reads, writes, copies and direct-buffer allocation
 * addressed by long values, reached through the one shared instance returned by getUnsafe. The
 * static initializer loads the "unsafe" library through Platform before any native method can run.
 * The Java side does no checking of addresses, so every caller must pass a valid native pointer.
 */
package com.britera;

import java.nio.ByteBuffer;

import unsafe.util.Platform;

public final class Unsafe {
	private final static String[] LIBRARY_FILES = { "unsafe" };
	/**
	 * Set to true once the static initializer has loaded the library; if loadLibraries throws, it
	 * stays false and class initialization fails.
	 */
	public static boolean load = false;
	static {
		if (!load) {
			Platform.loadLibraries(LIBRARY_FILES, "unsafe");
			load = true;
		}
	}

	public native byte getByte(long address);

	public native void putByte(long address, byte x);

	public native short getShort(long address);

	public native void putShort(long address, short x);

	public native char getChar(long address);

	public native void putChar(long address, char x);

	public native int getInt(long address);

	public native void putInt(long address, int x);

	public native long getLong(long address);

	public native void putLong(long address, long x);

	public native float getFloat(long address);

	public native void putFloat(long address, float x);

	public native double getDouble(long address);

	public native void putDouble(long address, double x);

	public native long getAddress(long address);

	public native void putAddress(long address, long x);

	public native int strlen(long address);

	public native void memset(long dest, int ch, int size);

	public native void memcpy(long dest, long src, int size);

	public native ByteBuffer allocateDirect(int capacity);

	public native void clean(ByteBuffer buffer);

	public native void memset(ByteBuffer dest, int ch, int size);

	/**
	 * Static initializers run in textual order, so this instance is created after the block above
	 * has loaded the library.
	 */
	private final static Unsafe theUnsafe = new Unsafe();

	public static Unsafe getUnsafe() {
		return theUnsafe;
	}
}
