/*
 * Reads the width and height from the first frame header by stepping through the marker segments
 * that follow the first two bytes.
 */
package unnamed;

/**
 * Plain JPEG reader: walks the marker segments up to the scan and takes the size from the frame header.
 */
public final class DefaultJpegExtractor extends SingleImageExtractor {
    public DefaultJpegExtractor() {
        super("image/jpeg", 65496, 2);
    }

    @Override
    FormatBuilder format(byte[] data) {
        FormatBuilder builder = super.format(data);
        int position = 2;
        // Each step needs a 255 byte at position and room for a marker and a two-byte length;
        // otherwise the builder keeps what the base format set.
        while (position + 3 < data.length && (data[position] & 255) == 255) {
            int marker = data[position + 1] & 255;
            if (marker == 255) {
                position++; // fill byte
                continue;
            }
            if (marker == 0xDA || marker == 0xD9) break;
            // SOF0..SOF15 except DHT (C4), JPG (C8) and DAC (CC): FF Cn len precision height width
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC && position + 8 < data.length) {
                builder.height = u16(data, position + 5);
                builder.width = u16(data, position + 7);
                break;
            }
            // Skips the marker pair plus the segment length, which counts its own two bytes; for
            // example, length 16 at position 2 moves to 20.
            position += 2 + u16(data, position + 2);
        }
        return builder;
    }

    /**
     * Reads a big-endian unsigned 16-bit value, so bytes 01 F4 give 500.
     */
    static int u16(byte[] data, int offset) {
        return (data[offset] & 255) << 8 | data[offset + 1] & 255;
    }
}
