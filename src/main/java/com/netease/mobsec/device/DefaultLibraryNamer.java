/*
 * Turns a library name into a file name: a name that already has the expected prefix and suffix is
 * returned as is, and any other name is mapped by System.mapLibraryName. A static helper builds
 * string constants from char arrays with a key.
 */
package com.netease.mobsec.device;

public final class DefaultLibraryNamer implements LibraryNamer {

    public String getLibraryFileName(String name) {
        if (name.startsWith(decodeString(new char[]{}, "")) && name.endsWith(decodeString(new char[]{}, ""))) {
            return name;
        }
        return System.mapLibraryName(name);
    }

    // Decodes an obfuscated string constant in place.
    public static String decodeString(char[] cs, String rand) {
        int randLen = rand.length();
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            // Chars above 0xff are only XORed with the low byte of the key char at i modulo the
            // key length. Smaller chars go through byte-wide rotates, adds, index XORs and a
            // subtract, each masked to 0..255.
            if(c > 0xff) {
                cs[i] = (char) ((c ^ (rand.charAt(i % randLen) & 0xff)) & 0xffff);
            } else {
                int v1 = ((c << 7) | (c >> 1)) & 0xff;
                int v2 = (v1 + i) & 0xff;
                int v3 = (v2 ^ i) & 0xff;
                int v4 = (v3 + 46) & 0xff;
                int v5 = ((v4 << 7) & 0xff) ^ ((v4 >> 1) & 0xff);
                int v6 = (v5 - 210) & 0xff;
                int v7 = ((v6 << 5) & 0xff) | ((v6 >> 3) & 0xff);
                cs[i] = (char) ((v7^(rand.charAt(i % randLen) & 0xff)) & 0xff);
            }
        }
        // Each result is written back into cs, so the caller's array is changed as well.
        return new String(cs);
    }
}
