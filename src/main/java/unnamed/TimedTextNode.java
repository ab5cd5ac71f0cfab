package unnamed;

import android.text.SpannableStringBuilder;
import android.text.style.*;
import android.util.Pair;
import java.util.*;

// Node of a TTML document: an element (tag) or, with a null tag, a run of text. Times are absolute
// (-9223372036854775807L when unset); the root's regionId names the default region.
public final class TimedTextNode {
    static final long UNSET = -9223372036854775807L;
    public final String tag, text, regionId, imageId;
    public final long startTimeUs, endTimeUs;
    public final String[] styleIds;
    public final ArrayList<TimedTextNode> children = new ArrayList<>();
    // This node's text range in its region's cue, set by collectText for applyStyles.
    int start, end;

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
        return startTimeUs <= timeUs && (endTimeUs == UNSET || timeUs < endTimeUs);
    }

    // Text outside a paragraph is never shown, so its times are no events.
    public void collectEventTimes(TreeSet out, boolean inParagraph) {
        if (tag != null || inParagraph) {
            if (startTimeUs != UNSET) out.add(startTimeUs);
            if (endTimeUs != UNSET) out.add(endTimeUs);
        }
        for (TimedTextNode c : children) c.collectEventTimes(out, inParagraph || "p".equals(tag));
    }

    // Adds Pair(region, image id) for each active node with an image.
    public void collectImages(long timeUs, String region, List out) {
        if (!isActive(timeUs)) return;
        String r = regionId != null ? regionId : region;
        if (imageId != null) out.add(new Pair(r, imageId));
        for (TimedTextNode c : children) c.collectImages(timeUs, r, out);
    }

    // Appends the active text to a CueBuilder per region; each paragraph that added text ends with '\n'.
    public void collectText(long timeUs, boolean inParagraph, String region, TreeMap out) {
        if (!isActive(timeUs)) return;
        String r = regionId != null ? regionId : region;
        boolean p = "p".equals(tag);
        start = length(out, r);
        if (tag == null) {
            if (inParagraph) text(out, r).append(text);
        } else if ("br".equals(tag)) {
            if (inParagraph) text(out, r).append('\n');
        } else {
            for (TimedTextNode c : children) c.collectText(timeUs, inParagraph || p, r, out);
            if (p && length(out, r) > start) text(out, r).append('\n');
        }
        end = length(out, r);
    }

    // Spans the node's text with its styles, and with its region's style where it names a region.
    public void applyStyles(long timeUs, Map styles, Map regions, String region, TreeMap out) {
        if (!isActive(timeUs)) return;
        String r = regionId != null ? regionId : region;
        CueBuilder cue = (CueBuilder) out.get(r);
        if (cue != null && end > start) {
            SpannableStringBuilder t = (SpannableStringBuilder) cue.text;
            if (regionId != null) apply((RegionStyle) regions.get(regionId), t, start, end);
            if (styleIds != null) for (String id : styleIds) apply((RegionStyle) styles.get(id), t, start, end);
        }
        for (TimedTextNode c : children) c.applyStyles(timeUs, styles, regions, r, out);
    }

    static void apply(RegionStyle s, SpannableStringBuilder t, int a, int b) {
        if (s == null) return;
        ArrayList spans = new ArrayList();
        if (s.bold || s.italic) spans.add(new StyleSpan((s.bold ? 1 : 0) | (s.italic ? 2 : 0)));
        if (s.underline) spans.add(new UnderlineSpan());
        if (s.linethrough) spans.add(new StrikethroughSpan());
        if (s.fontColor != null) spans.add(new ForegroundColorSpan(s.fontColor));
        if (s.backgroundColor != null) spans.add(new BackgroundColorSpan(s.backgroundColor));
        if (s.hidden) spans.add(new DeletionSpan());
        for (Object span : spans) t.setSpan(span, a, b, 33);
    }

    static int length(TreeMap out, String r) {
        CueBuilder c = (CueBuilder) out.get(r);
        return c == null ? 0 : c.text.length();
    }

    static SpannableStringBuilder text(TreeMap out, String r) {
        CueBuilder c = (CueBuilder) out.get(r);
        if (c == null) {
            out.put(r, c = new CueBuilder());
            c.text = new SpannableStringBuilder();
        }
        return (SpannableStringBuilder) c.text;
    }
}
