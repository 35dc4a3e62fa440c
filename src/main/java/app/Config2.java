/*
 * Global mutable settings shared through static fields: a device id that starts null, a token, a
 * channel, four host names and an environment label.
 */
package app;

public class Config2 {

    /**
     * Starts null until some caller assigns it.
     */
    public static String deviceId;

    public static String token = "";

    public static String channel = "vendor";

    public static String apiHost = "gateway.example";
    public static String iplayHost = "portal.example";
    public static String musicHost = "content.example";
    public static String qaHost = "testing.example";

    public static String env = "dev";
}
