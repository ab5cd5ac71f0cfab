package unnamed;

/** Hex digit decoding. */
public final class HexUtil {
    /** The value 0-15 of hex digit c found at index i; anything else is rejected. */
    public static int digitValue(char c, int i) {
        int v = Character.digit(c, 16);
        if (v < 0) throw new NumberFormatException("Expected a hexadecimal digit at index " + i + ", but was " + c);
        return v;
    }
}
