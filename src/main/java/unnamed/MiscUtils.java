/*
 * Loads a colour state list with the context's theme, maps Android permission results onto the
 * numeric statuses, and picks one status to report for several.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import java.util.Set;

/** Colour-list loading and the permission statuses: 0 denied, 1 granted, 2 restricted, 3 limited, 4 permanently denied. */
public final class MiscUtils {
    public static ColorStateList loadColorStateList(Context context, int id) {
        return context.getResources().getColorStateList(id, context.getTheme());
    }

    /** A denial the app may no longer ask about again (no rationale to show) is permanent. */
    public static int toPermissionStatus(Activity activity, String permission, int grantResult) {
        if (grantResult == PackageManager.PERMISSION_GRANTED) return 1;
        // Any result other than granted counts as denied. With no activity there is no rationale
        // check, so the status stays 0.
        return activity != null && !activity.shouldShowRequestPermissionRationale(permission) ? 4 : 0;
    }

    /** The strictest status in the set, nulls skipped: permanently denied, restricted, denied, limited, granted. */
    public static Integer strictestStatus(Set<Integer> statuses) {
        // Checks the statuses in order of strictness, so {1, 3, 0} gives 0; an empty set gives
        // null.
        for (int status : new int[]{4, 2, 0, 3, 1}) if (statuses.contains(status)) return status;
        return null;
    }
}
