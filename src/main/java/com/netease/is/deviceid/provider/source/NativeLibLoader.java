package com.netease.is.deviceid.provider.source;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.netease.is.deviceid.SecException;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {
	@SuppressWarnings("serial")
	private static class LibraryLoadException extends RuntimeException {
		public LibraryLoadException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Buffer size for stream copy.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Holds the directory name where libraries are stored, relative to the
	 * package data directory.
	 */
	private static final String LIB_DIR_NAME = "lib";

	private static final int MAX_RETRIES = 5;


	/**
	 * Returns the root directory for storing library files, creating it if needed.
	 */
	private static File getLibDir(Context context) {
		return context.getDir(LIB_DIR_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the file the library is extracted to.
	 */
	private static File getLibFile(Context context, String libName) {
		String libFileName = System.mapLibraryName(libName);
		return new File(getLibDir(context), libFileName);
	}

	/**
	 * Extracts the required library architecture from the APK into a local
	 * directory and sets the file permissions.
	 */
	private static void extractLibrary(Context context, String libName) {
		ZipFile archiveFile = null;
		try {
			final ApplicationInfo appInfo = context.getApplicationInfo();

			// Open the archive (APK) file, retrying on I/O errors.
			File appFile = new File(appInfo.sourceDir);
			for (int i = 0; i < MAX_RETRIES && archiveFile == null; i++) {
				try {
					archiveFile = new ZipFile(appFile, ZipFile.OPEN_READ);
				} catch (IOException ioe) {

				}
			}
			if (archiveFile == null) {
				return;
			}

			// Find the library file in the archive.
			int i = 0;
			while (i < MAX_RETRIES) {
				i++;
				String fileName = null;
				ZipEntry libraryFileEntry = null;

				if (Build.SUPPORTED_ABIS.length > 0) {
					for (String abi : Build.SUPPORTED_ABIS) {
						fileName = "lib/" + abi + "/" + System.mapLibraryName(libName);
						libraryFileEntry = archiveFile.getEntry(fileName);
						if (libraryFileEntry != null) {
							break;
						}
					}
				} else {
					fileName = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libName);
					libraryFileEntry = archiveFile.getEntry(fileName);
				}
				if (libraryFileEntry == null) {
					if (fileName != null) {
						throw new LibraryLoadException(fileName);
					} else {
						throw new LibraryLoadException(libName);
					}
				}

				// Extract library file to the library directory.
				File libraryFile = getLibFile(context, libName);
				libraryFile.delete();
				try {
					if (!libraryFile.createNewFile()) {
						continue;
					}
				} catch (IOException e) {
					continue;
				}

				InputStream in = null;
				OutputStream out = null;
				// Copy library file from APK to library file.
				try {
					in = archiveFile.getInputStream(libraryFileEntry);
					out = new FileOutputStream(libraryFile);
					copyStream(in, out);
				} catch (FileNotFoundException e) {
					continue;
				} catch (IOException e) {
					continue;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}

				// Set file permissions.
				libraryFile.setReadable(true, false);
				libraryFile.setExecutable(true, false);
				libraryFile.setWritable(true);
				return;
			}

		} finally {
			if (archiveFile != null) {
				try {
					archiveFile.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Loads the required library architecture. Unpacks it if necessary.
	 *
	 * @param libraryName
	 *            The common name of the libraryFile to load.
	 */
	public static void loadLibrary(Context context, String libraryName) throws SecException {

		if (context == null) {
			throw new SecException(105);
		}

		if (TextUtils.isEmpty(libraryName)) {
			throw new SecException(106);
		}

		try {
			System.loadLibrary(libraryName);
		} catch (UnsatisfiedLinkError e) {

			File libFile = getLibFile(context, libraryName);
			if (!libFile.exists()) {
				extractLibrary(context, libraryName);
			}
			System.load(libFile.getAbsolutePath());
		}
	}

	/** Private constructor */
	private NativeLibLoader() {
	}

	private static void closeQuietly(Closeable resource) {
		try {
			if (resource != null) {
				resource.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
	}

}
