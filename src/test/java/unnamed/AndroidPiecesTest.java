/*
 * Robolectric tests for Android-side helpers: PluginDispatcher tinting, color state lists and
 * progress drawables, PlayerChannelHandler image loading, permission results routed through
 * PermissionManager, and the visibility and key-event relays. All tests share one set-up Activity
 * as context. Permission tests add a PermissionManager to the dispatcher's set and read the map it
 * answers with from the answer field.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPiecesTest {
    // Activities take the manifest's application theme.
    final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
    final int[] ENABLED = {android.R.attr.state_enabled};

    @Test
    public void tintListsFilterAndProgressDrawable() {
        ColorDrawable drawable = new ColorDrawable(0xFF000000);
        // A null mode falls back to SRC_IN. The second call asks for the same color and mode
        // explicitly and gets back the identical filter object, so an equal color and mode reuse
        // one filter instance.
        PluginDispatcher.applyTint(drawable, 0xFF00FF00, null);
        PorterDuffColorFilter filter = (PorterDuffColorFilter) drawable.getColorFilter();
        assertEquals(PorterDuff.Mode.SRC_IN, filter.getMode());
        assertEquals(0xFF00FF00, filter.getColor());
        ColorDrawable other = new ColorDrawable(0xFF000000);
        PluginDispatcher.applyTint(other, 0xFF00FF00, PorterDuff.Mode.SRC_IN);
        assertSame(filter, other.getColorFilter());

        // The expected width comes from getDimensionPixelSize, so it matches the pixel size the
        // dispatcher resolves from the same dimension resource.
        LayerDrawable progress = PluginDispatcher.createProgressDrawable(new DrawableCache(), ctx, android.R.dimen.app_icon_size);
        int size = ctx.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        assertEquals(3, progress.getNumberOfLayers());
        assertEquals(android.R.id.progress, progress.getId(2));
        assertEquals(size, progress.getDrawable(1).getIntrinsicWidth());
    }

    @Test
    public void idsGetTheirLists() {
        PluginDispatcher tint = new PluginDispatcher(0);
        // Each pair is a literal resource id and the color its list must return in the
        // enabled-only state.
        int[][] idToColor = {{2131230740, 0xFF3F51B5}, {2131230744, 0xFFF44336}, {2131230787, 0xFF4CAF50}, {2131230723, 0xFFF44336},
                {2131230778, 0xFF9C27B0}, {2131230782, 0xFF009688}, {2131230786, 0xFF795548}, {2131230727, 0xFFFF9800}};
        for (int[] idAndColor : idToColor) assertEquals(idAndColor[1], tint.getColorStateList(ctx, idAndColor[0]).getColorForState(ENABLED, 0));
        // This id yields a two-state list, with one color when checked and enabled and another
        // when only enabled; an id with no list gives null.
        ColorStateList thumb = tint.getColorStateList(ctx, 2131230785);
        assertEquals(0xFF2196F3, thumb.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        assertEquals(0xFFFAFAFA, thumb.getColorForState(ENABLED, 0));
        assertNull(tint.getColorStateList(ctx, 2131230796));
    }

    @Test
    public void pressedAndFocusedCompositeTheHighlight() {
        // All entries are built from one base color. Enabled with pressed or focused gives a
        // darker composite, enabled alone gives the base, and a state lacking enabled keeps the
        // base RGB with alpha 0x42.
        ColorStateList colors = PluginDispatcher.createColorStateList(ctx, 0xFF9E9E9E);
        int[] pressed = {android.R.attr.state_enabled, android.R.attr.state_pressed};
        assertEquals(0xFF767676, colors.getColorForState(pressed, 0));
        assertEquals(0xFF767676, colors.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, 0));
        assertEquals(0xFF9E9E9E, colors.getColorForState(ENABLED, 0));
        assertEquals(0x429E9E9E, colors.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
    }

    @Test
    public void imageLoadsAtHintSize() throws Exception {
        // A 30 by 20 PNG in a temp file. Without hints it loads at full width; with ImageHints(-1,
        // 12, 8) it comes back at exactly 12 by 8.
        File poster = File.createTempFile("poster", ".png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", poster);
        assertEquals(30, load(new PlayerChannelHandler(ctx), poster).getWidth());
        Bitmap bitmap = load(new PlayerChannelHandler(ctx, new ImageHints(-1, 12, 8)), poster);
        assertEquals(12, bitmap.getWidth());
        assertEquals(8, bitmap.getHeight());
    }

    Bitmap load(PlayerChannelHandler loader, File file) throws InterruptedException {
        loader.setUri(Uri.fromFile(file));
        // Sleeps 10 ms so work on other threads can progress, then drains the main looper, up to
        // 999 times (about 10 s). On timeout it returns null and the caller's getWidth throws.
        for (int i = 0; i < 999 && loader.body == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Bitmap) loader.body;
    }

    /**
     * The last map delivered through a manager's success callback; it stays null until an answer
     * arrives, and every test instance starts with null.
     */
    HashMap<Object, Object> answer;

    /**
     * Builds a manager for the dispatcher's first field, with an empty result map, the given
     * pending count and a callback that stores the answer. It then joins the set in the
     * dispatcher's second field, which is where onRequestPermissionsResult finds it.
     */
    PermissionManager manager(PluginDispatcher dispatcher, int pending) {
        PermissionManager manager = new PermissionManager((Activity) dispatcher.first);
        manager.results = new HashMap<>();
        manager.pendingRequestCount = pending;
        manager.callback = new ResultWrapper(new ChannelResult() {
            public void success(Object result) { answer = (HashMap<Object, Object>) result; }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        });
        ((HashSet<PermissionManager>) dispatcher.second).add(manager);
        return manager;
    }

    /**
     * The shadow package manager reports that READ_CALENDAR should show a rationale; the
     * dispatcher gets an empty ActivityLifecycle.
     */
    PluginDispatcher permissions() {
        shadowOf(ctx.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.READ_CALENDAR", true);
        return new PluginDispatcher(ctx, new ActivityLifecycle() { });
    }

    @Test
    public void permissionResultsAnswerOncePendingReachesZero() {
        PluginDispatcher dispatcher = permissions();
        manager(dispatcher, 3);
        assertTrue(dispatcher.onRequestPermissionsResult(24, new String[]{"android.permission.CAMERA"}, new int[]{0}));
        assertNull(answer);
        dispatcher.onRequestPermissionsResult(24, new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_SMS"}, new int[]{-1, 0});
        assertEquals(4, answer.get(7));
        assertEquals(4, answer.get(14));
        assertEquals(1, answer.get(13));
        assertEquals(1, answer.get(1));
    }

    @Test
    public void group8KeepsStrictestAndCalendarPairMerges() {
        PluginDispatcher dispatcher = permissions();
        manager(dispatcher, 5);
        dispatcher.onRequestPermissionsResult(24, new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR", "android.permission.USE_SIP"}, new int[]{-1, 0, 0, -1, 0});
        assertEquals(4, answer.get(8));
        assertEquals(1, answer.get(36));
        assertEquals(0, answer.get(37));
        assertEquals(0, answer.get(0));
    }

    @Test
    public void otherCodesAndEmptyResultsOnlyResetPending() {
        PluginDispatcher dispatcher = permissions();
        PermissionManager manager = manager(dispatcher, 2);
        assertFalse(dispatcher.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0}));
        assertEquals(0, manager.pendingRequestCount);
        manager.pendingRequestCount = 2;
        assertFalse(dispatcher.onRequestPermissionsResult(24, new String[0], new int[0]));
        assertEquals(0, manager.pendingRequestCount);
        assertTrue(manager.results.isEmpty());
        assertNull(answer);
    }

    @Test
    public void visibilityAndKeyTimingReachTheirReceivers() {
        int[] seen = {-1};
        // Idling the main looper runs anything the listener posted before the check.
        new UiVisibilityListener(vis -> seen[0] = vis, ctx.getWindow().getDecorView()).onSystemUiVisibilityChange(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, seen[0]);

        long[] timing = new long[3];
        Counter counter = new Counter();
        counter.current = 7;
        // Run directly, the task hands its callback the counter's current value 7, the given
        // timestamp 123 and the event time 60, not the down time 55.
        new KeyEventTask((handled, count, timestamp, eventTime) -> { timing[0] = count; timing[1] = timestamp; timing[2] = eventTime; }, counter, 123, new KeyEvent(55, 60, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0), 0).run();
        assertArrayEquals(new long[]{7, 123, 60}, timing);
    }
}
