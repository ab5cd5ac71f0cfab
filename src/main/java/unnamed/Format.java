/*
 * Track description whose fields are copied from a FormatBuilder at construction, so later builder
 * changes do not reach it. buildUpon starts a new builder from these values for making a modified
 * copy.
 */
package unnamed;

/**
 * Immutable description of one media track; -1 marks an unknown number.
 */
public final class Format {
    public final String label;
    public final String language;
    public final String sampleMimeType;
    public final String codecs;
    public final int channelCount;
    public final int width;
    public final int height;
    public final int selectionFlags;

    /**
     * Copies every field; numbers left unset in the builder stay -1.
     */
    public Format(FormatBuilder builder) {
        label = builder.label;
        language = builder.language;
        sampleMimeType = builder.sampleMimeType;
        codecs = builder.codecs;
        channelCount = builder.channelCount;
        width = builder.width;
        height = builder.height;
        selectionFlags = builder.selectionFlags;
    }

    public FormatBuilder buildUpon() {
        return new FormatBuilder(this);
    }
}
