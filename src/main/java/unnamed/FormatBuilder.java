/*
 * Starts with null strings, -1 for channel count, width and height, and 0 selection flags, or with
 * an existing Format's values.
 */
package unnamed;

/**
 * Mutable fields of a Format; build() freezes them.
 */
public final class FormatBuilder {
    public String label;
    public String language;
    public String sampleMimeType;
    public String codecs;
    public int channelCount = -1;
    public int width = -1;
    public int height = -1;
    public int selectionFlags;

    public FormatBuilder() {
    }

    FormatBuilder(Format format) {
        label = format.label;
        language = format.language;
        sampleMimeType = format.sampleMimeType;
        codecs = format.codecs;
        channelCount = format.channelCount;
        width = format.width;
        height = format.height;
        selectionFlags = format.selectionFlags;
    }

    /**
     * Each call makes a new Format, so one builder can produce several.
     */
    public Format build() {
        return new Format(this);
    }
}
