/*
 * Initializes identifier support by loading a native library whose name comes from a
 * character-wise XOR decode.
 */
package com.netease.is.deviceid.provider.source;

import android.content.Context;

import com.netease.is.deviceid.SecException;

public class DeviceIdSourceImpl implements DeviceIdSource {
    @Override
    public final int initialize(Context paramContext) {
        if (paramContext == null) {
           return 0;
        }
        // loadNativeLibrary swallows SecException, so 1 is returned even when loading failed that
        // way.
        loadNativeLibrary(paramContext);
        return 1;
    }

    @Override
    public final void loadNativeLibrary(Context paramContext) {
        try{
            NativeLibLoader.loadLibrary(paramContext, xorDecode("", ""));
        }catch(SecException e){
        }
    }

    /**
     * XORs each character of src with key[i % key.length], cycling through the key; with a
     * three-character key, index 4 uses key[1].
     */
    public String xorDecode(String src, String secret) {
        char[] key = secret.toCharArray();
        StringBuffer decodeStr = new StringBuffer();
        for (int i = 0; i < src.length(); i++) {
            decodeStr.append((char) (src.charAt(i) ^ key[i % key.length]));
        }
        return decodeStr.toString();
    }
}
