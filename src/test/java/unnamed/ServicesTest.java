/*
 * Runs under Robolectric to check several reporting and transport pieces against an Android
 * runtime. A PlayerChannelHandler owner turns its session log into one SessionRecord when flushed.
 * A feature usage reporter keeps timestamps in SharedPreferences and reports only after set
 * intervals. Other tests cover an EventScheduler factory built from lazy providers, builder
 * validation, and the numeric kinds that TaskRunnable dispatches on. Every sink appends to the
 * instance field out, so each test starts with it empty and asserts on its order and contents.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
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
        PlayerChannelHandler owner = new PlayerChannelHandler(0);
        // The sink keeps the record itself when the code is 233 and only the code otherwise; the
        // supplier provides the current content id.
        owner.source = new SessionContext((record, code) -> out.add(code == 233 ? record : code), () -> "movie");
        owner.requestParams = "app";
        return owner;
    }

    /**
     * Flushing must clear the owner's session and emit a record; the details of the last emitted
     * item are returned.
     */
    SessionDetails flush(PlayerChannelHandler owner) {
        owner.flushSession();
        assertNull(owner.sessions);
        return ((SessionRecord) out.get(out.size() - 1)).details;
    }

    @Test
    public void sessionLogTurnsIntoOneRecord() {
        PlayerChannelHandler owner = owner();
        PlayerChannelHandler.enqueueItem(owner, new QueueEvent(5, 7, true));
        PlayerChannelHandler.enqueueItem(owner, new QueueEvent(2, null, null));
        // Only one record is emitted for the two enqueues, and it lists two queue events.
        assertEquals(1, out.size());
        assertEquals(2, ((SessionRecord) out.get(0)).details.queueEvents.size());
        CastSessionLog log = owner.getOrCreateSession();
        // Under Robolectric this advances the clock by 250 ms, so the elapsed values below are
        // exactly 250.
        SystemClock.sleep(250);
        log.breakEvents.add(new BreakEvent(log, 1));
        log.commandEvents.add(new CommandEvent(log, "play", 9, 1));
        log.trackEvents.put(3, new TrackEvent(log, 3));
        log.receiverSessionId = "ab-cd";
        SessionDetails details = flush(owner);
        assertEquals("movie", details.currentItem.contentId);
        // The id is read as hex with the dash dropped: 0xabcd is 43981.
        assertEquals(43981, details.receiverSessionHash);
        QueueEventRecord queueEvent = (QueueEventRecord) details.queueEvents.get(0);
        // Three values in one comparison: queue event type 2, recorded at 0 ms before the sleep,
        // as the only queue event.
        assertEquals(List.of(2, 0, 1), List.of(queueEvent.type, queueEvent.elapsed, details.queueEvents.size()));
        BreakRecord breakRecord = (BreakRecord) details.breaks.get(0);
        // Break kind 1 is reported as 2, recorded at the 250 ms mark.
        assertEquals(List.of(250, 2), List.of(breakRecord.elapsed, breakRecord.kind));
        CommandRecord command = (CommandRecord) details.commands.get(0);
        // Command name play maps to type 3, requestId 9 is kept, and start is the 250 ms at which
        // it was added.
        assertEquals(List.of(3, 9, 250), List.of(command.type, command.requestId, command.start));
        assertEquals(250, ((TrackRecord) details.trackStates.get(0)).end);
    }

    @Test
    public void breakKindsAndCommandNamesMap() {
        PlayerChannelHandler owner = owner();
        CastSessionLog log = owner.getOrCreateSession();
        for (int k = 0; k < 5; k++) log.breakEvents.add(new BreakEvent(log, k));
        // Each name's expected type is its position in this list plus one, so x is 1 and play is
        // 3.
        String names = "x load play pause stop seek volume mute volume-mute status activeTracks trackStyle queueInsert"
                + " queueUpdate queueRemove queueReorder queueFetchItemIds queueFetchItemRange queueFetchItems"
                + " setPlaybackRate skipAd launch setPlaybackDevices";
        for (String name : names.split(" ")) log.commandEvents.add(new CommandEvent(log, name, 0, 0));
        SessionDetails details = flush(owner);
        List<Integer> kinds = new ArrayList<>();
        for (Object breakRecord : details.breaks) kinds.add(((BreakRecord) breakRecord).kind);
        // Kinds 0 to 4 map to 1, 2, 3, 4 and 1, so kinds 0 and 4 share a value.
        assertEquals(List.of(1, 2, 3, 4, 1), kinds);
        int type = 1;
        for (Object command : details.commands) assertEquals(type++, ((CommandRecord) command).type);
    }

    @Test
    public void receiverSessionHash() {
        // Dashes are dropped and the first 16 hex digits form the hash, so the trailing ffff is
        // ignored. Sixteen f's fill the sign bit and give -1. Text that is not hex, or is empty
        // after the dashes go, gives 0.
        String[] ids = {"0123-4567-89ab-cdef-ffff", "ffffffffffffffff", "not-hex", "--"};
        long[] hashes = {0x0123456789abcdefL, -1, 0, 0};
        for (int i = 0; i < ids.length; i++) {
            PlayerChannelHandler owner = owner();
            owner.getOrCreateSession().receiverSessionId = ids[i];
            assertEquals(hashes[i], flush(owner).receiverSessionHash);
        }
    }

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("u", Context.MODE_PRIVATE);
    /**
     * Usage events are kept when emitted with code 243; other emits store only the code.
     */
    FeatureUsageReporter rep = new FeatureUsageReporter(prefs, (event, code) -> out.add(code == 243 ? event : code), "sha");

    /**
     * Backdates the last report time by the given hours, runs the reporter once and tells whether
     * anything was emitted.
     */
    boolean reportsAfter(long hours) {
        int before = out.size();
        rep.lastReportTime = System.currentTimeMillis() - hours * 3600000;
        new TaskRunnable(15, rep).run();
        return out.size() > before;
    }

    @Test
    public void usageReports() {
        // A detected timestamp is stored, but the reporter's detected set is empty, so the run
        // sends nothing.
        prefs.edit().putLong("feature_usage_timestamp_detected_feature_7", 55).commit();
        new TaskRunnable(15, rep).run();
        assertTrue(out.isEmpty());
        rep.detectedFeatures.add(new Feature(7));
        new TaskRunnable(15, rep).run();
        FeatureUsageReport report = ((UsageEvent) out.get(0)).featureUsageReport;
        assertEquals(List.of(new Feature(7)), report.features);
        assertEquals("sha", report.appInfo.apkSha256);
        // After sending, the stored timestamp moves from the detected key to the reported key, and
        // the report time is persisted.
        assertEquals(55, prefs.getLong("feature_usage_timestamp_reported_feature_7", 0));
        assertFalse(prefs.contains("feature_usage_timestamp_detected_feature_7"));
        assertEquals(rep.lastReportTime, prefs.getLong("feature_usage_last_report_time", 0));

        SessionEventReporter sessionReporter = new SessionEventReporter((event, code) -> out.add(code), session -> UsageEvent.newBuilder(), "p");
        new TaskRunnable(14, sessionReporter).run();
        new TaskRunnable(14, sessionReporter).run();
        // Across two runs the session reporter emits once, with code 223, so the second run sends
        // nothing.
        assertEquals(List.of(223), out.subList(1, out.size()));
    }

    @Test
    public void reportIntervals() {
        rep.detectedFeatures.add(new Feature(1));
        rep.reportedFeatures.add(new Feature(1));
        // With only already-reported features, a report needs more than 48 hours (47 fails, 49
        // sends); once an unreported feature is detected, it needs more than 24 (23 fails, 25
        // sends).
        assertFalse(reportsAfter(47));
        assertTrue(reportsAfter(49));
        rep.detectedFeatures.add(new Feature(2));
        assertFalse(reportsAfter(23));
        assertTrue(reportsAfter(25));
    }

    @Test
    public void transport() {
        PlayerChannelHandler factory = new PlayerChannelHandler(0);
        // Runs submitted work on the calling thread.
        Executor executor = Runnable::run;
        StoreGuard store = new StoreGuard() {};
        WorkPlanner planner = () -> null;
        factory.source = new LazyProvider(() -> executor);
        factory.method = new LazyProvider(() -> null);
        factory.requestParams = (WorkPlanner) () -> planner;
        factory.sessions = factory.body = new LazyProvider(() -> store);
        // Each get builds a new scheduler, but from the same values the providers supply.
        EventScheduler a = (EventScheduler) factory.get(), b = (EventScheduler) factory.get();
        assertNotSame(a, b);
        assertSame(planner, b.planner);
        assertSame(store, b.guard);
        assertSame(executor, b.executor);

        PluginDispatcher builder = new PluginDispatcher(1);
        // Metadata cannot be added while sixth holds no map.
        assertThrows(IllegalStateException.class, () -> builder.putMetadata("k", "v"));
        builder.first = "t";
        builder.third = new EncodedPayload();
        builder.fourth = builder.fifth = 5L;
        builder.sixth = new HashMap<>();
        builder.putMetadata("k", "v");
        assertEquals(Map.of("k", "v"), builder.build().autoMetadata);

        // Kind 5 runs the runnable and logs what it throws under TransportRuntime.Executor instead
        // of passing it on.
        new TaskRunnable(5, (Runnable) () -> { throw new RuntimeException(); }).run();
        assertEquals("Background execution failure.", ShadowLog.getLogsForTag("TransportRuntime.Executor").get(0).msg);
    }

    @Test
    public void missingFieldsNamedTogether() {
        PluginDispatcher builder = new PluginDispatcher(1);
        builder.third = new EncodedPayload();
        builder.fifth = 1L;
        builder.sixth = new HashMap<>();
        // Every missing required property is named in one message; here that is first and fourth,
        // left unset.
        assertEquals("Missing required properties: transportName eventMillis",
                assertThrows(IllegalStateException.class, builder::build).getMessage());
    }

    @Test
    public void signInOptionsAndDefaults() {
        Set<String> scopes = new HashSet<>(Set.of("email"));
        PluginDispatcher options = new PluginDispatcher(scopes, "pkg", "cls");
        // Equal to the input but unmodifiable; null scopes give an empty set.
        assertEquals(scopes, options.second);
        assertThrows(UnsupportedOperationException.class, () -> ((Set) options.second).add("x"));
        assertSame(SignInOptions.DEFAULT, options.fifth);
        assertEquals(Set.of(), new PluginDispatcher(null, "pkg", "cls").second);
        assertSame(Defaults.INSTANCE, new PluginDispatcher(new Backend() {}).sixth);
    }

    @Test
    public void runnablesHandOnOrThrow() {
        ApiClient client = out::add;
        ClientConnection conn = new ClientConnection(client) {
            public void processQueue() { out.add("q"); }
        };
        ConnectionMonitor monitor = new ConnectionMonitor() {
            public boolean hasPendingWork() { return true; }
            // Records the state together with whether LOCK is held while moving to it.
            public void moveToState(int state) { out.add(state + " " + Thread.holdsLock(LOCK)); }
        };
        Object[] targets = {(PendingAction) () -> out.add("p"), (ScheduledRefresh) () -> out.add("r"),
                (DeferredCall) () -> out.add("i"), conn, new ConnectionHolder(conn),
                new ResultDispatcher(result -> out.add(result.code)), monitor, (FlagTarget) out::add};
        // Each kind is paired with the target at the same index.
        int[] kinds = {2, 3, 4, 8, 9, 10, 12, 99};
        for (int i = 0; i < 8; i++) new TaskRunnable(kinds[i], targets[i]).run();
        // Expected in order: the three lambdas, the connection's queue, the sign-out message sent
        // to the client, result code 4, state 15 entered under the lock, and false from the flag
        // target.
        assertEquals(List.of("p", "r", "i", "q",
                client.getClass().getName() + " disconnecting because it was signed out.", 4, "15 true", false), out);
        // Kind 1 with no target throws IllegalStateException; kind 11 with none, and kind 13 with
        // a fresh ListOwner, throw NullPointerException.
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(1, null).run());
        assertThrows(NullPointerException.class, () -> new TaskRunnable(11, null).run());
        assertThrows(NullPointerException.class, () -> new TaskRunnable(13, new ListOwner()).run());
    }
}
