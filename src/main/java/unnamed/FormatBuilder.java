package unnamed;

// Mutable fields of a Format; build() freezes them.
public final class FormatBuilder {
    public String id, label, language, sampleMimeType, containerMimeType, codecs;
    public int channelCount = -1, width = -1, height = -1, bitrate = -1, selectionFlags;

    public FormatBuilder() {}

    FormatBuilder(Format f) {
        id = f.id;
        label = f.label;
        language = f.language;
        sampleMimeType = f.sampleMimeType;
        containerMimeType = f.containerMimeType;
        codecs = f.codecs;
        channelCount = f.channelCount;
        width = f.width;
        height = f.height;
        bitrate = f.bitrate;
        selectionFlags = f.selectionFlags;
    }

    public Format build() {
        return new Format(this);
    }
}
