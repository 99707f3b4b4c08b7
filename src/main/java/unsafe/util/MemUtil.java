/*
 * Reads and writes GBK strings and primitive arrays at raw native addresses through the shared
 * Unsafe instance. A zero address counts as absent: reads return null or leave the array
 * untouched, and writes do nothing.
 */
package unsafe.util;

import com.britera.Unsafe;

import java.nio.charset.Charset;

public class MemUtil {
	private static Unsafe unsafe = Unsafe.getUnsafe();
	private static final Charset charset = Charset.forName("GBK");  
	public static String getStr(long p) {
		if (p == 0L)
			return null;
		// Reads at most 512 bytes; a string with no zero among them is cut to those 512 bytes.
		final int len = 512;
		byte[] bb = new byte[len];
		for (int i = 0; i < len; ++i) {
			byte b = unsafe.getByte(p + i);
			if (b == 0) {
				return new String(bb, 0, i,charset);
			}
			bb[i] = b;
		}
		return new String(bb, 0, len,charset);
	}
	/**
	 * 读取字符串，
	 * @param p
	 * @param len
	 * @return
	 */
	public static String getStr(long p, int len) {
		if (p == 0L ||len <= 0)
			return null;
		// max stays len when no zero byte is found, so up to len bytes are decoded.
		int max = len;
		byte[] bb = new byte[len];
		for (int i = 0; i < len; ++i) {
			byte b = unsafe.getByte(p + i);
			if (b == 0) {
				max = i;
				break;
			}
			bb[i] = b;
		}
		return new String(bb, 0, max,charset);
	}
	/**
	 * 写字符串，保证以空字符结尾
	 * @param p
	 * @param src
	 */
	public static void putStr(long p, String src) {
		if (p == 0L)
			return;
		if (src == null)
			return;
		// Writes bb.length + 1 bytes starting at p, the last one zero, so the caller must own that
		// much memory.
		byte[] bb = src.getBytes(charset);
		for (int i = 0; i < bb.length; ++i)
			unsafe.putByte(p + i, bb[i]);
		unsafe.putByte(p + bb.length, (byte) 0);//提供空字符
	}

	public static void getInt(long p, int data[]) {
		if (p == 0L || data == null || data.length == 0)
			return;
		// Elements sit at 4-byte strides, e.g. data[2] comes from p + 8.
		for (int i = 0; i < data.length; ++i)
			data[i] = unsafe.getInt(p + 4 * i);
	}

	public static void getLong(long p, long data[]) {
		if (p == 0L || data == null || data.length == 0)
			return;
		// Elements sit at 8-byte strides, e.g. data[1] comes from p + 8.
		for (int i = 0; i < data.length; ++i)
			data[i] = unsafe.getLong(p + 8 * i);
	}

	public static void getFloat(long p, float data[]) {
		if (p == 0L || data == null || data.length == 0)
			return;
		// Same 4-byte stride as getInt.
		for (int i = 0; i < data.length; ++i)
			data[i] = unsafe.getFloat(p + 4 * i);
	}

	public static void getDouble(long p, double data[]) {
		if (p == 0L || data == null || data.length == 0)
			return;
		// Same 8-byte stride as getLong.
		for (int i = 0; i < data.length; ++i)
			data[i] = unsafe.getDouble(p + 8 * i);
	}
}
