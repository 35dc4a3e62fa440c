package app.util4;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * UncaughtExceptionHandler基类
 */
public abstract class BaseCrashHandler implements Thread.UncaughtExceptionHandler {

	protected Context context;
	protected Thread.UncaughtExceptionHandler defaultHandler;
	protected String logDir;

	/**
	 * Captures whatever default handler exists at construction time. Build this before installing
	 * it as the default, or it would capture itself.
	 */
	public BaseCrashHandler(Context c, String dir) {
		context = c;
		logDir = dir;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Overwrites any existing file of that name and uses the platform default charset. Write
	 * failures are swallowed, and the second close in finally does nothing after a successful
	 * close.
	 */
	protected void writeLogFile(String content, String filename) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(logDir + "/" + filename);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CrashLogUtils.closeQuietly(fos);
		}
	}
}
