/*
 * Converts one hex digit to its value and names the index in the error.
 */
package unnamed;

/** Hex digit decoding. */
public final class HexUtil {
    /** The value 0-15 of hex digit character found at index; anything else is rejected. */
    public static int digitValue(char character, int index) {
        int value = Character.digit(character, 16);
        // 'f' and 'F' both give 15; 'g' throws NumberFormatException.
        if (value < 0) throw new NumberFormatException("Expected a hexadecimal digit at index " + index + ", but was " + character);
        return value;
    }
}
