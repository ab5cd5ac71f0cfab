package unnamed;

// A TTML region's layout (fractions of the viewport) and the text style attributes of a style or region.
public final class RegionStyle {
    public float line = -3.4028235E38F, position = -3.4028235E38F, width = -3.4028235E38F,
            height = -3.4028235E38F, textSize = -3.4028235E38F;
    public int lineType = Integer.MIN_VALUE, lineAnchor = Integer.MIN_VALUE,
            textSizeType = Integer.MIN_VALUE, verticalType = Integer.MIN_VALUE;
    public boolean bold, italic, underline, linethrough, hidden;
    public Integer fontColor, backgroundColor;
}
