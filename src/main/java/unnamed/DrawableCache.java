package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.util.SparseArray;

/** Loaded drawables by id, and a colour-filter cache shared by all (callers lock TintManager.class). */
public final class DrawableCache {
    static final LruCache<Integer, PorterDuffColorFilter> FILTERS = new LruCache<>(6);
    final SparseArray<Drawable.ConstantState> states = new SparseArray<>();

    public static PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode) {
        int key = (31 + color) * 31 + mode.hashCode();
        PorterDuffColorFilter f = FILTERS.get(key);
        if (f == null) FILTERS.put(key, f = new PorterDuffColorFilter(color, mode));
        return f;
    }

    public synchronized Drawable getDrawable(Context context, int id) {
        Drawable.ConstantState s = states.get(id);
        if (s != null) return s.newDrawable(context.getResources(), context.getTheme());
        Drawable d = context.getDrawable(id);
        if (d != null && d.getConstantState() != null) states.put(id, d.getConstantState());
        return d;
    }
}
