/*
 * determineStatus picks the storage permission by API level. Before 33 it uses one shared storage
 * permission, and from 33 on a per-media one. It reads the current grant from the activity without
 * prompting, then falls back to the rationale check.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import java.util.HashMap;

/** One permission request in flight: statuses by group, the grants still awaited and the reply. */
public final class PermissionManager {
    public final Activity activity;
    public HashMap<Integer, Integer> results;
    public int pendingRequestCount;
    public ResultWrapper callback;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /** Current status of the media groups 9 (images) and 32 (video); a partial grant is limited. */
    public int determineStatus(int group) {
        // On API 33 and later, any group other than 9 is checked against the video permission.
        String permission = Build.VERSION.SDK_INT < 33 ? "android.permission.READ_EXTERNAL_STORAGE"
                : group == 9 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_MEDIA_VIDEO";
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) return 1;
        // From API 34, a grant for user-selected media alone counts as limited when the full
        // permission is not held.
        if (Build.VERSION.SDK_INT >= 34 && activity.checkSelfPermission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED) return 3;
        // -1 is not PERMISSION_GRANTED, so the result is 4 when no rationale would be shown and 0
        // otherwise.
        return MiscUtils.toPermissionStatus(activity, permission, -1);
    }
}
