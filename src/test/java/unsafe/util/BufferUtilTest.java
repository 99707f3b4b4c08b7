/*
 * Checks BufferUtil's GBK C-string conversion over byte arrays, heap buffers and direct buffers.
 */
package unsafe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class BufferUtilTest {
	@Test
	public void gbkRoundTrip() {
		String s = "中文abc";
		byte[] c = BufferUtil.str2c(s);
		// Two Chinese characters take 2 GBK bytes each, so 4 + 3 ASCII + 1 NUL gives 8.
		assertEquals(8, c.length);
		assertEquals(0, c[7]);
		assertEquals(s, BufferUtil.c2str(c));
		ByteBuffer buf = ByteBuffer.allocate(16);
		BufferUtil.str2c(buf, s, 16);
		assertEquals(s, BufferUtil.c2str(buf, 0, 16));
		ByteBuffer direct = ByteBuffer.allocateDirect(16);
		BufferUtil.str2c(direct, s, 16);
		assertEquals(s, BufferUtil.c2str(direct, 0, 16));
		// Position 4 skips the four bytes of 中文, so the slice starts at 'a' and holds the
		// remaining 12 bytes.
		buf.position(4);
		assertEquals("abc", BufferUtil.c2str(buf.slice(), 0, 12));
	}

	@Test
	public void padsAndStopsAtNul() {
		assertArrayEquals(new byte[] { 'a', 'b', 0, 0, 0, 0 }, BufferUtil.str2c("ab", 6));
		assertEquals("ab", BufferUtil.c2str(new byte[] { 'a', 'b', 0, 'c' }));
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void bufferTooShort() {
		// 中文 needs 4 bytes plus a NUL, 5 in all, which exceeds the limit of 3.
		BufferUtil.str2c(ByteBuffer.allocate(16), "中文", 3);
	}
}
