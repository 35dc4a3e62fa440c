/*
 * Picks a device identifier by comparing the upper-cased Build.MANUFACTURER, Build.BRAND and
 * Build.PRODUCT with decoded constants and the Android version, then handing off to one
 * vendor-specific lookup. getDeviceId tests the branches in a fixed order and the first match
 * decides the result, so reordering them changes which lookup a device gets. One branch binds a
 * service and reads the id through IOaidInterface. Another reads two Settings.Global keys or falls
 * back to ServiceConnector. The rest delegate to DeviceIdHelper or SignatureIdHelper. The decode
 * helpers rebuild every constant used in these comparisons.
 */
package com.netease.mobsec.device;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceIdHelper2 {
  // Decodes an obfuscated string in place with the given key.
  public static String decode(char[] input, String param) {
    // Writes the decoded chars back into the input array and builds the returned String from it.
    // An empty array returns an empty string without reading the key. A non-empty array needs a
    // non-empty key, because each position divides by the key length.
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
      // Only the low byte of the key char is XORed in, so the high byte of an input above 0xFF
      // passes through unchanged. Applying the same XOR again restores the input.
      res = (char) ((input ^ (0xFF & (int) param.charAt(pos % param_len))) & 0xFFFF);
    }
    return res;
  }
  private static char decodeASCII(char input, String param, int param_len, int pos) {
    // Rotates the low 8 bits right by one, for example 0x03 becomes (0x180 | 0x01) & 0xFF = 0x81.
    int res = (input << 7 | input >> 1) & 0xFF;
    // Precedence makes this ((res + pos) & 0xFF) ^ pos, so each position is transformed
    // differently.
    res = ((res + pos & 0xFF) ^ pos) & 0xFF;
    res = (res + 254) & 0xFF;
    // Another one-bit right rotation; XOR acts as OR here because the two shifted parts share no
    // bits.
    res = ((res << 7 & 0xFF) ^ (res >> 1 & 0xFF)) & 0xFF;
    res = (res - 2) & 0xFF;
    // Rotates left by five, for example 0x81 gives 0x20 | 0x10 = 0x30.
    res = (res << 5 & 0xFF | res >> 3 & 0xFF) & 0xFF;
    // Masking keeps every output char within 0..0xFF.
    res = (res ^ param.charAt(pos % param_len)) & 0xFF;
    return (char) res;
  }
  /**
   * Both flags are computed once, when the class loads.
   */
  public static final boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  public static final boolean isAndroid9OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

  public static boolean isVendorBrandA() {
    String manufacturer = Build.MANUFACTURER.toUpperCase();
    String productModel = Build.PRODUCT.toUpperCase();
    // Matching needs the decoded constants to be upper-case, because the device values are
    // upper-cased first. The last test is a prefix match on Build.PRODUCT, not an equality test.
    return decode(new char[]{}, "").equals(manufacturer) || decode(new char[]{}, "").equals(manufacturer) || decode(new char[]{}, "").equals(manufacturer) || productModel.startsWith(decode(new char[]{}, ""));
  }

  public static boolean isVendorBrandB() {
    String manufacturer = Build.MANUFACTURER.toUpperCase();
    String brand = Build.BRAND.toUpperCase();
    return decode(new char[]{}, "").equals(brand) || decode(new char[]{}, "").equals(manufacturer);
  }

  public static boolean isVendorBrandC() {
    String manufacturer = Build.MANUFACTURER.toUpperCase();
    String brand = Build.BRAND.toUpperCase();
    return decode(new char[]{}, "").equals(manufacturer) || decode(new char[]{}, "").equals(manufacturer) || decode(new char[]{}, "").equals(manufacturer) || decode(new char[]{}, "").equals(brand);
  }

  public static String getDeviceId(Context context) {
    // Callers must use a worker thread; on the main thread this throws before any lookup runs.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalArgumentException(decode(new char[]{}, ""));
    } else {
      String id = null;
      String manufacturer = Build.MANUFACTURER.toUpperCase();

      // This branch returns its result even when it is null, so a matching device never reaches
      // the later branches.
      if (decode(new char[]{}, "").equals(manufacturer) && isAndroid10OrLater) {
        Intent intent = new Intent();
        try {
          PackageManager packageManager = context.getPackageManager();
          // If the package is not installed, this throws, the outer catch absorbs it, and the
          // method returns null without binding.
          PackageInfo pkg = packageManager.getPackageInfo(decode(new char[]{}, ""), 0);
          intent.setAction(decode(new char[]{}, ""));
          intent.setComponent(new ComponentName(decode(new char[]{}, ""), decode(new char[]{}, "")));
          IdServiceConnection connection = new IdServiceConnection();
          // When binding fails, there is nothing to unbind and id stays null.
          boolean isBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

          if (isBind) {
            try {
              IBinder binder = connection.getBinder();
              int transactionCode = IOaidInterface.Stub.TRANSACTION_CODE;
              IOaidInterface openIdInterface;
              if (binder == null) {
                openIdInterface = null;
              } else {
                IInterface localInterface = binder.queryLocalInterface("");
                // A binder from the same process yields its local object. Otherwise a proxy wraps
                // the binder for cross-process calls.
                openIdInterface = localInterface instanceof IOaidInterface
                    ? (IOaidInterface) localInterface
                    : new IOaidInterface.Stub.Proxy(binder);
              }
              // Any exception here is swallowed, and the finally block still releases the
              // connection.
              id = openIdInterface.getOaid();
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
        return id;
      }

      String brand = Build.BRAND.toUpperCase();
      // The only branch that falls through to the final return id, with the value taken from
      // settings or from ServiceConnector.
      if (decode(new char[]{}, "").equals(manufacturer)
          || decode(new char[]{}, "").equals(manufacturer)
          || decode(new char[]{}, "").equals(brand)) {

        String serviceAction = ServiceConnector.serviceAction;
        ServiceConnector.ServiceInfo info = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          try {
            ContentResolver resolver = context.getContentResolver();
            String action_pkg_name = Settings.Global.getString(resolver, ServiceConnector.serviceAction);
            String action_limit = Settings.Global.getString(resolver, ServiceConnector.servicePackage);
            // Both settings must be non-empty. The second value becomes a boolean that is true
            // only for "true", ignoring case. A sync task is then queued on the shared executor.
            if (!TextUtils.isEmpty(action_pkg_name) && !TextUtils.isEmpty(action_limit)) {
              ServiceConnector.executor.execute(new SettingsSyncTask(context));
              info = new ServiceConnector.ServiceInfo(action_pkg_name, Boolean.parseBoolean(action_limit));
            }
          } catch (Throwable ignored) {
          }
        }

        if (info == null) {
          // Used when the settings path is unavailable below Android N, finds an empty value, or
          // throws.
          info = ServiceConnector.queryService(context);
        }
        if (info != null) {
          // token can still be null, and the caller then receives null.
          id = info.token;
        }
      }
      else {

        // From here on, each matching branch returns its helper's result directly.
        if ((
            decode(new char[]{}, "").equals(manufacturer) ||
                decode(new char[]{}, "").equals(manufacturer) ||
                decode(new char[]{}, "").equals(brand)) &&
            DeviceIdHelper2.isAndroid10OrLater) {

          return DeviceIdHelper.getIdFromProvider(context);
        }

        else if (decode(new char[]{}, "")
            .equals(manufacturer) && isAndroid10OrLater) {
          return DeviceIdHelper.getIdFromProviderBundle(context);
        }
        else if (decode(new char[]{}, "").equals(manufacturer) && isAndroid10OrLater) {
          return DeviceIdHelper.getIdFromClassName(context);
        }
        else if (isVendorBrandA() && isAndroid10OrLater) {
          return SignatureIdHelper.queryDeviceId(context);
        }
        else if (decode(new char[]{}, "").equals(manufacturer) && isAndroid10OrLater) {
          return DeviceIdHelper.getIdFromVendorService(context);
        }
        else if (decode(new char[]{}, "").equals(manufacturer) && isAndroid9OrLater) {
          return DeviceIdHelper.getIdAfterReflectionCheck(context);
        }
        else if (isVendorBrandC() && isAndroid9OrLater) {
          return DeviceIdHelper.getIdViaReflection(context);
        }
        else if (decode(new char[]{}, "").equals(manufacturer) && isAndroid10OrLater) {
          String res = DeviceIdHelper.getIdViaPrivateConstructor(context);
          // Only results of at least 32 chars are accepted. A 16-char result, for example, falls
          // through to the service-intent lookup.
          if (res != null && res.length() >= 32) {
            return res;
          } else {
            return DeviceIdHelper.getIdFromServiceIntent(context);
          }
        }
        else if ((decode(new char[]{}, "")
            .equals(manufacturer) || hasVendorProperty()) && isAndroid10OrLater) {
          return DeviceIdHelper.getIdFromPackageAction(context);
        }
        else if (isVendorBrandB() && isAndroid10OrLater) {
          return DeviceIdHelper.getSecureSettingsId(context);
        }

        else {
          if ((decode(new char[]{}, "").equals(manufacturer) || decode(new char[]{}, "").equals(brand)) && isAndroid10OrLater) {

            return DeviceIdHelper.getGlobalSettingsId(context);
          }

          else if (decode(new char[]{}, "").equals(manufacturer) && isAndroid10OrLater) {
            return DeviceIdHelper.getIdFromComponent(context);
          }
          else if (decode(new char[]{}, "").equals(manufacturer) && isAndroid10OrLater) {

            return DeviceIdHelper.getKeyguardId(context);
          }
          else {
            // No vendor rule matched.
            return null;
          }
        }
      }

      return id;
    }
  }

  public static boolean hasVendorProperty() {
    // An empty decoded property name skips reflection, and the method returns false.
    String property = decode(new char[]{}, "");

    String ret = null;
    if (!TextUtils.isEmpty(property)) {
      try {
        // Looks up, through reflection, a static method that takes two Strings. It is called with
        // the property name and a decoded default value.
        Class<?> classType = Class.forName(decode(new char[]{}, ""));
        Method method = classType.getMethod(decode(new char[]{}, ""), String.class, String.class);
        ret = (String) method.invoke(classType, property, decode(new char[]{}, ""));
      } catch (Exception e) {}
    }
    // True only when the lookup returned a non-empty value equal, ignoring case, to the decoded
    // constant. Any reflection failure leaves ret null, which gives false.
    return !TextUtils.isEmpty(ret) &&decode(new char[]{}, "").equalsIgnoreCase(ret);
  }
}
