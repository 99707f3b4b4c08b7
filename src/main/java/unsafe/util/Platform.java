/*
 * Detects the OS and CPU architecture, then copies native libraries from classpath resources into
 * a per-platform folder under the working directory and loads them with System.load. Both
 * loadLibraries methods build a folder name such as win32_x64 or linux_x86 and look up each
 * library through getURL. They rewrite the file only when it is missing or a different size, then
 * load the files in the given order. The two-argument form, used by Unsafe, resolves resources
 * against Platform and on Linux switches the working directory to the library folder through
 * DirUtil while loading. The three-argument form, used by DirUtil, does not, which keeps DirUtil's
 * own initializer from calling into DirUtil.
 */
package unsafe.util;

import com.britera.DirUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Platform {
	private static Logger log = LoggerFactory.getLogger(Platform.class);
	/**
	 * Set by the two-argument loadLibraries to whether the first requested library is named "dir".
	 */
	private static boolean load = false;

	/**
	 * 是否是windows平台
	 * 
	 * @return
	 */
	public static boolean isWindows() {
		String name = System.getProperty("os.name");
		return name.startsWith("Windows");
	}

	/**
	 * 是否是Linux平台
	 * 
	 * @return
	 */
	public static boolean isLinux() {
		String name = System.getProperty("os.name");
		return name.startsWith("Linux");
	}

	/**
	 * 是否是32位系统
	 * 
	 * @return
	 */
	public static boolean is32bit() {
		String name = System.getProperty("os.arch").trim();
		// Only x86 and i386 count as 32-bit here, and only amd64 as 64-bit; any other architecture
		// matches neither.
		return name.equalsIgnoreCase("x86") || name.equalsIgnoreCase("i386");
	}

	/**
	 * 是否是64位系统
	 * 
	 * @return
	 */
	public static boolean is64bit() {
		String name = System.getProperty("os.arch").trim();
		// Other 64-bit names such as aarch64 return false.
		return name.equalsIgnoreCase("amd64");
	}

	/**
	 * 加载系统dll或者so,不同的库文件放在不同的文件夹里
	 * 
	 * @param libraries
	 */
	public static void loadLibraries(String[] libraries, String parentFolder) {
		log.info("[load libraries]:folder=" + parentFolder + ",dll="
				+ Arrays.toString(libraries));
		// Target folder is <user.dir>/lib/<parentFolder>/, e.g. lib/unsafe/ for Unsafe.
		String home = System.getProperty("user.dir") + "/lib/" + parentFolder
				+ "/";
		log.info("[load libraries]:" + home);
		// flag names both the resource folder and the local subfolder, e.g. linux_x64; an
		// unrecognized OS or architecture leaves its part empty, giving names such as "_x64" or
		// "win32".
		String flag = "";
		if (isWindows()) {
			flag = "win32";
		} else if (isLinux()) {
			flag = "linux";
		}
		if (is32bit()) {
			flag += "_x86";
		} else if (is64bit()) {
			flag += "_x64";
		}
		File fdir = new File(home + flag);
		fdir.mkdirs();
		log.info("[load libraries]:flag=" + flag);
		// All files are copied before any is loaded, so each library already has its dependencies
		// on disk when it loads.
		List<File> libs = new ArrayList<>(libraries.length);
		for (String lib : libraries) {
			URL url = getURL(Platform.class, flag, lib);
			log.info("[load libraries]:url=" + url + ",lib=" + lib);
			// A missing resource aborts the whole call before anything is loaded.
			if (url == null)
				throw new RuntimeException("no depends libraries : " + flag
						+ "/" + lib);
			// The local name is the last path segment of the resource URL, so a resource found as
			// libunsafe.so keeps that name.
			File file = new File(fdir, (new File(url.getFile())).getName());
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(64 * 1024);
				byte[] data = new byte[4096];
				InputStream is = url.openStream();
				int len = -1;
				while ((len = is.read(data)) != -1)
					bos.write(data, 0, len);
				is.close();
				bos.close();
				byte[] bytes = bos.toByteArray();
				// Length is the only staleness check: a changed library of the same size is not
				// rewritten.
				if (!file.exists() || file.length() != bytes.length) {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.close();
					file.setExecutable(true, false);
					file.setReadable(true, false);
				}
			} catch (IOException e) {
				// The error is only logged and the file is still added, so System.load then tries
				// whatever is on disk.
				log.error("loadLibraries.exception", e);
			}
			libs.add(file);
		}
		// on Linux, switch into the library folder while loading so dependent libraries resolve
		String curDir = null;
		if(Platform.isLinux()){
			// The current directory is saved first so the finally block can restore it even when a
			// load fails.
			curDir = BufferUtil.c2str(DirUtil.getcwd());
			DirUtil.chdir(BufferUtil.str2c(fdir.getAbsolutePath()));
		}
		try {
			for (File f : libs)
				System.load(f.getAbsolutePath());
			// This assignment follows the loop, so load keeps its old value if any System.load
			// throws.
			if (libraries != null && libraries.length > 0)
				load = libraries[0].equals("dir");
		} finally {
			if(Platform.isLinux() && curDir != null){
				DirUtil.chdir(BufferUtil.str2c(curDir));
			}
			
		}
	}

	/**
	 * 加载系统dll或者so,不同的库文件放在不同的文件夹里
	 * 
	 * @param libraries
	 */
	public static void loadLibraries(String[] libraries, String parentFolder,
			Class clazz) {
		log.info("[load libraries]:folder=" + parentFolder + ",clazz=" + clazz
				+ ",dll=" + Arrays.toString(libraries));
		String home = System.getProperty("user.dir") + "/lib/" + parentFolder
				+ "/";
		log.info("[load libraries]:" + home);
		String flag = "";
		if (isWindows()) {
			flag = "win32";
		} else if (isLinux()) {
			flag = "linux";
		}
		if (is32bit()) {
			flag += "_x86";
		} else if (is64bit()) {
			flag += "_x64";
		}
		File fdir = new File(home + flag);
		fdir.mkdirs();
		log.info("[load libraries]:flag=" + flag);
		List<File> libs = new ArrayList<>(libraries.length);
		for (String lib : libraries) {
			// Resources resolve against the caller's class and its class loader rather than
			// Platform's.
			URL url = getURL(clazz, flag, lib);
			log.info("[load libraries]:url=" + url + ",lib=" + lib);
			if (url == null)
				throw new RuntimeException("no depends libraries : " + flag
						+ "/" + lib);
			File file = new File(fdir, (new File(url.getFile())).getName());
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream(64 * 1024);
				byte[] data = new byte[4096];
				InputStream is = url.openStream();
				int len = -1;
				while ((len = is.read(data)) != -1)
					bos.write(data, 0, len);
				is.close();
				bos.close();
				byte[] bytes = bos.toByteArray();
				if (!file.exists() || file.length() != bytes.length) {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.close();
					file.setExecutable(true, false);
					file.setReadable(true, false);
				}
			} catch (IOException e) {
				log.error("unzip.exception", e);
			}
			libs.add(file);
		}
		
		// Unlike the two-argument form, the working directory is not changed, so loading runs in
		// the process's current directory.
		try {
			for (File f : libs){
				log.info("[load library]"+f.getAbsolutePath());
				System.load(f.getAbsolutePath());
				log.info("[load library]"+f.getAbsolutePath());
			}
		} catch (Exception ex) {
			log.error("loadLibraries.exception", ex);
		}
	}

	private static URL getURL(Class clazz, String flag, String name) {
		// Lookup order, e.g. for "dir" on linux_x64: /linux_x64/dir through the class, then
		// linux_x64/dir through its loader, then /linux_x64/libdir.so and /linux_x64/dir.so
		// through the class, then the same two through the loader; on Windows only ".dll" is
		// appended.
		URL url = clazz.getResource("/" + flag + "/" + name);
		if (url == null)
			url = clazz.getClassLoader().getResource(flag + "/" + name);

		if (url == null && Platform.isWindows()) {
			url = clazz.getResource("/" + flag + "/" + name + ".dll");
			if (url == null)
				url = clazz.getClassLoader().getResource(
						flag + "/" + name + ".dll");
		} else if (url == null && Platform.isLinux()) {
			url = clazz.getResource("/" + flag + "/lib" + name + ".so");
			if (url == null)
				url = clazz.getResource("/" + flag + "/" + name + ".so");
			if (url == null)
				url = clazz.getClassLoader().getResource(
						flag + "/lib" + name + ".so");
			if (url == null)
				url = clazz.getClassLoader().getResource(
						flag + "/" + name + ".so");
		}
		return url;
	}
}
