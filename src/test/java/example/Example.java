/*
 * Prints the native working directory, then runs each argument through two native blocks that are
 * freed at the end of every loop pass.
 */
package example;

import java.lang.reflect.Field;

import com.britera.DirUtil;
import com.britera.Unsafe;

import unsafe.util.BufferUtil;
import unsafe.util.MemUtil;

/**
 * 例子: 把命令行上的每个字符串写入本地内存, 求长度, 复制后读回
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Unsafe unsafe = Unsafe.getUnsafe();
		System.out.println("cwd: " + BufferUtil.c2str(DirUtil.getcwd()));
		// 这里的本地内存由 JDK 的 sun.misc.Unsafe 分配, 代替调用者自己的本地代码交来的指针
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		sun.misc.Unsafe mem = (sun.misc.Unsafe) f.get(null);
		for (String s : args) {
			// Room for the GBK bytes plus the NUL terminator, e.g. "中文" is 4 bytes, so size is 5
			// and strlen later returns 4.
			int size = s.getBytes("GBK").length + 1;
			long src = mem.allocateMemory(size);
			long dst = mem.allocateMemory(size);
			MemUtil.putStr(src, s);
			int len = unsafe.strlen(src);
			// len + 1 also copies the terminator, which getStr on dst needs to find the end.
			unsafe.memcpy(dst, src, len + 1);
			System.out.println(s + ": strlen=" + len + ", copy=" + MemUtil.getStr(dst));
			mem.freeMemory(src);
			mem.freeMemory(dst);
		}
	}
}
