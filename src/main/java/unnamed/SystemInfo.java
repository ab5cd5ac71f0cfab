/*
 * Builds once, when the class loads, a comma-separated summary of device, model, manufacturer and
 * SDK level.
 */
package unnamed;

import android.os.Build;

public final class SystemInfo {
    public static final String SUMMARY = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;
}
