/*
 * Converts strings to and from an encrypted Base64 form, using the imported utility's byte-level
 * encrypt and decrypt. Null or empty input returns an empty string both ways.
 */
package app.util4;

import android.text.TextUtils;
import android.util.Base64;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.nio.charset.StandardCharsets;

public class SecretCodec {
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Flag 2 is Base64.NO_WRAP, matching encrypt, so no line breaks are expected or produced.
        byte[] bytes = Base64.decode(value, 2);
        return new String(NeteaseMusicUtils.decryptBytes(bytes, bytes.length), StandardCharsets.UTF_8);
    }

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(NeteaseMusicUtils.encryptBytes(value.getBytes(StandardCharsets.UTF_8), value.getBytes().length), 2);
    }
}
