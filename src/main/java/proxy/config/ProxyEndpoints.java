/*
 * Telecom HTTP and HTTPS endpoints that ProxyConfigLoader overwrites from a parsed config's
 * "http-2" and "https" entries; these defaults stand until then.
 */
package proxy.config;

import android.annotation.SuppressLint;

import app.util4.PayloadEncryptor;

@SuppressLint("IllegalNamingError")
public final class ProxyEndpoints {
  public static String httpHost = "203.0.113.10";
  public static int httpPort = 80;
  public static String httpsHost = "203.0.113.10";
  public static int httpsPort = 9443;
  /**
   * Decrypted once at class load and final, so the loader cannot change it.
   */
  public static final String decodedValue = new String(PayloadEncryptor.decrypt(PayloadEncryptor.hexToBytes("2062593E456B4A0FA625C96FC1BEE2C616302C0AF8C3EA03317E4F276A9AE8E2A25862A4E6739CDEE8508A3E9F6462F5"),"REPLACE_WITH_KEY"));

}
