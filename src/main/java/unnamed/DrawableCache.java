/*
 * Caches drawables by resource id as constant states and builds a fresh drawable from the state on
 * each later hit, so callers never share one drawable object.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.util.SparseArray;

/** Loaded drawables by id, and a colour-filter cache shared by all; getColorFilter takes no lock of its own. */
public final class DrawableCache {
    /**
     * Holds at most six filters, and the least recently used one is dropped first.
     */
    static final LruCache<Integer, PorterDuffColorFilter> FILTERS = new LruCache<>(6);
    final SparseArray<Drawable.ConstantState> states = new SparseArray<>();

    public static PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        // The key combines colour and mode the same way Objects.hash(color, mode) would.
        int key = (31 + color) * 31 + mode.hashCode();
        PorterDuffColorFilter filter = FILTERS.get(key);
        if (filter == null) FILTERS.put(key, filter = new PorterDuffColorFilter(color, mode));
        return filter;
    }

    public synchronized Drawable getDrawable(Context context, int id) {
        Drawable.ConstantState state = states.get(id);
        if (state != null) return state.newDrawable(context.getResources(), context.getTheme());
        Drawable drawable = context.getDrawable(id);
        // Drawables without a constant state are returned but never cached, so each call loads
        // them again.
        if (drawable != null && drawable.getConstantState() != null) states.put(id, drawable.getConstantState());
        return drawable;
    }
}
