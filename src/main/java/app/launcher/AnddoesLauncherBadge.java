/*
 * Sets the badge count for the com.anddoes.launcher package through a COUNTER_CHANGED broadcast.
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

public class AnddoesLauncherBadge implements LauncherBadge {

    @Override
    public List<String> getSupportedPackages() {
        return Arrays.asList("com.anddoes.launcher");
    }

    @Override
    public void updateCount(Context context, ComponentName componentName, int count) throws BadgeException {
        // Package, class and count travel in the lowercase extras "package", "class" and "count";
        // BadgeUtils.sendIntent sends the intent.
        Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
        intent.putExtra("package", componentName.getPackageName());
        intent.putExtra("count", count);
        intent.putExtra("class", componentName.getClassName());
        BadgeUtils.sendIntent(context, intent);
    }

}
