package unnamed;

// Plain JPEG reader: walks the marker segments up to the scan and takes the size from the frame header.
public final class DefaultJpegExtractor extends SingleImageExtractor {
    public DefaultJpegExtractor() {
        super("image/jpeg", 65496, 2);
    }

    @Override
    FormatBuilder format(byte[] d) {
        FormatBuilder f = super.format(d);
        int p = 2;
        while (p + 3 < d.length && (d[p] & 255) == 255) {
            int m = d[p + 1] & 255;
            if (m == 255) {
                p++; // fill byte
                continue;
            }
            if (m == 0xDA || m == 0xD9) break;
            // SOF0..SOF15 except DHT (C4), JPG (C8) and DAC (CC): FF Cn len precision height width
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC && p + 8 < d.length) {
                f.height = u16(d, p + 5);
                f.width = u16(d, p + 7);
                break;
            }
            p += 2 + u16(d, p + 2);
        }
        return f;
    }

    static int u16(byte[] d, int p) {
        return (d[p] & 255) << 8 | d[p + 1] & 255;
    }
}
