package unnamed;

// Immutable description of one media track; -1 marks an unknown number.
public final class Format {
    public final String id, label, language, sampleMimeType, containerMimeType, codecs;
    public final int channelCount, width, height, bitrate, selectionFlags;

    public Format(FormatBuilder b) {
        id = b.id;
        label = b.label;
        language = b.language;
        sampleMimeType = b.sampleMimeType;
        containerMimeType = b.containerMimeType;
        codecs = b.codecs;
        channelCount = b.channelCount;
        width = b.width;
        height = b.height;
        bitrate = b.bitrate;
        selectionFlags = b.selectionFlags;
    }

    public FormatBuilder buildUpon() {
        return new FormatBuilder(this);
    }
}
