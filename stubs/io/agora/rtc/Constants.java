// Stand-in for the Agora RTC SDK (io.agora.rtc): the constants the app's engine layer passes.
package io.agora.rtc;

public final class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int ERR_INVALID_ARGUMENT = -2;

    private Constants() {
    }
}
