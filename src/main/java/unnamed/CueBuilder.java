/*
 * Fields start at -Float.MAX_VALUE or Integer.MIN_VALUE and reach SubtitleCue unchanged unless
 * they are set first.
 */
package unnamed;

import android.graphics.Color;

/**
 * Mutable text cue; build() makes the SubtitleCue.
 */
public final class CueBuilder {
    public CharSequence text;
    public float line = -3.4028235E38F;
    public float position = -3.4028235E38F;
    public float size = -3.4028235E38F;
    public float textSize = -3.4028235E38F;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public int textSizeType = Integer.MIN_VALUE;
    public int verticalType = Integer.MIN_VALUE;

    public SubtitleCue build() {
        // Arguments that this builder has no field for get fixed values: the same starting
        // markers, false, black, 0f and 0.
        return new SubtitleCue(text, null, null, null, line, lineType, lineAnchor, position, Integer.MIN_VALUE,
                textSizeType, textSize, size, -3.4028235E38F, false, Color.BLACK, verticalType, 0f, 0);
    }
}
