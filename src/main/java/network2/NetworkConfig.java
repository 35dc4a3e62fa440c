/*
 * Derives a package-based config name and a files-directory cache path once, when the class loads.
 */
package network2;

import java.io.File;

import app.AppContext;

public class NetworkConfig {
    public static final String CONFIG_NAME = AppContext.getContext().getPackageName() + ".network.config";
    public static final String CACHE_DIR = AppContext.getContext().getFilesDir() + File.separator + "NetworkCache";
}
