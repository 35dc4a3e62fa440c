/*
 * Sets an app icon badge count on the two ADW launcher packages by broadcasting their counter
 * intent.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import badge2.BadgeException;
import badge2.BadgeUtils;
import badge2.LauncherBadge;

import java.util.Arrays;
import java.util.List;

public class AdwLauncherBadge implements LauncherBadge {

    @Override
    public List<String> getSupportedPackages() {
        return Arrays.asList("org.adw.launcher", "org.adwfreak.launcher");
    }

    @Override
    public void updateCount(Context context, ComponentName componentName, int count) throws BadgeException {
        // The intent carries the component's package in PNAME, its class in CNAME and the number
        // in COUNT; BadgeUtils.sendIntent delivers it.
        Intent intent = new Intent("org.adw.launcher.counter.SEND");
        intent.putExtra("PNAME", componentName.getPackageName());
        intent.putExtra("CNAME", componentName.getClassName());
        intent.putExtra("COUNT", count);
        BadgeUtils.sendIntent(context, intent);
    }

}
