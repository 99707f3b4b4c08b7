/*
 * Checks that the native library is found under lib/unsafe for the current architecture and that
 * loading a missing library fails.
 */
package unsafe.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.britera.DirUtil;
import com.britera.Unsafe;

public class PlatformTest {
	@Test
	public void unsafeLoadsFromLibFolder() {
		// Calling getUnsafe forces the library to load before the file and the working directory
		// are checked.
		Unsafe.getUnsafe();
		String cwd = System.getProperty("user.dir");
		// amd64 maps to linux_x64, and any other os.arch maps to linux.
		String flag = "amd64".equals(System.getProperty("os.arch")) ? "linux_x64" : "linux";
		assertTrue(new File(cwd, "lib/unsafe/" + flag + "/libunsafe.so").isFile());
		// 加载后回到原来的工作目录
		assertEquals(cwd, BufferUtil.c2str(DirUtil.getcwd()));
	}

	@Test
	public void missingLibraryThrows() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> Platform.loadLibraries(new String[] { "nothere" }, "nothere"));
		assertTrue(e.getMessage().startsWith("no depends libraries : "));
	}
}
