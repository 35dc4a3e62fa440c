/*
 * Turns a media Uri into a local File in the app's cache directory, either by copying its bytes or
 * by re-encoding a still image as JPEG. copyUriToFile first decodes only the image bounds. For
 * undecodable input or GIF it falls back to copyToImageDir; otherwise it downsamples the image,
 * applies the EXIF rotation and writes the result to a temp .jpg. copyContentToDir copies content
 * Uris byte for byte, retrying once through an input stream; for other schemes it returns a File
 * on the resolved path without copying. Each failure is reported as a PublishStatisticEvent whose
 * tag and step index show where it happened.
 */
package app.exif;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.AppContext;
import app.cache2.CacheRegistry;
import app.media.MediaInit;
import app.uri.UriUtils;
import config.ConditionHolder;
import publish4.PublishStatisticEvent;

public class MediaFiles {

	/**
	 * Describes one module entry by type, module name, group and a pair of keys. The constructors
	 * without a group set it to the empty string.
	 */
	public static class ModuleSpec {
		public final String type;
		public final String module;
		public final String group;
		public final String keyA;
		public final String keyB;
		/**
		 * enabled is the only mutable field, and the four-argument constructor leaves it null.
		 */
		public Boolean enabled;

		public ModuleSpec(String type, String module, String keyA, String keyB) {
			this.type = type;
			this.module = module;
			this.group = "";
			this.keyA = keyA;
			this.keyB = keyB;
		}

		// keyA is used against the online domain, keyB otherwise
		public String currentKey() {
			// isOnlineDomain is read on each call, so the key tracks the current condition rather
			// than its value when the spec was built.
			return MediaFiles.isOnlineDomain() ? keyA : keyB;
		}

		public ModuleSpec(String type, String module, String keyA, String keyB, Boolean enabled) {
			this.type = type;
			this.module = module;
			this.group = "";
			this.keyA = keyA;
			this.keyB = keyB;
			this.enabled = enabled;
		}

		public ModuleSpec(String type, String module, String group, String keyA, String keyB, Boolean enabled) {
			this.type = type;
			this.module = module;
			this.group = group;
			this.keyA = keyA;
			this.keyB = keyB;
			this.enabled = enabled;
		}

	}

	/**
	 * Only the two image specs pass enabled = true; the others keep it null.
	 */
	public static final ModuleSpec textCommon = new ModuleSpec("text", "jdmosi-common", "COMMON_ONLINE_KEY", "COMMON_TEST_KEY");
	public static final ModuleSpec packageCommon = new ModuleSpec("package", "jdmosi-common", "COMMON_ONLINE_KEY", "COMMON_TEST_KEY");
	public static final ModuleSpec audioOpus = new ModuleSpec("audio", "jdmosi-opus", "AUDIO_ONLINE_KEY", "AUDIO_TEST_KEY");
	public static final ModuleSpec videoOpus = new ModuleSpec("video", "jdmosi-opus", "VIDEO_ONLINE_KEY", "VIDEO_TEST_KEY");
	public static final ModuleSpec imageYyimgs = new ModuleSpec("image", "yyimgs", "IMAGE_ONLINE_KEY", "IMAGE_TEST_KEY", true);
	public static final ModuleSpec imageUserEncrypt = new ModuleSpec("image", "jd-userencrypt", "USER_ENCRYPT_ONLINE_KEY", "USER_ENCRYPT_TEST_KEY", true);
	public static final ModuleSpec textDmusic = new ModuleSpec("text", "dmusic", "MUSIC_ONLINE_KEY", "MUSIC_TEST_KEY");

	/**
	 * Returns a new temp .jpg, the result of copyToImageDir (which can be null or a File on the
	 * original path), or null when the source cannot be opened. compressIfNeeded is unboxed, so it
	 * must be non-null.
	 */
	public static File copyUriToFile(Uri uri, Boolean compressIfNeeded, String taskId, String bizType) {

		if (!compressIfNeeded) {
			return copyToImageDir(uri, taskId, bizType);
		}
		
		ParcelFileDescriptor pfd = null;
		FileOutputStream fos = null;

		try {
			// A FileNotFoundException from opening the Uri skips the fallback and ends in the tag
			// "1" handler, which returns null.
			pfd = openDescriptor(uri);
			
			File dir = new File(CacheRegistry.INSTANCE.getPath("Image"));
			dir.mkdirs();
			// File.createTempFile adds its own random part to this prefix, so the name is unique
			// even apart from the UUID.
			String fileName = "Upload_temp" + UUID.randomUUID().toString();

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
			// pixels, and sets the size to -1 when the data cannot be decoded.
			BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
			File file;
			if (opts.outWidth != -1 && opts.outHeight != -1 && opts.outMimeType != null && !opts.outMimeType.equals("image/gif")) {
				file = File.createTempFile(fileName, ".jpg", dir);
				fos = new FileOutputStream(file);
			} else {
				try {
					pfd.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return copyToImageDir(uri, taskId, bizType);
			}
			
			opts.inSampleSize = 1;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// keep the decoded RGB_565 bitmap (2 bytes per pixel) within 10 MB
			while (opts.outWidth / opts.inSampleSize * opts.outHeight / opts.inSampleSize * 2 > 10485760) {
				// Example: 4000x3000 needs 4000*3000*2 = 24,000,000 bytes, which is over
				// 10,485,760, so the sample size becomes 2; 2000*1500*2 = 6,000,000 fits and the
				// loop stops. Integer division rounds the scaled sides down.
				opts.inSampleSize *= 2;
			}

			opts.inJustDecodeBounds = false;
			boolean loadSucess = false;
			Bitmap bitmap = null;
			// The loop repeats only on OutOfMemoryError, doubling inSampleSize each time. Any
			// other exception leaves the loop and reaches the tag "2" handler.
			while (!loadSucess) {
				try {
					// decodeFileDescriptor returns null when it cannot decode; that case is
					// handled after the loop by falling back to a raw copy.
					bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
					int degree = 0;
					ExifInterface exif = null;
					// Below API 24 the EXIF data is read from the resolved path; from API 24 it is
					// read from the same descriptor through ExifFactory after MediaInit.init().
					if (Build.VERSION.SDK_INT < 24) {
						exif = new ExifInterface(resolvePath(AppContext.getContext(), uri));
					}else{
						MediaInit.init();
						exif = ExifFactory.openExif(pfd.getFileDescriptor());
					}

					// Only the 90, 180 and 270 tags set a rotation; normal, flipped, transposed
					// and missing orientations leave degree at 0.
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							degree = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							degree = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							degree = 270;
							break;
					}
					if (degree != 0 && bitmap != null) {
						// 旋转图片
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						// If the rotated copy causes an OutOfMemoryError, the whole decode is
						// retried at the next sample size. The source is recycled only when a
						// rotated bitmap was returned.
						Bitmap tb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						if (tb != null) {
							bitmap.recycle();
							bitmap = tb;
						}
					}
					loadSucess = true;
				} catch (OutOfMemoryError e) {
					opts.inSampleSize *= 2;
				}
			}
			if (bitmap != null) {
				// JPEG at quality 100 re-encodes the downsampled, rotated pixels without further
				// lossy size reduction.
				boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				bitmap.recycle();

				if (!compress) {
					try {
						pfd.close();
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return copyToImageDir(uri, taskId, bizType);
				} else {
					return file;
				}
			} else {
				try {
					pfd.close();
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return copyToImageDir(uri, taskId, bizType);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
			.addParam("tag", "1")
			.addParam("exceptionType", "FileNotFoundException")
			.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "文件copy 异常~ ").send();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
			.addParam("tag", "2")
			.addParam("exceptionType", e.getClass().getSimpleName())
			.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "文件copy 异常~ ").send();
			try {
				if (pfd != null) {
					pfd.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception closeException) {
				closeException.printStackTrace();
			}
			return copyToImageDir(uri, taskId, bizType);
		} finally {
			try {
				if (pfd != null) {
					pfd.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies into the "Image" cache type and turns any uncaught exception into a tag "7" event and
	 * a null result.
	 */
	private static File copyToImageDir(Uri uri, String taskId, String bizType) {
		try {
			return copyContentToDir(uri, "Image", taskId, bizType);
		} catch (Exception e) {
			new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
			.addParam("tag", "7")
			.addParam("exceptionType", e.getClass().getSimpleName())
			.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "新文件创建 异常~ ").send();
		}
		return null;
	}

	/**
	 * 把 content 类型的 Uri 拷贝到指定目录
	 */
	public static File copyContentToDir(Uri uri, String file_type, String taskId, String bizType) {
		// Only content Uris are copied. Any other scheme returns a File on the resolved path, with
		// no copy made.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			boolean dirExists = false;
			boolean outFileExists = false;
			// Each step index records the last step reached. For example, stepIndex 2 in a tag "3"
			// event means getPath returned but mkdirs threw.
			int createDirFlag = 0;


			String fileName;
			try {
				// Calls made in the same second share this prefix; createTempFile's random part
				// keeps the file names apart.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
				Date curDate = new Date(System.currentTimeMillis());
				String str = formatter.format(curDate);
				StringBuilder fileNameBuilder = new StringBuilder();
				fileNameBuilder.append("Upload_temp").append(str);
				fileName = fileNameBuilder.toString();
			} catch (Exception e) {
				new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
				.addParam("tag", "3")
				.addParam("stepIndex", createDirFlag)
				.addParam("exceptionType", e.getClass().getSimpleName())
				.addParam("dirCreated", dirExists)
				.addParam("outFileCreated", outFileExists)
				.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "新文件创建 异常~ ").send();
				e.printStackTrace();
				return null;
			}

			File dir;
			try {
				createDirFlag = 1;
				dir = new File(CacheRegistry.INSTANCE.getPath(file_type));
				createDirFlag = 2;
				dir.mkdirs();
				createDirFlag = 3;
				// mkdirs returns false when the directory already exists, so existence is checked
				// separately for the report.
				dirExists = dir.exists();
				createDirFlag = 4;
			} catch (Exception e) {
				new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
				.addParam("tag", "3")
				.addParam("stepIndex", createDirFlag)
				.addParam("exceptionType", e.getClass().getSimpleName())
				.addParam("dirCreated", dirExists)
				.addParam("outFileCreated", outFileExists)
				.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "新文件创建 异常~ ").send();
				e.printStackTrace();
				return null;
			}

			File outFile;
			try {
				createDirFlag = 5;
				// A null suffix makes createTempFile use ".tmp".
				outFile = File.createTempFile(fileName, null, dir);
				createDirFlag = 6;
				outFileExists = outFile.exists();
			} catch (Exception e) {
				new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
				.addParam("tag", "3")
				.addParam("stepIndex", createDirFlag)
				.addParam("exceptionType", e.getClass().getSimpleName())
				.addParam("dirCreated", dirExists)
				.addParam("outFileCreated", outFileExists)
				.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "新文件创建 异常~ ").send();
				e.printStackTrace();
				return null;
			}

			ContentResolver cr = AppContext.getContext().getContentResolver();
			boolean copySucess = false;
			FileOutputStream fos = null;
			ParcelFileDescriptor fileDdescriptor = null;
			FileInputStream inputStream = null;
			// copyFlag: 0 means the output was not opened, 1 the output is open, 2 the descriptor
			// is open, 3 the copy loop started.
			int copyFlag = 0;
			try {
				fos = new FileOutputStream(outFile);
				copyFlag = 1;
				fileDdescriptor = cr.openFileDescriptor(uri, "r");
				copyFlag = 2;
				inputStream = new FileInputStream(fileDdescriptor.getFileDescriptor());
				copyFlag = 3;
				byte[] buf = new byte[1024];
				int len;
				// The data is copied in 1 KB chunks until read returns -1; an empty source gives
				// an empty file that still counts as a success.
				while (-1 != (len = inputStream.read(buf))) {
					fos.write(buf, 0, len);
				}
				copySucess = true;
			} catch (Exception e) {
				new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
				.addParam("tag", "4")
				.addParam("stepIndex", copyFlag)
				.addParam("exceptionType", e.getClass().getSimpleName())
				.addParam("dirCreated", dirExists)
				.addParam("outFileCreated", outFileExists)
				.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "文件copy 异常~ ").send();
				e.printStackTrace();
			} finally {
				try {
					if (fileDdescriptor != null) {
						fileDdescriptor.close();
					}
					if (fos != null) {
						fos.flush();
						fos.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The second attempt reopens outFile, which truncates any partial output from the
			// first attempt, and reads through openInputStream instead of a descriptor.
			if (!copySucess) {
				InputStream in = null;
				copyFlag = 0;
				try {
					fos = new FileOutputStream(outFile);
					copyFlag = 1;
					in = cr.openInputStream(uri);
					copyFlag = 2;
					byte[] copyBuf = new byte[1024];
					int copyLen;
					while (-1 != (copyLen = in.read(copyBuf))) {
						fos.write(copyBuf, 0, copyLen);
					}
					// The finally below flushes and closes the output after this return value is
					// taken.
					return outFile;
				} catch (Exception e) {
					new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
					.addParam("tag", "5")
					.addParam("stepIndex", copyFlag)
					.addParam("exceptionType", e.getClass().getSimpleName())
					.addParam("dirCreated", dirExists)
					.addParam("outFileCreated", outFileExists)
					.addParam("exception", e.toString()).addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "文件copy 异常~ ").send();
					e.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Reached only when both copy attempts failed, after the tag "5" event was sent.
				return null;
			} else {
				return outFile;
			}
		} else {
			// UriUtils decides the path for non-content schemes such as file.
			String path = UriUtils.getPath(AppContext.getContext(), uri);
			// A Uri without a scheme is a plain file path.
			if (path == null && uri.getScheme() == null) path = uri.toString();
			if (path != null) {
				return new File(path);
			} else {
				// Any Uri with a scheme for which UriUtils gives no path ends here with null.
				new PublishStatisticEvent("copyFileToAppDir").addParam("bizType", bizType).addParam("taskId", taskId)
				.addParam("tag", "6")
				.addParam("exception", "path is null")
				.addParam("isOnlineDomain", isOnlineDomain()).addParam("msg", "文件copy 异常~ ").send();
				return null;
			}
		}
	}

	/**
	 * Content Uris open through the ContentResolver in read mode; any other Uri opens its resolved
	 * path read-only.
	 */
	private static ParcelFileDescriptor openDescriptor(Uri uri) throws IOException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return AppContext.getContext().getContentResolver().openFileDescriptor(uri, "r");
		}
		String path = resolvePath(AppContext.getContext(), uri);
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * When UriUtils gives no path, the Uri's string form is returned instead of null.
	 */
	public static String resolvePath(Context context, Uri uri) {
		String path = UriUtils.getPath(context, uri);
		return path == null ? uri.toString() : path;
	}

	/**
	 * Evaluated on every call; it feeds ModuleSpec.currentKey and the isOnlineDomain field of each
	 * statistic event.
	 */
	public static boolean isOnlineDomain() {
		return ConditionHolder.INSTANCE.getCondition().invoke();
	}

}
