/*
 * An implementation supplies, for a Context and a resource id, the ColorStateList to tint with.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/** Maps a drawable id to its tint list, or null when it has none. */
public interface TintHooks {
    ColorStateList getColorStateList(Context context, int resId);
}
