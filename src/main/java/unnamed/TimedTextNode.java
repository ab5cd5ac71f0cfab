/*
 * A TTML tree that is turned into per-region cues in separate passes. collectEventTimes gathers
 * every time at which the shown content can change into a sorted, duplicate-free TreeSet. For one
 * time, collectText appends each region's active text to a CueBuilder in a TreeMap keyed by region
 * id and records every node's offsets in start and end. applyStyles must follow collectText for
 * the same time, because it spans exactly those offsets. Since start and end are per-node fields,
 * only one pass may use a tree at a time. collectImages separately lists active image references
 * by region.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Node of a TTML document: an element (tag) or, with a null tag, a run of text. Times are absolute
 * (-9223372036854775807L when unset); the root's regionId names the default region.
 */
public final class TimedTextNode {
    /**
     * Equal to Long.MIN_VALUE + 1, so an unset start compares below every real time and the node
     * counts as already started.
     */
    static final long UNSET = -9223372036854775807L;
    public final String tag;
    public final String text;
    public final String regionId;
    public final String imageId;
    public final long startTimeUs;
    public final long endTimeUs;
    public final String[] styleIds;
    public final ArrayList<TimedTextNode> children = new ArrayList<>();
    // This node's text range in its region's cue, set by collectText for applyStyles.
    int start;
    int end;

    public TimedTextNode(String tag, String text, long startTimeUs, long endTimeUs, String[] styleIds,
            String regionId, String imageId) {
        this.tag = tag;
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.styleIds = styleIds;
        this.regionId = regionId;
        this.imageId = imageId;
    }

    boolean isActive(long timeUs) {
        // Start is inclusive and end exclusive, so a node from 1 s to 2 s is shown at 1 s but not
        // at 2 s. An unset end never closes the node.
        return startTimeUs <= timeUs && (endTimeUs == UNSET || timeUs < endTimeUs);
    }

    // Text outside a paragraph is never shown, so its times are no events.
    public void collectEventTimes(TreeSet out, boolean inParagraph) {
        if (tag != null || inParagraph) {
            if (startTimeUs != UNSET) out.add(startTimeUs);
            if (endTimeUs != UNSET) out.add(endTimeUs);
        }
        // Being under a "p" element is passed down, so text nested deeper in a paragraph still
        // contributes times. Example: a div starting at 1 s holding a p starting at 2 s adds both
        // 1 s and 2 s.
        for (TimedTextNode child : children) child.collectEventTimes(out, inParagraph || "p".equals(tag));
    }

    // Adds Pair(region, image id) for each active node with an image.
    public void collectImages(long timeUs, String region, List out) {
        if (!isActive(timeUs)) return;
        // A node without its own region inherits the region passed down from its parent.
        String nodeRegion = regionId != null ? regionId : region;
        if (imageId != null) out.add(new Pair(nodeRegion, imageId));
        for (TimedTextNode child : children) child.collectImages(timeUs, nodeRegion, out);
    }

    // Appends the active text to a CueBuilder per region; each paragraph that added text ends with '\n'.
    public void collectText(long timeUs, boolean inParagraph, String region, TreeMap out) {
        if (!isActive(timeUs)) return;
        String nodeRegion = regionId != null ? regionId : region;
        boolean paragraph = "p".equals(tag);
        // The node's range is measured in its own region's builder, which is 0 when that builder
        // does not exist yet. Text that a child sends to another region is not inside this range.
        start = length(out, nodeRegion);
        if (tag == null) {
            if (inParagraph) text(out, nodeRegion).append(text);
        } else if ("br".equals(tag)) {
            if (inParagraph) text(out, nodeRegion).append('\n');
        } else {
            for (TimedTextNode child : children) child.collectText(timeUs, inParagraph || paragraph, nodeRegion, out);
            // A paragraph adds its closing newline only when it produced text, so an empty or
            // inactive paragraph leaves no blank line.
            if (paragraph && length(out, nodeRegion) > start) text(out, nodeRegion).append('\n');
        }
        end = length(out, nodeRegion);
    }

    // Spans the node's text with its styles, and with its region's style where it names a region.
    public void applyStyles(long timeUs, Map styles, Map regions, String region, TreeMap out) {
        // Inactive nodes were skipped by collectText as well, so their stale offsets are never
        // used.
        if (!isActive(timeUs)) return;
        String nodeRegion = regionId != null ? regionId : region;
        CueBuilder cue = (CueBuilder) out.get(nodeRegion);
        if (cue != null && end > start) {
            SpannableStringBuilder cueText = (SpannableStringBuilder) cue.text;
            // A region's style is applied only where the node names that region itself, not where
            // it inherits one. Region spans are set first, then the node's styles in the order of
            // their ids; an unknown id gives null and is ignored.
            if (regionId != null) apply((RegionStyle) regions.get(regionId), cueText, start, end);
            if (styleIds != null) for (String id : styleIds) apply((RegionStyle) styles.get(id), cueText, start, end);
        }
        for (TimedTextNode child : children) child.applyStyles(timeUs, styles, regions, nodeRegion, out);
    }

    static void apply(RegionStyle style, SpannableStringBuilder cueText, int spanStart, int spanEnd) {
        if (style == null) return;
        ArrayList spans = new ArrayList();
        // Bold and italic are combined into one StyleSpan, so both set gives Typeface.BOLD |
        // Typeface.ITALIC.
        if (style.bold || style.italic) spans.add(new StyleSpan((style.bold ? Typeface.BOLD : 0) | (style.italic ? Typeface.ITALIC : 0)));
        if (style.underline) spans.add(new UnderlineSpan());
        if (style.linethrough) spans.add(new StrikethroughSpan());
        if (style.fontColor != null) spans.add(new ForegroundColorSpan(style.fontColor));
        if (style.backgroundColor != null) spans.add(new BackgroundColorSpan(style.backgroundColor));
        // Hidden text gets a DeletionSpan.
        if (style.hidden) spans.add(new DeletionSpan());
        // With exclusive-exclusive flags, text later inserted at either edge of the range is not
        // covered by these spans.
        for (Object span : spans) cueText.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    static int length(TreeMap out, String region) {
        CueBuilder cue = (CueBuilder) out.get(region);
        return cue == null ? 0 : cue.text.length();
    }

    static SpannableStringBuilder text(TreeMap out, String region) {
        CueBuilder cue = (CueBuilder) out.get(region);
        if (cue == null) {
            // The builder is created lazily with a SpannableStringBuilder, which applyStyles
            // relies on when it casts cue.text.
            out.put(region, cue = new CueBuilder());
            cue.text = new SpannableStringBuilder();
        }
        return (SpannableStringBuilder) cue.text;
    }
}
