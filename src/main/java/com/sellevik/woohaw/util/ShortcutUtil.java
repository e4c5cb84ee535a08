/*
 * Asks the home-screen launcher to add a shortcut whose intent starts the named activity class
 * with the target as an extra; duplicate false asks the launcher not to add a second copy.
 */
package com.sellevik.woohaw.util;

import android.content.Context;
import android.content.Intent;

public class ShortcutUtil {

    public static final String EXTRA_TARGET = "target";

    public static void createShortcut(Context context, String name, int iconRes, String target, String className) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // The class name is resolved against this app's package.
        launch.setClassName(context, className);
        launch.putExtra(EXTRA_TARGET, target);

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }
}
