package app;

/**
 * Mutable global hosts; every field stays null until assigned.
 */
public class Endpoints {

    public static String primaryHost;

    public static String secondaryHost;

    public static String uploadHost;

    public static String downloadHost;

    public static String logHost;

    /**
     * Directory of the music and video cache files. While null, opening a cache file there fails
     * and HttpVideoDataSource falls back to a temporary file under the app cache directory.
     */
    public static String musicCacheDir;

    /**
     * Path of the decoded remote debug config file RemoteConfig reads.
     */
    public static String remoteConfig;

}
