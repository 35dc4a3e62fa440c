// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Decoder for the SDK's encoded string constants (each char XOR the key's char at that place).
package com.netease.mobsec.device;

public final class EncodedStrings {
    private EncodedStrings() {
    }

    public static String decode(char[] chars, String key) {
        int keyLength = key.length();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((chars[i] ^ (key.charAt(i % keyLength) & 255)) & 65535);
        }
        return new String(chars);
    }
}
