/*
 * Collects device identifiers from several separate sources: services of other installed packages
 * reached by binding, content providers, global and secure settings, hidden methods of system
 * services reached by reflection, and classes loaded by name. Most getters first confirm that a
 * target package exists, then bind or query it, and return null on any failure, so a caller can
 * try them one after another; getIdInfo throws instead. Every target name, action, column and key
 * comes from a decodeString* routine; these share one byte transform and differ only in two
 * constants. Each binding getter unbinds in a finally block once bindService has succeeded.
 */
package com.netease.mobsec.device;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;

public class DeviceIdHelper {

	// Binds a system service and reads its id; must not run on the main thread.
	public static IdInfo getIdInfo(Context context, long timeout) throws Exception {
		// Comparing the calling thread's looper with the main looper is how the main thread is
		// detected; a worker thread with no looper has a null myLooper and passes.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException(decodeStringL(new char[] {}, ""));
		}
		// The target package must carry FLAG_SYSTEM; if it is not installed at all, getPackageInfo
		// throws NameNotFoundException, which leaves this method unchanged because it declares
		// Exception.
		if ((context.getPackageManager().getPackageInfo(decodeStringL(new char[] {}, ""), 0).applicationInfo.flags
				& ApplicationInfo.FLAG_SYSTEM) == 0) {
			throw new IllegalStateException(decodeStringL(new char[] {}, ""));
		}
		TimedServiceConnection connection = new TimedServiceConnection(timeout);
		Intent intent = new Intent(decodeStringL(new char[] {}, ""));
		intent.setPackage(decodeStringL(new char[] {}, ""));
		// When bindService returns false nothing was bound, so the method throws before the try
		// block and no unbindService is attempted.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IOException(decodeStringL(new char[] {}, ""));
		}
		try {
			// The binder comes from the timed connection; both reads then run on the same client,
			// and the finally block unbinds even if either read throws.
			IdInterfaceClient client = new IdInterfaceClient(connection.getBinder());
			return new IdInfo(client.readId(), client.readFlag(true));
		} finally {
			context.unbindService(connection);
		}
	}

	/**
	 * Turns each char in place, so the caller's array is changed and then wrapped in a new String.
	 * Chars above 255 are only XORed with the low byte of the key char, which the key cycles
	 * through by i % keylen. Bytes 0 to 255 are rotated, mixed with their index, shifted by the
	 * constants, rotated again and XORed with the key byte. Because 125 + 131 = 256, subtracting
	 * 131 modulo 256 equals adding 125 once more, but a rotation sits between the two steps.
	 */
	public static String decodeStringL(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				// Rotates the byte right by one bit: for 3, (384 | 1) & 255 gives 128 | 1 = 129.
				plain = ((plain << 7 | plain >> 1) & 255);
				// Adding the index and then XORing it makes the same input byte decode differently
				// at different positions.
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 125) & 255;
				// The two shifted parts never share a bit, so XOR acts as OR and this is one more
				// right rotation by one bit.
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 131) & 255;
				// Left by five and right by three on a byte is a right rotation by three bits.
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen))) & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 55 added and 201 subtracted between the rotations.
	 */
	public static String decodeStringB(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 55) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 201) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Reports whether the package manager can resolve the package; an empty name or null context
	 * gives false without asking it.
	 */
	public static boolean isPackageInstalled(Context context, String pkg) {

		PackageInfo packageInfo = null;
		try {
			if (TextUtils.isEmpty(pkg) || context == null)
				return false;

			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				packageInfo = packageManager.getPackageInfo(pkg,
						PackageManager.GET_META_DATA);
			}
		} catch (Exception e) {
			packageInfo = null;
		}
		return (packageInfo != null);
	}

	/**
	 * Checks three packages in a fixed order and returns the string paired with the first one
	 * found, so an earlier match hides the later ones; with none installed the last branch
	 * supplies a fallback.
	 */
	public static String getBestDeviceId(final Context context) {
		if (isPackageInstalled(context, EncodedStrings.decode(new char[] {}, ""))) {
			return EncodedStrings.decode(new char[] {}, "");
		} else if (isPackageInstalled(context, EncodedStrings.decode(new char[] {}, ""))) {
			return EncodedStrings.decode(new char[] {}, "");
		} else if (isPackageInstalled(context, EncodedStrings.decode(new char[] {}, ""))) {
			return EncodedStrings.decode(new char[] {}, "");
		} else {
			return EncodedStrings.decode(new char[] {}, "");
		}

	}

	/**
	 * Same transform as decodeStringL, with 105 added and 151 subtracted.
	 */
	public static String decodeStringE(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 105) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 151) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	public static String getIdAfterReflectionCheck(final Context context) {
		String key = decodeStringE(new char[] {}, "");
		String result = decodeStringE(new char[] {}, "");
		try {
			// If loading the class or the method fails, result keeps its starting value and the
			// check below decides from that.
			Class<?> reflectedClass = Class.forName(decodeStringE(new char[] {}, ""));
			Method method = reflectedClass.getMethod(decodeStringE(new char[] {}, ""),
					String.class, String.class);
			// The class object is passed as the receiver; for a static method invoke ignores it.
			result = (String) method.invoke(reflectedClass, key, result);
		} catch (Exception e) {
		}
		// the provider is only queried when the reflected value matches the expected one
		if (!decodeStringE(new char[] {}, "").equals(result)) {
			return null;
		}

		try {
			Uri contentUri = Uri.parse(decodeStringE(new char[] {}, ""));
			// A null cursor or one with no first row means nothing to read.
			Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			// A missing column gives index -1, so getString throws and the catch below turns that
			// into null.
			int columnIndex = cursor.getColumnIndex(decodeStringE(new char[] {}, ""));
			String sdid = cursor.getString(columnIndex);
			cursor.close();

			// An empty string is treated like null.
			if (sdid != null && sdid.length() > 0) {
				return sdid;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same transform as decodeStringL, with 166 added and 90 subtracted.
	 */
	public static String decodeStringD(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 166) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 90) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 18 added and 238 subtracted.
	 */
	public static String decodeStringF(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 18) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 238) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 1 added and 255 subtracted.
	 */
	public static String decodeStringG(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 1) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 255) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen))) & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 26 added and 230 subtracted.
	 */
	public static String decodeStringH(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 26) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 230) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 135 added and 121 subtracted.
	 */
	public static String decodeStringI(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 135) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 121) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}


	/**
	 * Binds an explicit component of another package, asks it for an id keyed by this app's
	 * package name, and returns null if the package is absent, binding fails or the call throws.
	 */
	public static String getIdFromComponent(final Context context) {
		String result = null;
		String componentName = decodeStringI(new char[] {}, "");

		try {
			context.getPackageManager().getPackageInfo(componentName, 0);
		} catch (Exception e) {
			return null;
		}

		try {
			// The do/while(false) gives a single pass that break can leave early when binding is
			// refused.
			do {
				final Intent intent = new Intent();
				intent.setComponent(new ComponentName(decodeStringI(new char[] {}, ""),
						decodeStringI(new char[] {}, "")));
				IdServiceConnection connection = new IdServiceConnection();
				if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE) == false)
					break;
				try {
					final IBinder binder = connection.getBinder();
					// loads the stub class before the interface is resolved
					int code = PackageIdService.Holder.code;
					final PackageIdService iface;
					if (binder == null) {
						iface = null;
					} else {
						// A binder living in this process returns its own interface object, which
						// is used directly; a remote binder returns null here and is wrapped in
						// the stub's Proxy.
						IInterface localInterface = binder.queryLocalInterface("");
						iface = localInterface != null && localInterface instanceof PackageIdService
								? (PackageIdService) localInterface
								: new PackageIdService.Holder.Proxy(binder);
					}
					if (iface != null) {
						String appid = iface.getId(context.getPackageName());
						if (appid != null) {
							result = appid;
						}
					}
				} catch (Exception e) {
				} finally {
					// Unbinding has its own try so that a failure there cannot replace a result
					// already read.
					try {
						context.unbindService(connection);
					} catch (Exception e) {
					}
				}
			} while (false);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Same transform as decodeStringL, with 112 added and 144 subtracted.
	 */
	public static String decodeStringK(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 112) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 144) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen))) & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Follows the same bind, wrap and read pattern as getIdFromComponent, but targets the service
	 * with setClassName and calls getId without arguments.
	 */
	public static String getIdFromClassName(final Context context) {
		String result = null;
		String packageName = decodeStringK(new char[] {}, "");

		try {
			do {
				try {
					// The package check sits inside the loop, so an absent package breaks out and
					// the method returns null.
					context.getPackageManager().getPackageInfo(packageName, 0);
				} catch (Exception e) {
					break;
				}

				final Intent intent = new Intent();
				intent.setClassName(decodeStringK(new char[] {}, ""), decodeStringK(new char[] {}, ""));
				IdServiceConnection connection = new IdServiceConnection();
				if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE) == false)
					break;

				try {
					final IBinder binder = connection.getBinder();
					// loads the stub class before the interface is resolved
					int code = ClassIdService.Holder.code;
					final ClassIdService iface;
					if (binder == null) {
						iface = null;
					} else {
						IInterface localInterface = binder.queryLocalInterface("");
						iface = localInterface != null && localInterface instanceof ClassIdService
								? (ClassIdService) localInterface
								: new ClassIdService.Holder.Proxy(binder);
					}
					if (iface != null) {
						String id = iface.getId();
						if (id != null) {
							result = id;
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						context.unbindService(connection);
					} catch (Exception e) {
					}
				}
			} while (false);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Binds by action limited to one package rather than by class name, then reads the id through
	 * the stub or its proxy.
	 */
	public static String getIdFromPackageAction(final Context context) {
		String result = null;
		String packageName = decodeStringG(new char[] {}, "");

		try {
			try {
				context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (Exception e) {
				return null;
			}

			do {
				final Intent intent = new Intent(decodeStringG(new char[] {}, ""));
				intent.setPackage(decodeStringG(new char[] {}, ""));
				final IdServiceConnection connection = new IdServiceConnection();
				if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE) == false)
					break;
				try {
					final IBinder binder = connection.getBinder();
					// loads the stub class before the interface is resolved
					int code = VendorIdService.Holder.code;
					final VendorIdService iface;
					if (binder == null) {
						iface = null;
					} else {
						IInterface localInterface = binder.queryLocalInterface("");
						iface = localInterface != null && localInterface instanceof VendorIdService
								? (VendorIdService) localInterface
								: new VendorIdService.Holder.Proxy(binder);
					}
					if (iface != null) {
						String id = iface.getId();
						if (id != null) {
							result = id;
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						context.unbindService(connection);
					} catch (Exception e) {
					}
				}
			} while (false);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Has no early return for an absent package: getPackageInfo throws, the outer catch takes it
	 * and null is returned.
	 */
	public static String getIdFromVendorService(final Context context) {
		String result = null;

		try {
			context.getPackageManager().getPackageInfo(decodeStringB(new char[] {}, ""), 0);
			final Intent intent = new Intent();
			intent.setClassName(decodeStringB(new char[] {}, ""), decodeStringB(new char[] {}, ""));
			final IdServiceConnection connection = new IdServiceConnection();
			if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE) != false) {
				try {
					final IBinder binder = connection.getBinder();
					// loads the stub class before the interface is resolved
					int code = DeviceIdService.Holder.code;
					final DeviceIdService iface;
					if (binder == null) {
						iface = null;
					} else {
						IInterface localInterface = binder.queryLocalInterface("");
						// Like the other getters, a local interface of the wrong type falls
						// through to the Proxy.
						iface = localInterface != null && localInterface instanceof DeviceIdService
								? (DeviceIdService) localInterface
								: new DeviceIdService.Holder.Proxy(binder);
					}
					if (iface != null) {
						String id = iface.getId();
						if (id != null) {
							result = id;
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						context.unbindService(connection);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same transform as decodeStringL, with 115 added and 141 subtracted.
	 */
	public static String decodeStringJ(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 115) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 141) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen))) & 255);
			}
		}
		return new String(chars);
	}


	/**
	 * Same transform as decodeStringL, with 250 added and 6 subtracted.
	 */
	public static String decodeStringA(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 250) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 6) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 27 added and 229 subtracted.
	 */
	public static String decodeStringC(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 27) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 229) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen)))  & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Queries a provider of another package and reads one column of its first row; the package
	 * check makes an absent provider return null at once.
	 */
	public static String getIdFromProvider(final Context context) {
		String result = null;

		String packageName = decodeStringC(new char[] {}, "");
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return result;
		}

		try {
			Uri uri = Uri.parse(decodeStringC(new char[] {}, ""));
			ContentResolver resolver = context.getContentResolver();
			// The selection string is null, so the single argument reaches the provider alone, and
			// only the provider decides what it means.
			String[] selectionArgs=new String[]{decodeStringC(new char[] {}, "")};
			String selection=null;
			String sortOrder=null;
			Cursor cursor = resolver.query(uri,
					null,
					selection,
					selectionArgs,
					sortOrder);
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst() == false) {
				return null;
			}
			int index = cursor.getColumnIndex(decodeStringC(new char[] {}, ""));
			// Unlike getIdAfterReflectionCheck, a missing column is caught here by the index check
			// rather than by an exception.
			if (index >= 0) {
				result = cursor.getString(index);
			}
			cursor.close();
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Loads a class by name, builds it with its public no-argument constructor and calls a method
	 * that takes the Context; any failure along the way yields null.
	 */
	public static String getIdViaReflection(Context context) {
		String sdid = null;
		try {
			Class clazz = Class.forName(decodeStringF(new char[]{}, ""));
			Object instance = clazz.newInstance();
			Method method = clazz.getMethod(decodeStringF(new char[]{}, ""), new Class[]{Context.class});
			sdid = (String)method.invoke(instance, new Object[]{context});
		} catch (Exception e) {
			sdid = null;
		}
		return sdid;
	}

	/**
	 * Reaches a declared constructor and method that take a Context, opening both with
	 * setAccessible so non-public members can be used; the same Context goes to both.
	 */
	public static String getIdViaPrivateConstructor(Context context) {
		String sdid = null;
		try {
			Class clazz = Class.forName(decodeStringD(new char[]{}, ""));
			Constructor constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});
			constructor.setAccessible(true);
			Method method = clazz.getDeclaredMethod(decodeStringD(new char[]{}, ""), new Class[]{Context.class});
			method.setAccessible(true);
			sdid = (String)method.invoke(constructor.newInstance(new Object[]{context}), new Object[]{context});
		} catch (Exception e) {
			sdid = null;
		}
		return sdid;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; an IOException drops whatever
	 * was copied and returns null.
	 */
	public static byte[] readStreamToBytes(InputStream in) {
		byte[] ret = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			final byte[] buffer=new byte[1024];
			int len;
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			ret = byteArrayOutputStream.toByteArray();
		} catch (IOException e) {
		} finally {
			closeQuietly();
		}

		return ret;
	}

	/**
	 * Closes each non-null argument in turn; an IOException from one does not stop the rest, but
	 * any other exception propagates.
	 */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Android gives each user a range of 100000 uids, so the remainder is the per-user app id; the
	 * two ranges together cover 90000 to 99999, which Android uses for isolated processes. For
	 * example, uid 1099005 gives 99005 and true.
	 */
	public static boolean isIsolatedUid() {
		final int appId = android.os.Process.myUid() % 100000;
		return (appId >= 99000 && appId <= 99999) || (appId >= 90000 && appId <= 98999);
	}

	/**
	 * Same transform as decodeStringL, with 185 added and 71 subtracted.
	 */
	public static String decodeStringN(char[] chars, String keys) {
		int keylen = keys.length();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] > 255)
				chars[i] = (char) ((chars[i] ^ (255 & keys.charAt(i % keylen))) & 65535);
			else {
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1) & 255);
				plain = (plain + i & 255);
				plain = (plain ^ i) & 255;
				plain = (plain + 185) & 255;
				plain = ((plain << 7 & 255) ^ (plain >> 1 & 255)) & 255;
				plain = (plain - 71) & 255;
				plain = (plain << 5 & 255) | (plain >> 3 & 255) & 255;
				chars[i] = (char) ((plain ^ (255 & keys.charAt(i % keylen))) & 255);
			}
		}
		return new String(chars);
	}

	/**
	 * Starts an explicit service with an action and two extras, this app's package name and a true
	 * flag. Only an exception gives false; startService returning null is not checked, so a
	 * service that cannot be found still gives true.
	 */
	public static boolean tryStartService(Context context) {
		try {
			Intent intent = new Intent();
			intent.setClassName(decodeStringN(new char[] {}, ""), decodeStringN(new char[] {}, ""));
			intent.setAction(decodeStringN(new char[] {}, ""));
			intent.putExtra(decodeStringN(new char[] {}, ""), context.getPackageName());
			intent.putExtra(decodeStringN(new char[] {}, ""), true);
			context.startService(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Tries a global setting first and accepts it only at exactly 32 chars; otherwise it falls
	 * back to a no-argument method on a system service, with the same length rule.
	 */
	public static String getGlobalSettingsId(Context context) {
		try {
			String key = decodeStringH(new char[] {}, "");
			String sdid = Settings.Global.getString(context.getContentResolver(), key);
			if (!TextUtils.isEmpty(sdid) && sdid.length() == 32) {
				return sdid;
			}

			Object service = context.getSystemService(decodeStringH(new char[] {}, ""));
			if (service == null) {
				return null;
			}

			// getDeclaredMethod looks only at the service's runtime class, not its superclasses,
			// and without setAccessible a non-public method throws IllegalAccessException, which
			// is caught and gives null.
			Method method = service.getClass().getDeclaredMethod(decodeStringH(new char[] {}, ""));
			Object value = method.invoke(service);
			// A non-String result throws ClassCastException in the cast and ends in the catch, so
			// it also gives null.
			if (value == null || ((String)value).length() != 32) {
				return null;
			}
			sdid = (String)value;
			return sdid;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Starts the target service before binding to it; a failed start returns null without binding.
	 */
	public static String getIdFromServiceIntent(final Context context) {

		String result = null;
		String packageName = decodeStringN(new char[] {}, "");

		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return null;
		}

		if (tryStartService(context) == false)
			return null;

		try {
			do {
				final Intent intent = new Intent();
				intent.setClassName(
						decodeStringN(new char[] {}, ""),
						decodeStringN(new char[] {}, ""));
				intent.setAction(decodeStringN(new char[] {}, ""));
				// The binding intent repeats the class, action and package-name extra but leaves
				// out the boolean extra that tryStartService adds.
				intent.putExtra(decodeStringN(new char[] {}, ""), context.getPackageName());

				IdServiceConnection connection = new IdServiceConnection();
				if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE) == false)
					break;
				try {
					final IBinder binder = connection.getBinder();
					// loads the stub class before the interface is resolved
					int code = StartedIdService.Holder.code;
					final StartedIdService service;
					if (binder == null) {
						service = null;
					} else {
						IInterface localInterface = binder.queryLocalInterface("");
						service = localInterface != null && localInterface instanceof StartedIdService
								? (StartedIdService) localInterface
								: new StartedIdService.Holder.Proxy(binder);
					}
					if (service != null) {
						String id = service.getId();
						if (id != null) {
							result = id;
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						context.unbindService(connection);
					} catch (Exception e) {
					}
				}
			} while (false);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Finds a package name from the first line of a file, or if that fails from a static method
	 * reached by reflection, and compares it with this app's package name exactly, case included.
	 */
	public static boolean isCurrentPackageMatch(Context context) {
		String pkg = null;
		String line = null;
		File file = null;
		BufferedReader reader = null;
		try {
			file = new File(decodeStringO(new char[]{}, ""));
			reader = new BufferedReader(new FileReader(file));
			// An empty file makes readLine return null, so trim throws and pkg becomes null, which
			// sends the code to the reflection fallback.
			line = reader.readLine();
			pkg = line.trim();
		} catch (Exception e) {
			pkg = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {}
			}
		}
		if (pkg == null) {
			try {
				Class<?> reflectedClass = Class.forName(
						decodeStringO(new char[]{}, "")
				);
				Method method = reflectedClass.getDeclaredMethod(decodeStringO(new char[]{}, ""));
				method.setAccessible(true);
				// The receiver is null because the method is called as static.
				pkg = (String)method.invoke(null);
			} catch (Exception e) {
			}
		}
		if (pkg == null) {
			return false;
		}
		final String currentPackageName = context.getPackageName();
		return currentPackageName.equals(pkg);
	}

	/**
	 * Same transform as decodeStringL written with hex masks, with 73 added and 183 subtracted.
	 */
	public static String decodeStringO(char[] chars, String keys)
	{
		int keylen=keys.length();
		for(int i=0; i<chars.length; i++)
		{
			if(chars[i] > 0xff)
				chars[i]=(char) ((chars[i]^(0xFF&keys.charAt(i%keylen)))&0xFFFF);
			else
			{
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1)&0xFF);
				plain = (plain + i)&0xFF;
				plain = (plain ^ i)&0xFF;
				plain = (plain + 73)&0xFF;
				plain = ((plain << 7&0xFF) ^ (plain >> 1&0xFF))&0xFF;
				plain = (plain - 183)&0xFF;
				plain = (plain << 5&0xFF) | (plain >> 3&0xFF&0xFF);
				chars[i]=(char) ((plain ^ (0xFF&keys.charAt(i%keylen)))&0xFF);
			}
		}
		return new String(chars);
	}



	/**
	 * Same transform as decodeStringL, with 95 added and 161 subtracted.
	 */
	public static String decodeStringM(char[] chars, String keys)
	{
		int keylen=keys.length();
		for(int i=0; i<chars.length; i++)
		{
			if(chars[i] > 0xff)
				chars[i]=(char) ((chars[i]^(0xFF&keys.charAt(i%keylen)))&0xFFFF);
			else
			{
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1)&0xFF);
				plain = (plain + i)&0xFF;
				plain = (plain ^ i)&0xFF;
				plain = (plain + 95)&0xFF;
				plain = ((plain << 7&0xFF) ^ (plain >> 1&0xFF))&0xFF;
				plain = (plain - 161)&0xFF;
				plain = (plain << 5&0xFF) | (plain >> 3&0xFF&0xFF);
				chars[i]=(char) ((plain ^ (0xFF&keys.charAt(i%keylen)))&0xFF);
			}
		}
		return new String(chars);
	}

	public static String getKeyguardId(Context context)
	{
		String sdid=null;
		try {
			do {
				// If the service is not a KeyguardManager the cast throws and the catch returns
				// null.
				KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(
								decodeStringM(new char[]{}, "")
				);
				if (keyguardManager == null) {
					sdid = null;
					break;
				}

				Class klass = keyguardManager.getClass();
				// The hidden method is looked up on the manager's runtime class and opened with
				// setAccessible before the call.
				Method method = klass.getDeclaredMethod(decodeStringM(new char[]{}, ""), new Class[0]);
				method.setAccessible(true);
				sdid = (String) method.invoke(keyguardManager, new Object[0]);
			} while(false);
		} catch (Exception e) {
			sdid = null;
		}
		return sdid;
	}

	/**
	 * Accepts a URL only when it parses, has a host and uses one of two schemes, compared without
	 * regard to case.
	 */
	public static boolean isAcceptedUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		try {
			URI uri = new URI(url);
			// Opaque or relative forms such as "mailto:x" have no host and are refused here.
			if (uri.getHost() == null) {
				return false;
			}

			// A URL like "//host/path" has a host but no scheme, so getScheme returns null, the
			// call throws, and the catch gives false.
			return uri.getScheme().equalsIgnoreCase(decodeStringA(new char[]{}, ""))
					|| uri.getScheme().equalsIgnoreCase(decodeStringA(new char[]{}, ""));
		} catch (Exception ignored) {
		}

		return false;
	}

	/**
	 * Same test as TextUtils.isEmpty, done in plain Java.
	 */
	public static boolean isEmptyText(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static String getIdFromProviderBundle(final Context context) {
		final Uri uri = Uri.parse(decodeStringP(new char[]{}, ""));
		ContentProviderClient client;
		String sdid = null;
		try {
			int sdkInt = Build.VERSION.SDK_INT;
			// acquireContentProviderClient returns null when no provider matches the URI; the call
			// below then throws and the result is null.
			client = context.getContentResolver().acquireContentProviderClient(uri);
			BaseBundle bundle = client.call(decodeStringP(new char[]{}, ""), null, null);
			// The client is released before the bundle is read, since the returned Bundle does not
			// need it.
			client.release();
			if (bundle == null) throw new IOException(decodeStringP(new char[]{}, ""));
			// An absent status key reads as -1, so only an explicit 0 leads to reading the id,
			// which may itself still be null.
			final int errno = bundle.getInt(decodeStringP(new char[]{}, ""), -1);
			if (errno == 0) {
				sdid = bundle.getString(decodeStringP(new char[]{}, ""));
				return sdid;
			}
		} catch (Exception e) {
			sdid = null;
		}
		return null;
	}

	/**
	 * Reads one secure setting and returns it only when it is exactly 36 chars and differs from
	 * one rejected value.
	 */
	public static String getSecureSettingsId(Context context) {
		String result = null;
		try {
			final String sdidKey = decodeStringQ(new char[]{}, "");
			String aid = Settings.Secure.getString(context.getContentResolver(), sdidKey);
			if (TextUtils.isEmpty(aid))
				return null;
			if (aid.length() != 36)
				return null;
			if (decodeStringQ(new char[]{}, "").equals(aid))
				return null;
			return aid;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same transform as decodeStringL, with 111 added and 145 subtracted.
	 */
	public static String decodeStringQ(char[] chars, String keys)
	{
		int keylen=keys.length();
		for(int i=0; i<chars.length; i++)
		{
			if(chars[i] > 0xff)
				chars[i]=(char) ((chars[i]^(0xFF&keys.charAt(i%keylen)))&0xFFFF);
			else
			{
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1)&0xFF);
				plain = (plain + i)&0xFF;
				plain = (plain ^ i)&0xFF;
				plain = (plain + 111)&0xFF;
				plain = ((plain << 7&0xFF) ^ (plain >> 1&0xFF))&0xFF;
				plain = (plain - 145)&0xFF;
				plain = (plain << 5&0xFF) | (plain >> 3&0xFF&0xFF);
				chars[i]=(char) ((plain ^ (0xFF&keys.charAt(i%keylen)))&0xFF);
			}
		}
		return new String(chars);
	}

	/**
	 * Same transform as decodeStringL, with 130 added and 126 subtracted.
	 */
	public static String decodeStringP(char[] chars, String keys)
	{
		int keylen=keys.length();
		for(int i=0; i<chars.length; i++)
		{
			if(chars[i] > 0xff)
				chars[i]=(char) ((chars[i]^(0xFF&keys.charAt(i%keylen)))&0xFFFF);
			else
			{
				int plain = chars[i];
				plain = ((plain << 7 | plain >> 1)&0xFF);
				plain = (plain + i)&0xFF;
				plain = (plain ^ i)&0xFF;
				plain = (plain + 130)&0xFF;
				plain = ((plain << 7&0xFF) ^ (plain >> 1&0xFF))&0xFF;
				plain = (plain - 126)&0xFF;
				plain = (plain << 5&0xFF) | (plain >> 3&0xFF&0xFF);
				chars[i]=(char) ((plain ^ (0xFF&keys.charAt(i%keylen)))&0xFF);
			}
		}
		return new String(chars);
	}
}
