package unnamed;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.os.SystemClock;
import java.util.*;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    final List<Object> out = new ArrayList<>();

    PlayerChannelHandler owner() {
        PlayerChannelHandler h = new PlayerChannelHandler(0);
        h.source = new SessionContext((r, code) -> out.add(code == 233 ? r : code), () -> "movie");
        h.requestParams = "app";
        return h;
    }

    SessionDetails flush(PlayerChannelHandler h) {
        h.flushSession();
        assertNull(h.sessions);
        return ((SessionRecord) out.get(out.size() - 1)).details;
    }

    @Test
    public void sessionLogTurnsIntoOneRecord() {
        PlayerChannelHandler h = owner();
        PlayerChannelHandler.enqueueItem(h, new QueueEvent(5, 7, true));
        PlayerChannelHandler.enqueueItem(h, new QueueEvent(2, null, null));
        assertEquals(1, out.size());
        assertEquals(2, ((SessionRecord) out.get(0)).details.queueEvents.size());
        CastSessionLog log = h.getOrCreateSession();
        SystemClock.sleep(250);
        log.breakEvents.add(new BreakEvent(log, 1));
        log.commandEvents.add(new CommandEvent(log, "play", 9, 1));
        log.trackEvents.put(3, new TrackEvent(log, 3));
        log.receiverSessionId = "ab-cd";
        SessionDetails d = flush(h);
        assertEquals("movie", d.currentItem.contentId);
        assertEquals(43981, d.receiverSessionHash);
        QueueEventRecord q = (QueueEventRecord) d.queueEvents.get(0);
        assertEquals(List.of(2, 0, 1), List.of(q.type, q.elapsed, d.queueEvents.size()));
        BreakRecord b = (BreakRecord) d.breaks.get(0);
        assertEquals(List.of(250, 2), List.of(b.elapsed, b.kind));
        CommandRecord c = (CommandRecord) d.commands.get(0);
        assertEquals(List.of(3, 9, 250), List.of(c.type, c.requestId, c.start));
        assertEquals(250, ((TrackRecord) d.trackStates.get(0)).end);
    }

    @Test
    public void breakKindsAndCommandNamesMap() {
        PlayerChannelHandler h = owner();
        CastSessionLog log = h.getOrCreateSession();
        for (int k = 0; k < 5; k++) log.breakEvents.add(new BreakEvent(log, k));
        String names = "x load play pause stop seek volume mute volume-mute status activeTracks trackStyle queueInsert"
                + " queueUpdate queueRemove queueReorder queueFetchItemIds queueFetchItemRange queueFetchItems"
                + " setPlaybackRate skipAd launch setPlaybackDevices";
        for (String n : names.split(" ")) log.commandEvents.add(new CommandEvent(log, n, 0, 0));
        SessionDetails d = flush(h);
        List<Integer> kinds = new ArrayList<>();
        for (Object b : d.breaks) kinds.add(((BreakRecord) b).kind);
        assertEquals(List.of(1, 2, 3, 4, 1), kinds);
        int type = 1;
        for (Object c : d.commands) assertEquals(type++, ((CommandRecord) c).type);
    }

    @Test
    public void receiverSessionHash() {
        String[] ids = {"0123-4567-89ab-cdef-ffff", "ffffffffffffffff", "not-hex", "--"};
        long[] hashes = {0x0123456789abcdefL, -1, 0, 0};
        for (int i = 0; i < ids.length; i++) {
            PlayerChannelHandler h = owner();
            h.getOrCreateSession().receiverSessionId = ids[i];
            assertEquals(hashes[i], flush(h).receiverSessionHash);
        }
    }

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("u", 0);
    FeatureUsageReporter rep = new FeatureUsageReporter(prefs, (e, code) -> out.add(code == 243 ? e : code), "sha");

    boolean reportsAfter(long hours) {
        int before = out.size();
        rep.lastReportTime = System.currentTimeMillis() - hours * 3600000;
        new TaskRunnable(15, rep).run();
        return out.size() > before;
    }

    @Test
    public void usageReports() {
        prefs.edit().putLong("feature_usage_timestamp_detected_feature_7", 55).commit();
        new TaskRunnable(15, rep).run();
        assertTrue(out.isEmpty());
        rep.detectedFeatures.add(new Feature(7));
        new TaskRunnable(15, rep).run();
        FeatureUsageReport r = ((UsageEvent) out.get(0)).featureUsageReport;
        assertEquals(List.of(new Feature(7)), r.features);
        assertEquals("sha", r.appInfo.apkSha256);
        assertEquals(55, prefs.getLong("feature_usage_timestamp_reported_feature_7", 0));
        assertFalse(prefs.contains("feature_usage_timestamp_detected_feature_7"));
        assertEquals(rep.lastReportTime, prefs.getLong("feature_usage_last_report_time", 0));

        SessionEventReporter s = new SessionEventReporter((e, code) -> out.add(code), x -> UsageEvent.newBuilder(), "p");
        new TaskRunnable(14, s).run();
        new TaskRunnable(14, s).run();
        assertEquals(List.of(223), out.subList(1, out.size()));
    }

    @Test
    public void reportIntervals() {
        rep.detectedFeatures.add(new Feature(1));
        rep.reportedFeatures.add(new Feature(1));
        assertFalse(reportsAfter(47));
        assertTrue(reportsAfter(49));
        rep.detectedFeatures.add(new Feature(2));
        assertFalse(reportsAfter(23));
        assertTrue(reportsAfter(25));
    }

    @Test
    public void transport() {
        PlayerChannelHandler h = new PlayerChannelHandler(0);
        Executor ex = Runnable::run;
        StoreGuard store = new StoreGuard() {};
        WorkPlanner planner = () -> null;
        h.source = new LazyProvider(() -> ex);
        h.method = new LazyProvider(() -> null);
        h.requestParams = (WorkPlanner) () -> planner;
        h.sessions = h.body = new LazyProvider(() -> store);
        EventScheduler a = (EventScheduler) h.get(), b = (EventScheduler) h.get();
        assertNotSame(a, b);
        assertSame(planner, b.planner);
        assertSame(store, b.guard);
        assertSame(ex, b.executor);

        PluginDispatcher d = new PluginDispatcher(1);
        assertThrows(IllegalStateException.class, () -> d.putMetadata("k", "v"));
        d.first = "t";
        d.third = new EncodedPayload();
        d.fourth = d.fifth = 5L;
        d.sixth = new HashMap<>();
        d.putMetadata("k", "v");
        assertEquals(Map.of("k", "v"), d.build().autoMetadata);

        new TaskRunnable(5, (Runnable) () -> { throw new RuntimeException(); }).run();
        assertEquals("Background execution failure.", ShadowLog.getLogsForTag("TransportRuntime.Executor").get(0).msg);
    }

    @Test
    public void missingFieldsNamedTogether() {
        PluginDispatcher d = new PluginDispatcher(1);
        d.third = new EncodedPayload();
        d.fifth = 1L;
        d.sixth = new HashMap<>();
        assertEquals("Missing required properties: transportName eventMillis",
                assertThrows(IllegalStateException.class, d::build).getMessage());
    }

    @Test
    public void signInOptionsAndDefaults() {
        Set<String> scopes = new HashSet<>(Set.of("email"));
        PluginDispatcher d = new PluginDispatcher(scopes, "pkg", "cls");
        assertEquals(scopes, d.second);
        assertThrows(UnsupportedOperationException.class, () -> ((Set) d.second).add("x"));
        assertSame(SignInOptions.DEFAULT, d.fifth);
        assertEquals(Set.of(), new PluginDispatcher(null, "pkg", "cls").second);
        assertSame(Defaults.INSTANCE, new PluginDispatcher(new Backend() {}).sixth);
    }

    @Test
    public void runnablesHandOnOrThrow() {
        ApiClient client = out::add;
        ClientConnection conn = new ClientConnection(client) {
            public void processQueue() { out.add("q"); }
        };
        ConnectionMonitor m = new ConnectionMonitor() {
            public boolean hasPendingWork() { return true; }
            public void moveToState(int s) { out.add(s + " " + Thread.holdsLock(LOCK)); }
        };
        Object[] targets = {(PendingAction) () -> out.add("p"), (ScheduledRefresh) () -> out.add("r"),
                (DeferredCall) () -> out.add("i"), conn, new ConnectionHolder(conn),
                new ResultDispatcher(r -> out.add(r.code)), m, (FlagTarget) out::add};
        int[] kinds = {2, 3, 4, 8, 9, 10, 12, 99};
        for (int i = 0; i < 8; i++) new TaskRunnable(kinds[i], targets[i]).run();
        assertEquals(List.of("p", "r", "i", "q",
                client.getClass().getName() + " disconnecting because it was signed out.", 4, "15 true", false), out);
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(1, null).run());
        assertThrows(NullPointerException.class, () -> new TaskRunnable(11, null).run());
        assertThrows(NullPointerException.class, () -> new TaskRunnable(13, new ListOwner()).run());
    }
}
