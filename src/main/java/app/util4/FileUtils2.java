/*
 * Static helpers for local file work on Android: copying, deleting, reading and writing files,
 * saving bitmaps as JPEG, building thumbnails, and packing and unpacking tar and zip archives. The
 * methods share no mutable state; the only shared field is a buffer size used by the copy and
 * prefixed-zip loops. Reads and writes go through plain java.io streams, and most failures are
 * caught, printed and turned into a false or null result rather than thrown. The zip writers
 * recurse over directory trees, and the two extractors check each entry's canonical path against
 * the target directory before writing anything.
 */
package app.util4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.AppContext;
import app.log2.DebugLog;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import app.util2.IoUtils;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils2 {
	/**
	 * Makes sure the path is a directory, deleting a plain file in its place.
	 */	
	public static boolean ensureDirectory(final String directory)
	{
		// If the path is a regular file, it is deleted first so mkdirs can take its place; a path
		// that is already a directory returns true without any change.
		File file = new File(directory);
		if (!file.isDirectory()) {
			file.delete();
		}
		if (!file.exists())
			return file.mkdirs();
		return true;
	}

	public static boolean copyFile(File src,File dest,boolean allowEmpty){
		return copyFileInternal(src, dest, allowEmpty, false);
	}

	/**
	 * Only copyFile calls this in the shown code, and always with decode false. It returns false
	 * without touching dest when allowEmpty is false and src has length zero, which also covers a
	 * missing src. Any IOException, including a length mismatch after copying, deletes dest and
	 * returns false.
	 */
	private static boolean copyFileInternal(File src, File dest, boolean allowEmpty, boolean decode) {
		FileInputStream input = null;
		FileOutputStream output = null;
		try {
			if(!allowEmpty && src.length() == 0){
				return false;
			}

			input = new FileInputStream(src);
			output = new FileOutputStream(dest);
			byte[] buf = new byte[BUFFER_SIZE];
			int bytesRead;
			while ((bytesRead = input.read(buf)) != -1) {
				// buffer and buf point to the same array, so an in-place decode changes exactly
				// the bytes that are written next.
				byte[] buffer = buf;
				// decodes the chunk in place before writing it out
				if(decode){
					NeteaseMusicUtils.decodeBytes(buffer, bytesRead);
				}
				output.write(buffer, 0, bytesRead);
			}

			output.flush();

			// The byte counts are compared as a final check; because decodeBytes edits the chunk
			// in place, the lengths still match when decode is on.
			if(src.length() != dest.length()){
				throw new IOException("Failed to copy full contents from '" +
						src + "' to '" + dest + "'");
			}


		}  catch (IOException e) {
			e.printStackTrace();
			dest.delete();
			return false;
		}finally{
			CrashLogUtils.closeQuietly(input);
			CrashLogUtils.closeQuietly(output);
		}

		return true;
	}
	
	/**
	 * Children are deleted depth first so that each directory is empty by the time delete is
	 * called on it; a null or missing file does nothing.
	 */
	public static void deleteRecursively(File file) {
		if (file == null)
			return;
		
		if (file.exists()) {
			if (file.isDirectory()) {
				File lists[] = file.listFiles();
				if (lists != null && lists.length > 0) {
					for (File subFile : lists) {
						deleteRecursively(subFile);
					}
				}
			}
			
			file.delete();
		}
	}
	
	/** 
     * 检查文件的上级目录是否存在, 不存在则创建 
     *  
     * @param file 文件名/路径名
     * @param isFile 是否是文件, true: 从文件路径名下手, false: 从目录路径名下手 
     */  
    public static void createParentDirectories(File file, boolean isFile) {  
        // When isFile is true the walk starts at the file itself, otherwise at its parent. The
        // loop climbs until it reaches an existing ancestor. mkdir stays true only when that
        // starting point already exists, and then nothing is created.
        File parentDir = file.getParentFile();  
        File existFile = isFile ? file : parentDir;  
        //判断目录是否存在, 不存在则创建  
        boolean mkdir = true;  
        while (!existFile.exists()) {  
            existFile = existFile.getParentFile();  
            mkdir = false;  
        }  
        // An existing ancestor that is not a directory is deleted so that mkdirs can create a
        // directory over it.
        if (!existFile.isDirectory()) {  
            existFile.delete();  
        }  
        if (!mkdir) {  
            if (isFile) {
                file.mkdirs();
            } else {  
            	parentDir.mkdirs();
            }  
        }  
    }

	
	/** 
     * 获取文件扩展名称(全小写)
     */ 
	public static String getFileExtension(String fileName) {
		// The lookup uses the last dot, so "archive.tar.GZ" gives "gz". A name with no dot gives
		// "", and a trailing dot also gives "".
		int dotIndex = fileName.lastIndexOf (".");
		if (dotIndex >= 0) {
			return fileName.substring (dotIndex + 1).toLowerCase();
		}
		
		return "";
	}
	
	public static File truncateFileName(File file)
	{
		// The limit is counted in encoded bytes, not characters. With the platform default
		// encoding, a 250-byte ASCII name loses 10 trailing characters, while a multi-byte
		// character drops several bytes at once.
		final int MAX_FILE_NAME_CHAR = 240;
		String fileName = file.getName();

		int charSize = fileName.getBytes().length;
		if (charSize <= MAX_FILE_NAME_CHAR) {
		    return file;
		} 

		while(charSize > MAX_FILE_NAME_CHAR) {
			fileName = fileName.substring(0, fileName.length()-1);
			charSize = fileName.getBytes().length;
		}
		// Only the name is shortened, so the extension can be cut off; the parent directory is
		// kept.
		return new File(file.getParent(), fileName);
	}
	
	/** 
     * 文件基本名称
     */ 
	public static String getFileBaseName(String filePath) {
		if(StringUtils.isBlank(filePath)) {
			return "";
		}
		// When no separator is found, lastIndexOf returns -1, so the whole string is returned.
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}
	
    public static boolean isNonEmptyFile(File file) {
    	if(file != null && file.length() > 0) {
    		return true;
    	} else {	
        	return false;
        }
    }
    
    /**
     * The names come from the external listFiles helper and are joined to dir with the separator.
     * A null listing is passed on as null, not as an empty array.
     */
    public static File[] listFileArray(String dir){
    	String[] arr = NeteaseMusicUtils.listFiles(dir);
    	if(arr==null){
    		return null;
    	}else{
    		int l = arr.length;
    		File[] files = new File[l];
    		for(int i=0;i<l;i++){
    			files[i] = new File(dir+File.separator+arr[i]);
    		}
    		return files;
    	}
    }
    
    /**
     * 获取到一个指定路径(本地路径或者是SDcard路径）的缩略图
     */
    public static byte[] getThumbnailBytes(String fileurl)
    {   
    	Bitmap bitmap = null, thumbnail = null;
    	// content URIs are opened through the app ContentResolver; any other string is treated as
    	// a file path.
    	if (fileurl.startsWith("content://")) {
			InputStream thumbIn = null;
			try {
				thumbIn = AppContext.getContext().getContentResolver().openInputStream(Uri.parse(fileurl));
				bitmap = BitmapFactory.decodeStream(thumbIn);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				CrashLogUtils.closeQuietly(thumbIn);
			}
    	} else {
    		if (TextUtils.isEmpty(fileurl))
    			return null;
	        
	        bitmap = BitmapFactory.decodeFile(fileurl);
    	}
    	
    	if (bitmap == null)
    		return null;
    	
    	// The output is always 100 by 100 pixels at JPEG quality 100, whatever the source aspect
    	// ratio. Both bitmaps are recycled only after compress has written into the byte stream.
    	thumbnail = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        bitmap.recycle();
        thumbnail.recycle();
        
        byte[]recodeBytes = baos.toByteArray();
        return recodeBytes;
    }
    
    public static String readStreamToString(InputStream is, long maxSize) {
    	byte[] bytes = readStreamBytes(is, maxSize);
    	if (bytes == null) {
    		return null;
    	}
    	return new String(bytes);
    }
    
    public static String readFileToString(String filePath) {
    	if (StringUtils.isBlank(filePath)) {
    		return null;
    	}
    	
    	try {
			// The file's current length sets the read size, so an empty file makes readStreamBytes
			// return null.
			return readStreamToString(new FileInputStream(filePath), new File(filePath).length());
		} catch (IOException e) {
			DebugLog.logDebug("ErrorTrace", "readFile exception:" + Log.getStackTraceString(e));
			return null;
		}
    }
    
    /**
     * maxSize decides the array length. Values of zero or less close the stream and return null.
     * Values above Integer.MAX_VALUE close the stream and throw. A stream shorter than maxSize
     * leaves the rest of the array zero-filled and does not shorten it.
     */
    public static byte[] readStreamBytes(InputStream is, long maxSize) {
    	if (maxSize <= Integer.MAX_VALUE) {
    		if (maxSize <= 0) {
    			CrashLogUtils.closeQuietly(is);
    			return null;
    		}
    		InputStream stream = null;
    		byte[] target;
			try {
				stream = new BufferedInputStream(is, 8000);
				final int fileSize = (int) maxSize;
				target = new byte[fileSize];
				int readed = 0, currentLength = 0;
				// The loop stops once the array is full or read returns -1, so a read that returns
				// 0 bytes simply repeats.
				while (fileSize != currentLength
						&& (readed = stream.read(target,currentLength, fileSize - currentLength)) != -1) {
					currentLength += readed;
				}

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Closing the buffered wrapper also closes is. The else branch only runs if the
				// wrapper was never created.
				if (stream != null) {
					CrashLogUtils.closeQuietly(stream);
	    		} else {
	    			CrashLogUtils.closeQuietly(is);
	    		}
			}
			return target;
		} else {
			CrashLogUtils.closeQuietly(is);
			throw new RuntimeException("want to read file which size > " + maxSize);
    	}
    }
    
    /**
     * The File is returned even when creating or writing it failed, so callers cannot tell success
     * from the result alone.
     */
    public static File saveBitmapWithQuality(Bitmap bmp, int quality, String absPath) {
		File f = new File(absPath);
		FileOutputStream fOut = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			fOut = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	public static File saveBitmap(Bitmap bmp, String absPath) {
		return saveBitmapWithQuality(bmp, 100, absPath);
	}
    
    /**
     * Used by the copy loop and by addToZipWithPrefix; addToZip uses its own 2048-byte buffer.
     */
    private static final int BUFFER_SIZE = 8192;

	/**
	 * Entries are read in archive order, and each file entry's data is the stream's content up to
	 * the next header. Only a directory entry that cannot be created stops the loop and makes the
	 * result false. An IOException or a missing MD5 provider also gives false.
	 */
	public static boolean extractEntries(File dir, String filePath) {
		FileInputStream inStream = null;
		TarInputStream tarInputStream = null;
		boolean ret = true;
		try {
			File tarFlag = new File(filePath);
			inStream = new FileInputStream(tarFlag);
			tarInputStream = new TarInputStream(inStream);
			TarEntry tarEntry = null;
			while((tarEntry = tarInputStream.getNextEntry()) != null){
				String name = tarEntry.getName();
				// skip entries that would end up outside dir
				if (!new File(dir, name).getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if(!tarEntry.isDirectory()){
					File tempFile = new File(dir, name);
					if(tempFile.exists())
						tempFile.delete();
					// File entries get no parent directories made here, so they rely on an earlier
					// directory entry in the archive having created them.
					FileOutputStream fout = new FileOutputStream(tempFile);
					try {
						DigestOutputStream digestOutputStream = 
								new DigestOutputStream(fout, MessageDigest.getInstance("MD5"));
						byte buffer[] = new byte[4096];
						int len;
						while ((len = tarInputStream.read(buffer)) != -1){
							digestOutputStream.write(buffer, 0, len);
						}
						digestOutputStream.flush();
						digestOutputStream.close();
					} finally {
						CrashLogUtils.closeQuietly(fout);
					}
				} else {
					File f = new File(dir, name);
					if(!f.exists())
						f.mkdir();
					if(!f.exists()){
						ret = false;
						break;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ret = false;
		}finally{
			CrashLogUtils.closeQuietly(inStream);
			CrashLogUtils.closeQuietly(tarInputStream);
		}
		return ret;
	}
	
	/**
	 * Entries that resolve outside dir are passed over without any error. A directory that cannot
	 * be created returns false immediately. A failure to open one output file is printed and
	 * skipped, while any other IOException ends the extraction with false.
	 */
	public static boolean unzipFile(File dir, String filePath) {
		InputStream inStream = null;
		ZipInputStream zipInputStream = null;
		FileOutputStream out = null;
		DigestOutputStream digestOutputStream = null;

		try {
			File tarFlag = new File(filePath);

			inStream = new FileInputStream(tarFlag);
			zipInputStream = new ZipInputStream(new BufferedInputStream(inStream));

			while (true) {
				ZipEntry zipEntry = null;
				zipEntry = zipInputStream.getNextEntry();
				if (zipEntry == null)
					break;

				String fileName = zipEntry.getName();
				if ((new File(dir, fileName).getCanonicalPath())
						.startsWith(dir.getCanonicalPath() + File.separator)) {

					if (zipEntry.isDirectory()) {
						File f = new File(dir, fileName);
						if(!f.exists())
							f.mkdirs();
						zipInputStream.closeEntry();
						if(!f.exists()){
							return false;
						}
					} else  {
						File f = new File(dir, fileName);

						// Parent directories are created for each file entry, so archives without
						// explicit directory entries still extract.
						File parentDir = f.getParentFile();
						if(!parentDir.exists())
							parentDir.mkdirs();
						if (f.exists())
							f.delete();
						// a single entry that cannot be opened or hashed is skipped
						try {
							out = new FileOutputStream(f);
							digestOutputStream = new DigestOutputStream(out,
									MessageDigest.getInstance("MD5"));
							byte buffer[] = new byte[4096];
							int len;
							while ((len = zipInputStream.read(buffer)) != -1){
								digestOutputStream.write(buffer, 0, len);
							}
							digestOutputStream.flush();
							zipInputStream.closeEntry();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						} finally {
							CrashLogUtils.closeQuietly(digestOutputStream);
							CrashLogUtils.closeQuietly(out);
						}
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}finally{
			CrashLogUtils.closeQuietly(inStream);
			CrashLogUtils.closeQuietly(zipInputStream);
			CrashLogUtils.closeQuietly(out);
			CrashLogUtils.closeQuietly(digestOutputStream);
		}
		return true;
	}
	
	public static boolean writeStringToFile(String filePath, String content) {
		// The string is encoded with the platform default charset.
		return writeBytesToFile(filePath, content.getBytes());
	}

	/**
	 * The target file is created or truncated; its parent directory must already exist, or the
	 * FileNotFoundException leads to false.
	 */
	public static boolean writeBytesToFile(String filePath, byte[] content) {
		if (StringUtils.isBlank(filePath) || content == null) {
			return false;
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(new File(filePath)));
			bos.write(content);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			CrashLogUtils.closeQuietly(bos);
		}
		return true;
	}

	/**
	 * Entry names are relative to the parent of resFileOrDir. For example, zipping /a/b that
	 * contains c.txt gives the entry "b/c.txt".
	 */
	public static void zipFile(File resFileOrDir, String zipFilePath) throws IOException {
		ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFilePath));
		try {
			addToZip(resFileOrDir.getParent(), resFileOrDir.getName(), zipOut);
		} finally {
			IoUtils.closeQuietly(zipOut);
		}
	}


	private static void addToZip(String filePathPrefix, String fileName, ZipOutputStream zipOutputStream) throws IOException {
		File file = new File(filePathPrefix + File.separator + fileName);
		if (!file.isDirectory()) {
			ZipEntry zipEntry = new ZipEntry(fileName);
			FileInputStream is = new FileInputStream(file);
			try {
				zipOutputStream.putNextEntry(zipEntry);
				byte[] buffer = new byte[2048];
				int readLength;
				while ((readLength = is.read(buffer)) != -1) {
					zipOutputStream.write(buffer, 0, readLength);
				}
				zipOutputStream.closeEntry();
			} finally {
				CrashLogUtils.closeQuietly(is);
			}
		} else {
            String[] listFiles = file.list();
            if (listFiles != null && listFiles.length > 0) {
                for (String str : listFiles) {
                    // fileName builds up the relative path on each level while filePathPrefix
                    // stays at the root's parent, so every entry name starts with the top-level
                    // name.
                    addToZip(filePathPrefix, fileName + File.separator + str, zipOutputStream);
                }
            } else {
                // Only empty directories get their own entry, so that they still appear in the
                // archive; a non-empty directory is implied by its children's paths.
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zipOutputStream.putNextEntry(zipEntry);
                zipOutputStream.closeEntry();
            }

		}
	}

	/**
	 * resFileName locates the file on disk, while zipFilePrefix and zipFileName build the name
	 * inside the archive. Unlike addToZip, every directory gets its own "name/" entry before its
	 * children.
	 */
	private static void addToZipWithPrefix(String filePathPrefix, String resFileName, String zipFilePrefix, String zipFileName, ZipOutputStream zipOutputStream) throws IOException {    //添加路径结构
		File file = new File(filePathPrefix + File.separator + resFileName);
		if (!file.isDirectory()) {
		    if (!TextUtils.isEmpty(zipFilePrefix)) {
                zipFileName = zipFilePrefix + File.separator + zipFileName;
            }
			ZipEntry zipEntry = new ZipEntry(zipFileName);
			FileInputStream is = new FileInputStream(file);
			try {
				zipOutputStream.putNextEntry(zipEntry);
				byte[] buffer = new byte[BUFFER_SIZE];
				int readLength;
				while ((readLength = is.read(buffer)) != -1) {
					zipOutputStream.write(buffer, 0, readLength);
				}
				zipOutputStream.closeEntry();
			} finally {
				CrashLogUtils.closeQuietly(is);
			}
		} else {
		    if (!TextUtils.isEmpty(zipFilePrefix)) {
                zipFileName = zipFilePrefix + File.separator + zipFileName;
            }
            ZipEntry zipEntry = new ZipEntry(zipFileName + File.separator);
            zipOutputStream.putNextEntry(zipEntry);
            zipOutputStream.closeEntry();
            String[] listFiles = file.list();
            if (listFiles != null && listFiles.length > 0) {
                for (String str : listFiles) {
                    // The child's disk prefix becomes this directory's absolute path, and its
                    // archive prefix becomes this directory's archive name. So Pair(/x/logs,
                    // "out") holding a.txt writes "out/" and then "out/a.txt".
                    addToZipWithPrefix(file.getAbsolutePath(), str, zipFileName, str, zipOutputStream);
                }
            }

		}
	}

    /**
     * Each pair gives a source file or directory and the name it takes at the archive root.
     * Duplicate names across pairs make ZipOutputStream throw, and the stream is still closed in
     * the finally block.
     */
    public static void zipFiles(List<Pair<File, String>> files, File zipFile) throws IOException {
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (Pair<File, String> file : files) { 
            	addToZipWithPrefix(file.first.getParent(), file.first.getName(), "", file.second, out);
            }
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

}
