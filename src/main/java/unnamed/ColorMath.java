/*
 * Blends two ARGB colours with source-over, working out the combined alpha first and then each
 * channel.
 */
package unnamed;

import android.graphics.Color;

public final class ColorMath {
    /** Source-over: foreground drawn on background, alpha included. */
    public static int compositeColors(int fg, int bg) {
        int fa = Color.alpha(fg), ba = Color.alpha(bg);
        // For example, fa 128 and ba 128 give 255 - 127*127/255 = 255 - 63 = 192.
        int alpha = 255 - (255 - fa) * (255 - ba) / 255;
        return Color.argb(alpha, mix(Color.red(fg), fa, Color.red(bg), ba, alpha),
                mix(Color.green(fg), fa, Color.green(bg), ba, alpha), mix(Color.blue(fg), fa, Color.blue(bg), ba, alpha));
    }

    static int mix(int foreground, int fa, int background, int ba, int alpha) {
        // Weights each channel by its alpha and divides by the result alpha; a fully transparent
        // result returns 0, which avoids dividing by zero.
        return alpha == 0 ? 0 : (255 * foreground * fa + background * ba * (255 - fa)) / (alpha * 255);
    }
}
