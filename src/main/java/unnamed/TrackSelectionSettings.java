/*
 * Holds editable track selection settings that are filled from a TrackSelectionSnapshot and turned
 * back into one by passing this object to the snapshot's constructor, as the disableText call does
 * after disabling a renderer type. Language strings pass through MediaUtil.normalizeLanguageCode
 * before they are stored.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Mutable builder for track selection limits. Maximum limits start at Integer.MAX_VALUE and
 * minimum ones at 0, lists start empty, and the flags start true.
 */
public class TrackSelectionSettings {
    public int maxVideoWidth;
    public int maxVideoHeight;
    public int maxVideoFrameRate;
    public int maxVideoBitrate;
    public int minVideoWidth;
    public int minVideoHeight;
    public boolean forceLowestBitrate;
    public boolean allowMixedMimeTypes;
    public FrozenList preferredVideoMimeTypes;
    public FrozenList preferredAudioLanguages;
    public FrozenList preferredTextLanguages;
    public int maxAudioChannelCount;
    public int maxAudioBitrate;
    public FrozenList preferredAudioMimeTypes;
    public SelectionOverride selectionOverride;
    public FrozenList preferredTextRoleFlags;
    public boolean allowAudioMixedMimeTypes;
    public HashMap overrides;
    public HashSet disabledRendererTypes;

    public TrackSelectionSettings() {
        this.maxVideoWidth = Integer.MAX_VALUE;
        this.maxVideoHeight = Integer.MAX_VALUE;
        this.maxVideoFrameRate = Integer.MAX_VALUE;
        this.maxVideoBitrate = Integer.MAX_VALUE;
        this.minVideoWidth = 0;
        this.minVideoHeight = 0;
        this.forceLowestBitrate = true;
        this.allowMixedMimeTypes = true;
        ArrayFrozenList empty = ArrayFrozenList.EMPTY;
        this.preferredVideoMimeTypes = empty;
        this.preferredAudioLanguages = empty;
        this.preferredTextLanguages = empty;
        this.maxAudioChannelCount = Integer.MAX_VALUE;
        this.maxAudioBitrate = Integer.MAX_VALUE;
        this.preferredAudioMimeTypes = empty;
        this.selectionOverride = SelectionOverride.DEFAULT;
        this.preferredTextRoleFlags = empty;
        this.allowAudioMixedMimeTypes = true;
        this.overrides = new HashMap();
        this.disabledRendererTypes = new HashSet();
    }

    /**
     * Leaves every field at its Java default: zero limits, false flags and null lists, map and
     * set, so disabledRendererTypes must be assigned before setRendererDisabled is called.
     */
    public TrackSelectionSettings(int ignored) {
    }

    public TrackSelectionSettings(TrackSelectionSnapshot settings) {
        copyFrom(settings);
    }

    /**
     * Keeps input order with one normalized code per element; an empty array yields an empty list.
     */
    public static ArrayFrozenList parseLanguages(String[] languages) {
        FrozenListBuilder builder = FrozenList.builder();

        String normalized;
        for (int i = 0; i < languages.length; ++i) {
            normalized = MediaUtil.normalizeLanguageCode(languages[i]);
            builder.add(normalized);
        }

        return builder.build();
    }

    /**
     * Scalar and list fields are taken over as they are, while the renderer set and override map
     * are copied into new collections, so setRendererDisabled changes only this object and never
     * the snapshot's set.
     */
    public final void copyFrom(TrackSelectionSnapshot settings) {
        this.maxVideoWidth = settings.maxVideoWidth;
        this.maxVideoHeight = settings.maxVideoHeight;
        this.maxVideoFrameRate = settings.maxVideoFrameRate;
        this.maxVideoBitrate = settings.maxVideoBitrate;
        this.minVideoWidth = settings.minVideoWidth;
        this.minVideoHeight = settings.minVideoHeight;
        this.forceLowestBitrate = settings.forceLowestBitrate;
        this.allowMixedMimeTypes = settings.allowMixedMimeTypes;
        this.preferredVideoMimeTypes = settings.preferredVideoMimeTypes;
        this.preferredAudioLanguages = settings.preferredAudioLanguages;
        this.preferredTextLanguages = settings.preferredTextLanguages;
        this.maxAudioChannelCount = settings.maxAudioChannelCount;
        this.maxAudioBitrate = settings.maxAudioBitrate;
        this.preferredAudioMimeTypes = settings.preferredAudioMimeTypes;
        this.selectionOverride = settings.selectionOverride;
        this.preferredTextRoleFlags = settings.preferredTextRoleFlags;
        this.allowAudioMixedMimeTypes = settings.allowAudioMixedMimeTypes;
        this.disabledRendererTypes = new HashSet(settings.disabledRendererTypes);
        this.overrides = new HashMap(settings.overrides);
    }

    public void setPreferredLanguages(String... languages) {
        // Stores the normalized codes in preferredTextLanguages and clears
        // allowAudioMixedMimeTypes.
        this.preferredTextLanguages = parseLanguages(languages);
        this.allowAudioMixedMimeTypes = false;
    }

    /**
     * The set holds boxed renderer types, so disabling one twice keeps a single entry and
     * re-enabling an absent type does nothing.
     */
    public void setRendererDisabled(int rendererType, boolean disabled) {
        if (disabled) {
            this.disabledRendererTypes.add(rendererType);
        } else {
            this.disabledRendererTypes.remove(rendererType);
        }
    }

}
