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

}
