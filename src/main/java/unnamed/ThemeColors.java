/*
 * Reads single colour attributes from a Context's theme. Each read obtains a one-entry TypedArray,
 * takes index 0 and recycles the array before returning. getDisabledColor builds on the other two
 * readers. It prefers the attribute's own disabled-state colour and otherwise fades the plain
 * colour by the theme's disabledAlpha.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** Colours read from theme attributes. */
public final class ThemeColors {
    /**
     * A negative attribute id matches only where that state is absent, so this array selects the
     * not-enabled colour.
     */
    public static final int[] DISABLED_STATE = {-android.R.attr.state_enabled};
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATE = {android.R.attr.state_focused};
    public static final int[] EMPTY_STATE = {};

    public static ColorStateList getColorStateList(Context context, int attr) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{attr});
        ColorStateList list = attributes.getColorStateList(0);
        // The value is read before recycle, because the array must not be used after it is
        // returned to its pool.
        attributes.recycle();
        return list;
    }

    public static int getColor(Context context, int attr) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{attr});
        // Gives 0, which is fully transparent, when the theme does not define the attribute.
        int color = attributes.getColor(0, 0);
        attributes.recycle();
        return color;
    }

    /** The attribute's disabled colour: its own disabled state, else the colour at the theme's disabledAlpha. */
    public static int getDisabledColor(Context context, int attr) {
        ColorStateList list = getColorStateList(context, attr);
        // A stateful list that has no disabled entry falls back to its default colour.
        if (list != null && list.isStateful()) return list.getColorForState(DISABLED_STATE, list.getDefaultColor());
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        // 0.5 is used when the theme defines no disabledAlpha.
        float alpha = attributes.getFloat(0, 0.5f);
        attributes.recycle();
        int color = getColor(context, attr);
        // Only the alpha byte is scaled and the RGB bits are kept. Example: 0xFF336699 at 0.5
        // gives round(127.5) = 128, so the result is 0x80336699.
        return (color & 0xFFFFFF) | Math.round((color >>> 24) * alpha) << 24;
    }
}
