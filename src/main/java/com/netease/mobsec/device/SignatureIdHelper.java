/*
 * Obtains a device identifier from a vendor service that is given the caller's package name and a
 * hex digest of that package's first signing certificate. queryDeviceId first checks that a
 * decoded package is installed with a version code of at least 1. It then binds a service, wraps
 * the binder as IdSupplierInterface, and passes it to getIdFromInterface, which computes the
 * digest with getSignatureDigest. Each failure path returns null instead of throwing. The decode
 * helpers follow the same scheme as DeviceIdHelper2 but with different constants.
 */
package com.netease.mobsec.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;

public class SignatureIdHelper {
  // Decodes an obfuscated string in place with the given key.
  public static String decode(char[] input, String param) {
    int param_len = param.length();
    for (int i = 0; i < input.length; ++i) {

      if (input[i] > 0xFF) {
        input[i] = decodeUnicode(input[i], param, param_len, i);
      } else {
        input[i] = decodeASCII(input[i], param, param_len, i);
      }
    }
    return new String(input);
  }
  private static char decodeUnicode(char input, String param, int param_len, int pos) {
    char res = input;
    {
      res = (char) ((input ^ (0xFF & (int) param.charAt(pos % param_len))) & 0xFFFF);
    }
    return res;
  }
  private static char decodeASCII(char input, String param, int param_len, int pos) {
    int res = (input << 7 | input >> 1) & 0xFF;
    res = ((res + pos & 0xFF) ^ pos) & 0xFF;
    // Adding 35 here and subtracting 221 below are the only differences from DeviceIdHelper2's
    // helper, which uses 254 and 2. Strings built for one class therefore do not decode in the
    // other.
    res = (res + 35) & 0xFF;
    res = ((res << 7 & 0xFF) ^ (res >> 1 & 0xFF)) & 0xFF;
    res = (res - 221) & 0xFF;
    res = (res << 5 & 0xFF | res >> 3 & 0xFF) & 0xFF;
    res = (res ^ param.charAt(pos % param_len)) & 0xFF;
    return (char) res;
  }
  /**
   * Decoded once, when the class initializes. If MessageDigest does not support this name, the
   * digest lookup fails and yields null.
   */
  public static final String digestAlgorithm = decode(new char[]{}, "");

  public static String getIdFromInterface(IdSupplierInterface supplier, Context context) {
    if (supplier == null)
      return null;

    String id = null;
    try {
      String pkgNamd = context.getPackageName();
      String digest = getSignatureDigest(context, pkgNamd);
      id = supplier.getDeviceIdentifier(pkgNamd, digest, decode(new char[]{}, ""));
    } catch (Exception ignored) { }

    // An empty identifier is turned into null, so callers need to test only for null.
    return TextUtils.isEmpty(id) ? null : id;
  }

  /**
   * The static lock on this class lets only one query run at a time. A call from the main thread
   * gets null instead of an exception.
   */
  public synchronized static String queryDeviceId(Context context) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      return null;
    }

    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(decode(new char[]{}, ""), 0);
      // getLongVersionCode exists only from Android P, so older releases read versionCode. A
      // version below 1 counts as unusable.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        if (packageInfo == null || packageInfo.getLongVersionCode() < 1)
          return null;
      } else {
        if (packageInfo == null || packageInfo.versionCode < 1)
          return null;
      }


      Intent intent = new Intent();
      intent.setComponent(new ComponentName(decode(new char[]{}, ""),
          decode(new char[]{}, "")));
      intent.setAction(decode(new char[]{}, ""));

      IdServiceConnection connection = new IdServiceConnection();
      boolean isBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      if (isBind) {
        try {
          IBinder binder = connection.getBinder();
          int transactionCode = IdSupplierInterface.Stub.TRANSACTION_CODE;
          IdSupplierInterface supplierInterface;
          if (binder == null) {
            supplierInterface = null;
          } else {
            IInterface localInterface = binder.queryLocalInterface("");
            supplierInterface = localInterface instanceof IdSupplierInterface
                ? (IdSupplierInterface) localInterface
                : new IdSupplierInterface.Stub.Proxy(binder);
          }
          // The finally block unbinds the service even though the call returns from inside try.
          return getIdFromInterface(supplierInterface, context);
        } catch (Exception ignored) {
        } finally {
          try {
            context.unbindService(connection);
          } catch (Exception ignored) {}
        }
      }
    } catch (Exception ignored) {}

    return null;
  }

  public static String getSignatureDigest(Context context, String pkg) {

    try {
      // Only the first signature is hashed, even when the package has several.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
      Signature[] signatures = packageInfo.signatures;
      if (signatures != null && signatures.length > 0) {
              MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
        byte[] digest = messageDigest.digest(signatures[0].toByteArray());
        StringBuilder builder = new StringBuilder();
        for (byte aux : digest) {
          // OR-ing 0x100 forces three hex digits, and substring keeps the last two, so 0x0A
          // becomes "10a" and then "0a", and -1 becomes "1ff" and then "ff".
          builder.append(Integer.toHexString((aux & 0xFF) | 0x100).substring(1, 3));
        }
        return builder.toString();
      }
      // A package without signatures yields null rather than an empty digest.
      return null;
    } catch (Exception ignored) {}

    return null;
  }


}
