package unnamed;

import android.graphics.Color;

public final class ColorMath {
    /** Source-over: foreground drawn on background, alpha included. */
    public static int compositeColors(int fg, int bg) {
        int fa = Color.alpha(fg), ba = Color.alpha(bg);
        int a = 255 - (255 - fa) * (255 - ba) / 255;
        return Color.argb(a, mix(Color.red(fg), fa, Color.red(bg), ba, a),
                mix(Color.green(fg), fa, Color.green(bg), ba, a), mix(Color.blue(fg), fa, Color.blue(bg), ba, a));
    }

    static int mix(int f, int fa, int b, int ba, int a) {
        return a == 0 ? 0 : (255 * f * fa + b * ba * (255 - fa)) / (a * 255);
    }
}
