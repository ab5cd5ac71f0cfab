/*
 * Freezes a TrackSelectionSettings into final fields. Scalars and flags are copied by value, and
 * the FrozenList preferences are shared by reference. The override map and the disabled renderer
 * set are copied and wrapped read-only, so later edits to the settings never reach the snapshot.
 * MediaTest builds TrackSelectionSettings back from a snapshot, so the two form a round trip in
 * which the language lists stay the same objects.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Built, immutable track selection parameters (the fields of TrackSelectionSettings).
 */
public final class TrackSelectionSnapshot {
    /**
     * Built at class load from a freshly constructed settings object, so it carries whatever
     * defaults TrackSelectionSettings starts with.
     */
    public static final TrackSelectionSnapshot DEFAULT = new TrackSelectionSnapshot(new TrackSelectionSettings());
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int maxVideoFrameRate;
    public final int maxVideoBitrate;
    public final int minVideoWidth;
    public final int minVideoHeight;
    public final boolean forceLowestBitrate;
    public final boolean allowMixedMimeTypes;
    public final boolean allowAudioMixedMimeTypes;
    public final FrozenList preferredVideoMimeTypes;
    public final FrozenList preferredAudioLanguages;
    public final FrozenList preferredTextLanguages;
    public final int maxAudioChannelCount;
    public final int maxAudioBitrate;
    public final FrozenList preferredAudioMimeTypes;
    public final FrozenList preferredTextRoleFlags;
    public final SelectionOverride selectionOverride;
    public final Map overrides;
    public final Set disabledRendererTypes;

    public TrackSelectionSnapshot(TrackSelectionSettings settings) {
        maxVideoWidth = settings.maxVideoWidth;
        maxVideoHeight = settings.maxVideoHeight;
        maxVideoFrameRate = settings.maxVideoFrameRate;
        maxVideoBitrate = settings.maxVideoBitrate;
        minVideoWidth = settings.minVideoWidth;
        minVideoHeight = settings.minVideoHeight;
        forceLowestBitrate = settings.forceLowestBitrate;
        allowMixedMimeTypes = settings.allowMixedMimeTypes;
        preferredVideoMimeTypes = settings.preferredVideoMimeTypes;
        preferredAudioLanguages = settings.preferredAudioLanguages;
        preferredTextLanguages = settings.preferredTextLanguages;
        maxAudioChannelCount = settings.maxAudioChannelCount;
        maxAudioBitrate = settings.maxAudioBitrate;
        preferredAudioMimeTypes = settings.preferredAudioMimeTypes;
        selectionOverride = settings.selectionOverride;
        preferredTextRoleFlags = settings.preferredTextRoleFlags;
        allowAudioMixedMimeTypes = settings.allowAudioMixedMimeTypes;
        // The map is copied into a new HashMap before it is wrapped; wrapping the settings' own
        // map would let later put calls on the settings show through this read-only view.
        overrides = Collections.unmodifiableMap(new HashMap(settings.overrides));
        // The set gets the same copy: disabling renderer type 3, snapshotting, then re-enabling it
        // on a settings copy leaves this set as {3}.
        disabledRendererTypes = Collections.unmodifiableSet(new HashSet(settings.disabledRendererTypes));
    }
}
