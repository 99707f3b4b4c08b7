/*
 * Tests MemUtil string and array reads on a 32-byte native block allocated and freed around each
 * test.
 */
package unsafe.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.britera.Unsafe;

public class MemUtilTest {
	private final Unsafe unsafe = Unsafe.getUnsafe();
	private sun.misc.Unsafe mem;
	private long p;

	@Before
	public void setUp() throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		mem = (sun.misc.Unsafe) f.get(null);
		p = mem.allocateMemory(32);
	}

	@After
	public void tearDown() {
		mem.freeMemory(p);
	}

	@Test
	public void strings() {
		MemUtil.putStr(p, "中文abc");
		// strlen counts bytes, so 中文abc gives 2 + 2 + 3 = 7.
		assertEquals(7, unsafe.strlen(p));
		assertEquals("中文abc", MemUtil.getStr(p));
		// The second argument caps the bytes read: 4 covers exactly the two 2-byte characters,
		// while 20 runs past the NUL at byte 7 and still stops there.
		assertEquals("中文", MemUtil.getStr(p, 4));
		assertEquals("中文abc", MemUtil.getStr(p, 20));
	}

	@Test
	public void arrays() {
		// Each pair reuses the start of the block, and MemUtil fills the array from consecutive
		// slots of the element size: 4 bytes for int and float, 8 for long and double.
		unsafe.putInt(p, 1);
		unsafe.putInt(p + 4, -2);
		int[] ints = new int[2];
		MemUtil.getInt(p, ints);
		assertArrayEquals(new int[] { 1, -2 }, ints);
		unsafe.putLong(p, 3L);
		unsafe.putLong(p + 8, -4L);
		long[] longs = new long[2];
		MemUtil.getLong(p, longs);
		assertArrayEquals(new long[] { 3L, -4L }, longs);
		unsafe.putFloat(p, 0.5f);
		unsafe.putFloat(p + 4, -1.5f);
		float[] floats = new float[2];
		MemUtil.getFloat(p, floats);
		assertArrayEquals(new float[] { 0.5f, -1.5f }, floats, 0f);
		unsafe.putDouble(p, 2.5);
		unsafe.putDouble(p + 8, -3.5);
		double[] doubles = new double[2];
		MemUtil.getDouble(p, doubles);
		assertArrayEquals(new double[] { 2.5, -3.5 }, doubles, 0);
	}

	@Test
	public void nullAddress() {
		// Address 0 yields null for a string and leaves the array untouched, so ints keeps 9.
		assertNull(MemUtil.getStr(0L));
		int[] ints = { 9 };
		MemUtil.getInt(0L, ints);
		assertEquals(9, ints[0]);
	}
}
