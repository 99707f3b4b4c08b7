/*
 * Tests com.britera.Unsafe reads, writes and memory helpers on a 64-byte native block that the
 * JDK's sun.misc.Unsafe allocates before each test and frees after it.
 */
package com.britera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UnsafeTest {
	private final Unsafe unsafe = Unsafe.getUnsafe();
	private sun.misc.Unsafe mem;
	private long p;

	@Before
	public void setUp() throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		mem = (sun.misc.Unsafe) f.get(null);
		p = mem.allocateMemory(64);
	}

	@After
	public void tearDown() {
		mem.freeMemory(p);
	}

	@Test
	public void everyTypeAtAnAddress() {
		// Each offset is a multiple of its type's size, and the 8-byte address at 40 ends at 48,
		// inside the 64 bytes.
		unsafe.putByte(p, (byte) -7);
		unsafe.putShort(p + 2, (short) -1234);
		unsafe.putChar(p + 4, '中');
		unsafe.putInt(p + 8, 0x12345678);
		unsafe.putLong(p + 16, 0x123456789ABCDEFL);
		unsafe.putFloat(p + 24, 1.5f);
		unsafe.putDouble(p + 32, -2.25);
		unsafe.putAddress(p + 40, p + 8);
		assertEquals(-7, unsafe.getByte(p));
		assertEquals(-1234, unsafe.getShort(p + 2));
		assertEquals('中', unsafe.getChar(p + 4));
		assertEquals(0x12345678, unsafe.getInt(p + 8));
		assertEquals(0x123456789ABCDEFL, unsafe.getLong(p + 16));
		assertEquals(1.5f, unsafe.getFloat(p + 24), 0f);
		assertEquals(-2.25, unsafe.getDouble(p + 32), 0);
		assertEquals(p + 8, unsafe.getAddress(p + 40));
		// 与 JDK 读到的一致
		assertEquals(0x123456789ABCDEFL, mem.getLong(p + 16));
		assertEquals(p + 8, mem.getAddress(p + 40));
	}

	@Test
	public void strlenMemsetMemcpy() {
		unsafe.memset(p, 'a', 10);
		// allocateMemory leaves the contents uninitialized, so the terminator is written
		// explicitly for strlen to stop at byte 10.
		unsafe.putByte(p + 10, (byte) 0);
		assertEquals(10, unsafe.strlen(p));
		// Copying 11 bytes brings the NUL along, and p + 41 is the last 'a' of the copy, 32 + 9.
		unsafe.memcpy(p + 32, p, 11);
		assertEquals(10, unsafe.strlen(p + 32));
		assertEquals('a', unsafe.getByte(p + 41));
	}

	@Test
	public void directBuffers() {
		ByteBuffer buf = unsafe.allocateDirect(16);
		assertTrue(buf.isDirect());
		assertEquals(16, buf.capacity());
		// Only bytes 0 to 7 get 0x5A, so index 7 is the last filled byte and index 8 keeps its 0.
		unsafe.memset(buf, 0x5A, 8);
		assertEquals(0x5A, buf.get(7));
		assertEquals(0, buf.get(8));
		unsafe.clean(buf);
	}
}
