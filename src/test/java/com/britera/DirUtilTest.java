/*
 * Checks DirUtil's native getcwd and chdir, passing paths as C strings through BufferUtil and
 * comparing them with the JVM's user.dir.
 */
package com.britera;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import unsafe.util.BufferUtil;

public class DirUtilTest {
	private final String cwd = System.getProperty("user.dir");

	@Test
	public void chdirAndBack() {
		assertEquals(cwd, BufferUtil.c2str(DirUtil.getcwd()));
		String target = new File(cwd, "target").getPath();
		assertEquals(0, DirUtil.chdir(BufferUtil.str2c(target)));
		// The finally block returns to the start folder even if the assertion fails, so later
		// tests still see the original working directory.
		try {
			assertEquals(target, BufferUtil.c2str(DirUtil.getcwd()));
		} finally {
			assertEquals(0, DirUtil.chdir(BufferUtil.str2c(cwd)));
		}
		assertEquals(cwd, BufferUtil.c2str(DirUtil.getcwd()));
	}

	@Test
	public void chdirToMissingFolderFails() {
		assertEquals(-1, DirUtil.chdir(BufferUtil.str2c(new File(cwd, "no-such-folder").getPath())));
		assertEquals(cwd, BufferUtil.c2str(DirUtil.getcwd()));
	}
}
