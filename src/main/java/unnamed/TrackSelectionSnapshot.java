package unnamed;

import java.util.*;

// Built, immutable track selection parameters (the fields of TrackSelectionSettings).
public final class TrackSelectionSnapshot {
    public static final TrackSelectionSnapshot DEFAULT = new TrackSelectionSnapshot(new TrackSelectionSettings());
    public final int maxVideoWidth, maxVideoHeight, maxVideoFrameRate, maxVideoBitrate, minVideoWidth, minVideoHeight;
    public final boolean forceLowestBitrate, allowMixedMimeTypes, allowAudioMixedMimeTypes;
    public final FrozenList preferredVideoMimeTypes, preferredAudioLanguages, preferredTextLanguages;
    public final int maxAudioChannelCount, maxAudioBitrate;
    public final FrozenList preferredAudioMimeTypes, preferredTextRoleFlags;
    public final SelectionOverride selectionOverride;
    public final Map overrides;
    public final Set disabledRendererTypes;

    public TrackSelectionSnapshot(TrackSelectionSettings b) {
        maxVideoWidth = b.maxVideoWidth;
        maxVideoHeight = b.maxVideoHeight;
        maxVideoFrameRate = b.maxVideoFrameRate;
        maxVideoBitrate = b.maxVideoBitrate;
        minVideoWidth = b.minVideoWidth;
        minVideoHeight = b.minVideoHeight;
        forceLowestBitrate = b.forceLowestBitrate;
        allowMixedMimeTypes = b.allowMixedMimeTypes;
        preferredVideoMimeTypes = b.preferredVideoMimeTypes;
        preferredAudioLanguages = b.preferredAudioLanguages;
        preferredTextLanguages = b.preferredTextLanguages;
        maxAudioChannelCount = b.maxAudioChannelCount;
        maxAudioBitrate = b.maxAudioBitrate;
        preferredAudioMimeTypes = b.preferredAudioMimeTypes;
        selectionOverride = b.selectionOverride;
        preferredTextRoleFlags = b.preferredTextRoleFlags;
        allowAudioMixedMimeTypes = b.allowAudioMixedMimeTypes;
        overrides = Collections.unmodifiableMap(new HashMap(b.overrides));
        disabledRendererTypes = Collections.unmodifiableSet(new HashSet(b.disabledRendererTypes));
    }
}
