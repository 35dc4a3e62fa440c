// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. Copies lib/<abi>/<file> out of the installed APK, trying the device's ABIs in order.
package com.netease.mobsec.device;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeExtractor implements LibraryExtractor {

    @Override
    public void extract(Context context, String[] abis, String fileName, File destination, NativeLoader2 loader) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            throw new LoadException("no apk to extract " + fileName + " from");
        }
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : abis) {
                ZipEntry entry = zip.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                destination.setReadable(true, false);
                return;
            }
        } catch (Exception e) {
            throw new LoadException("extract " + fileName + " failed", e);
        }
        throw new LoadException(fileName + " not found in apk");
    }
}
