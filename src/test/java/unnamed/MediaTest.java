/*
 * Robolectric tests over media pieces: timed-text trees turned into cues by PlayerChannelHandler,
 * ExtractorDelegate variants recording into Rec, track selection equality, settings round trips,
 * and PluginDispatcher's period tracking and key matching. The n and t helpers build timed-text
 * trees, and ttml wraps them in a tt root with fixed styles and a region.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.PluginDispatcher.*;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Base64;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    static final long U = TimedTextNode.UNSET;

    /**
     * The sixth constructor argument is always null here; only the root made in ttml passes r, the
     * key its region is stored under.
     */
    static TimedTextNode n(String tag, String text, long startUs, long endUs, String style, String image, TimedTextNode... kids) {
        TimedTextNode node = new TimedTextNode(tag, text, startUs, endUs, style == null ? null : new String[] {style}, null, image);
        node.children.addAll(Arrays.asList(kids));
        return node;
    }

    static TimedTextNode t(String text) {
        return n(null, text, U, U, null, null);
    }

    static PlayerChannelHandler ttml(TimedTextNode body, HashMap images) {
        TimedTextNode root = new TimedTextNode("tt", null, U, U, null, "r", null);
        root.children.add(body);
        RegionStyle region = new RegionStyle(), bold = new RegionStyle(), hidden = new RegionStyle();
        region.line = 0.8f;
        bold.bold = true;
        hidden.hidden = true;
        HashMap styles = new HashMap(Map.of("b", bold, "h", hidden));
        return new PlayerChannelHandler(root, styles, new HashMap(Map.of("r", region)), images);
    }

    @Test
    public void ttmlCuesOfRegionWithStylesAndImages() {
        // A real 3 by 2 PNG is base64 encoded under image id i, while the second div names an id
        // that images lacks.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HashMap images = new HashMap(Map.of("i", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        PlayerChannelHandler sub = ttml(n("body", null, U, U, null, null,
                n("p", null, 0, 2000, null, null, t("a "), n("span", null, U, U, "b", null, t("b"))),
                n("div", null, 0, 1000, null, "i"), n("div", null, 0, 1000, null, "missing")), images);
        List cues = sub.buildCues(500);
        assertEquals(2, cues.size());
        SubtitleCue image = (SubtitleCue) cues.get(0), text = (SubtitleCue) cues.get(1);
        assertEquals(3, image.bitmap.getWidth());
        assertEquals("a b", text.text.toString());
        assertEquals(0.8f, text.line, 0);
        SpannableStringBuilder sb = (SpannableStringBuilder) text.text;
        StyleSpan span = sb.getSpans(0, 3, StyleSpan.class)[0];
        assertEquals(2, sb.getSpanStart(span));
        // At 1500 both divs have ended at 1000, leaving only the paragraph.
        assertEquals(1, sub.buildCues(1500).size());
    }

    @Test
    public void ttmlEventTimesOverlapAndEnd() {
        // Paragraphs at 0-2000 and 1000-3000 give the event times 0, 1000, 2000 and 3000. The
        // first event after 2500 is index 3, and nothing follows 3000, so that lookup gives -1.
        PlayerChannelHandler sub = ttml(n("body", null, U, U, null, null,
                n("p", null, 0, 2000, null, null, t("x")), n("p", null, 1000, 3000, null, null, t("y"))), new HashMap());
        assertEquals(4, sub.size());
        assertEquals(1000, sub.getTimeUsAt(1));
        assertEquals(3, sub.findIndexForTime(2500));
        assertEquals(-1, sub.findIndexForTime(3000));
        // Overlapping texts are joined by a newline. At 2000 the first paragraph is gone, so ends
        // are exclusive.
        assertEquals("x\ny", ((SubtitleCue) sub.buildCues(1500).get(0)).text.toString());
        assertEquals("y", ((SubtitleCue) sub.buildCues(2000).get(0)).text.toString());
        assertTrue(sub.buildCues(3000).isEmpty());
    }

    @Test
    public void ttmlWhitespacePassesAndDeletedSpans() {
        // Surrounding whitespace is trimmed, the hidden span's text is removed and br becomes a
        // newline, which leaves a, newline, b.
        PlayerChannelHandler sub = ttml(n("body", null, U, U, null, null, n("p", null, U, U, null, null,
                t("  a   "), n("span", null, U, U, "h", null, t("gone")), n("br", null, U, U, null, null),
                t(" b "))), new HashMap());
        assertEquals("a\nb", ((SubtitleCue) sub.buildCues(0).get(0)).text.toString());
    }

    /**
     * Serves as both the extractor output and its only track output. It keeps the last track type
     * and format, concatenates all sample bytes and counts samples.
     */
    static class Rec implements ExtractorOutput, TrackOutput {
        int type, samples;
        Format format;
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        public TrackOutput track(int id, int trackType) { type = trackType; return this; }
        public void endTracks() {}
        public void seekMap(UnseekableSeekMap seekMap) {}
        public void format(Format trackFormat) { format = trackFormat; }
        public void sampleData(byte[] bytes, int offset, int length) { data.write(bytes, offset, length); }
        public void sampleMetadata(long timeUs, int flags, int size) { samples++; }
    }

    static ExtractorInput in(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < data.length; i++) data[i] = (byte) bytes[i];
        return new ExtractorInput(new ByteArrayInputStream(data));
    }

    @Test
    public void extractorKinds() throws IOException {
        FormatBuilder fb = new FormatBuilder();
        fb.sampleMimeType = "text/vtt";
        // The text delegate reports track type 3 and a format of mime text/x-unknown that carries
        // the original mime in codecs; its first read returns 0 and the next returns -1.
        ExtractorDelegate text = new ExtractorDelegate(fb.build());
        Rec output = new Rec();
        text.init(output);
        assertEquals(3, output.type);
        assertEquals("text/x-unknown", output.format.sampleMimeType);
        assertEquals("text/vtt", output.format.codecs);
        ExtractorInput input = in(1, 2, 3);
        assertEquals(0, text.read(input, null));
        assertEquals(-1, text.read(input, null));

        // Sniffing needs the input to start with 0xFF 0xD8, and the sniffed input is still read
        // from its start: all 4 bytes arrive as one image/jpeg sample on track type 4.
        ExtractorDelegate single = new ExtractorDelegate(1);
        assertFalse(single.sniff(in(0xFF, 0xD9)));
        input = in(0xFF, 0xD8, 0xFF, 0xD9);
        assertTrue(single.sniff(input));
        single.init(output = new Rec());
        assertEquals(-1, single.read(input, null));
        assertEquals(4, output.type);
        assertEquals(1, output.samples);
        assertEquals(4, output.data.size());
        assertEquals("image/jpeg", output.format.sampleMimeType);

        // This variant reads the headers in the input and sets the format's size from them, 32
        // wide by 16 high for these bytes.
        ExtractorDelegate jpeg = new ExtractorDelegate(0);
        jpeg.init(output = new Rec());
        jpeg.read(in(0xFF, 0xD8, 0xFF, 0xE0, 0, 4, 0, 0, 0xFF, 0xC0, 0, 11, 8, 0, 16, 0, 32, 1, 1, 0x11, 0, 0xFF, 0xD9), null);
        assertEquals(32, output.format.width);
        assertEquals(16, output.format.height);
    }

    @Test
    public void trackSelectionBoundsAndEquality() {
        // Selections are equal for the same group object and index. A second group with the same
        // id and formats still differs, and indexes outside 0 to 1 throw.
        MediaTrackGroup group = new MediaTrackGroup(1, new FormatBuilder().build(), new FormatBuilder().build());
        assertEquals(new TrackSelection(group, 1), new TrackSelection(group, 1));
        assertNotEquals(new TrackSelection(group, 0), new TrackSelection(group, 1));
        assertNotEquals(new TrackSelection(group, 0), new TrackSelection(new MediaTrackGroup(1, group.formats), 0));
        for (int bad : new int[] {-1, 2}) {
            assertThrows(IndexOutOfBoundsException.class, () -> new TrackSelection(group, bad));
        }
    }

    @Test
    public void selectionSettingsCopyAndLanguages() {
        // setPreferredLanguages lowercases into the text language list. The snapshot's own copies
        // of the overrides and disabled renderers ignore later edits to the rebuilt settings,
        // while the language lists are shared.
        TrackSelectionSettings settings = new TrackSelectionSettings();
        assertTrue(settings.preferredAudioLanguages.isEmpty());
        settings.setPreferredLanguages("EN", "de");
        settings.setRendererDisabled(3, true);
        TrackSelectionSnapshot snap = new TrackSelectionSnapshot(settings);
        TrackSelectionSettings copy = new TrackSelectionSettings(snap);
        assertEquals(List.of("en", "de"), copy.preferredTextLanguages);
        assertFalse(copy.allowAudioMixedMimeTypes);
        copy.setRendererDisabled(3, false);
        copy.overrides.put("k", "v");
        assertEquals(Set.of(3), snap.disabledRendererTypes);
        assertTrue(snap.overrides.isEmpty());
        assertSame(snap.preferredTextLanguages, copy.preferredTextLanguages);
    }

    @Test
    public void periodTrackerRefreshAndMatch() {
        // refreshState maps listed keys to the given timeline when their uid is in it. b gets old
        // on the first pass and keeps it, a gets now, and c, in neither timeline, is never added.
        MediaTimeline old = new MediaTimeline("b", 1, false), now = new MediaTimeline("a", 1, false);
        PeriodKey a = new PeriodKey("a", -1, -1, -1, 0), ad = new PeriodKey("a", 0, 1, -1, 0), b = new PeriodKey("b", -1, -1, -1, 1);
        PluginDispatcher tracker = new PluginDispatcher(new TimelinePeriod());
        tracker.second = FrozenList.of(b);
        tracker.refreshState(old);
        tracker.second = FrozenList.of(a, b, new PeriodKey("c", -1, -1, -1, 2));
        tracker.refreshState(now);
        assertEquals(Map.of(a, now, b, old), tracker.third);

        // Returns the listed key that matches the playing period, ad or content, whatever the list
        // order. With an empty list, the fallback a, which matches, is returned; a list holding
        // only b gives null despite that fallback.
        PlayerController player = new PlayerController(new PlayerBuilder(null, null));
        player.playbackInfo.timeline = now;
        player.playbackInfo.periodId = ad;
        TimelinePeriod period = new TimelinePeriod();
        assertSame(ad, findMatchingItem(player, FrozenList.of(a, ad), null, period));
        player.playbackInfo.periodId = a;
        assertSame(a, findMatchingItem(player, FrozenList.of(ad, a), null, period));
        assertSame(a, findMatchingItem(player, FrozenList.EMPTY, a, period));
        assertNull(findMatchingItem(player, FrozenList.of(b), a, period));
    }

    @Test
    public void keyMatchingDuringAdAndContent() {
        PeriodKey ad = new PeriodKey("a", 0, 1, -1, 0), content = new PeriodKey("a", -1, -1, 2, 0);
        assertTrue(matchesKey(ad, "a", true, 0, 1, -1));
        assertFalse(matchesKey(ad, "a", true, 0, 2, -1));
        assertFalse(matchesKey(ad, "a", false, 0, 1, -1));
        assertTrue(matchesKey(content, "a", false, -1, -1, 2));
        assertFalse(matchesKey(content, "a", false, -1, -1, 1));
        assertFalse(matchesKey(content, "a", true, 0, 1, 2));
    }
}
