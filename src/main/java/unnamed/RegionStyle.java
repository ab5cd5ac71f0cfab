/*
 * A plain mutable bag of values. Floats start at -Float.MAX_VALUE and ints at Integer.MIN_VALUE
 * rather than zero, colors start null and the switches false, so a stored zero differs from the
 * starting value.
 */
package unnamed;

/**
 * A TTML region's layout (fractions of the viewport) and the text style attributes of a style or region.
 */
public final class RegionStyle {
    public float line = -3.4028235E38F;
    public float position = -3.4028235E38F;
    public float width = -3.4028235E38F;
    public float height = -3.4028235E38F;
    public float textSize = -3.4028235E38F;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public int textSizeType = Integer.MIN_VALUE;
    public int verticalType = Integer.MIN_VALUE;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean linethrough;
    public boolean hidden;
    public Integer fontColor;
    public Integer backgroundColor;
}
