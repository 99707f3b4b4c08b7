/*
 * Converts between Java strings and C-style zero-terminated byte strings in GBK encoding, over
 * byte arrays and ByteBuffers. Platform uses str2c and c2str to pass directory paths to and from
 * the native DirUtil calls.
 */
package unsafe.util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class BufferUtil {
	private static final Charset charset = Charset.forName("GBK");  
	public static byte[] str2c(String str) {
		if (str == null)
			return null;
		byte[] d = str.getBytes(charset);
		// The extra slot stays zero and acts as the terminator: "ab" becomes 3 bytes with 0 at
		// index 2.
		byte[] r = new byte[d.length + 1];
		System.arraycopy(d, 0, r, 0, d.length);
		return r;
	}

	public static byte[] str2c(String str, final int len) {
		if (str == null)
			return new byte[len];
		byte[] d = str.getBytes(charset);
		// The result is exactly len bytes with any space after the text left zero; no terminator
		// is reserved, so text of exactly len bytes has none.
		byte[] r = new byte[len];
		System.arraycopy(d, 0, r, 0, d.length);
		return r;
	}

	public static String c2str(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;
		return c2str(bytes, 0, bytes.length);
	}

	public static String c2str(byte[] bytes, final int off, final int maxlen) {
		if (bytes == null || maxlen == 0)
			return null;
		if (bytes[off] == 0)
			return "";
		int max = maxlen;
		// Scans at most maxlen bytes from off and stops at the first zero, e.g. {'a','b',0,'c'}
		// with maxlen 4 gives "ab"; with no zero, all maxlen bytes are decoded.
		for (int i = 0; i < maxlen; ++i) {
			if (bytes[i + off] == 0) {
				max = i;
				break;
			}
		}
		return new String(bytes, off, max, charset);
	}

	public static void str2c(ByteBuffer buf, String str, int len) {
		if (buf == null || str == null || len <= 0)
			return;
		byte[] d = str.getBytes(charset);
		// Writes at the buffer's current position, which advances; text of exactly len bytes gets
		// no terminator.
		if (d.length > len)
			throw new IndexOutOfBoundsException("String to buffer");
		buf.put(d, 0, d.length);
		if (d.length < len) //提供末尾空字符
			buf.put((byte) 0);
	}

	public static String c2str(ByteBuffer buf, final int off, final int maxlen) {
		if (buf == null || maxlen == 0)
			return null;
		int max = maxlen;
		for (int i = 0; i < maxlen; ++i) {
			if (buf.get(i + off) == 0) {
				max = i;
				break;
			}
		}
		// Bytes are copied with absolute get, so the buffer's position is left unchanged.
		byte[] d = new byte[max];
		for (int i = 0; i < max; ++i)
			d[i] = buf.get(i + off);
		return new String(d, charset);
	}
}
