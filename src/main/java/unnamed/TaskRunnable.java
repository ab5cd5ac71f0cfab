/*
 * Dispatches many unrelated jobs from one Runnable: a constructor stores a kind code and an
 * untyped target, and run switches on the kind and casts the target to the type that branch
 * expects. A kind paired with the wrong target type fails with ClassCastException only when run
 * executes. Some kinds keep running: kind 0 reposts itself every 500 ms to report player progress,
 * kind 6 polls a torrent session for alerts until its session field is cleared, and kind 7 drains
 * a task scheduler and resubmits itself when a task throws. Most other kinds make one call on the
 * target and return.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import org.libtorrent4j.swig.add_torrent_alert;
import org.libtorrent4j.swig.add_torrent_params;
import org.libtorrent4j.swig.address;
import org.libtorrent4j.swig.alert;
import org.libtorrent4j.swig.alert_ptr_vector;
import org.libtorrent4j.swig.external_ip_alert;
import org.libtorrent4j.swig.libtorrent_jni;
import org.libtorrent4j.swig.listen_succeeded_alert;
import org.libtorrent4j.swig.session_handle;

/**
 * Runs one of several actions on its target, chosen by {@link #kind}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch of run; it is set once by a constructor and never changes. Values outside
     * 0 to 15 go to the default branch.
     */
    public final int kind;
    /**
     * The object the chosen branch works on, held untyped and cast inside run, so its type must
     * match what that kind's branch expects.
     */
    public final Object target;

    /**
     * Always builds a kind 11 task whose target is the request.
     */
    public TaskRunnable(final ClientOwner owner, final PendingRequest request) {
        this.kind = 11;
        this.target = request;
    }

    /**
     * General constructor; the caller pairs kind and target, and nothing checks that the pair
     * fits.
     */
    public TaskRunnable(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0 is a progress tick for a player: it updates buffering bookkeeping, sends a
            // time event and schedules the next tick.
            case 0: {
                final BreezePlayer breezePlayer = (BreezePlayer) this.target;

                // Once released is set, the tick neither sends an event nor reposts itself, which
                // ends the 500 ms chain.
                if (!breezePlayer.released) {
                    PlayerController player =
                            breezePlayer.player;
                    player.verifyThread();

                    // The labeled block lets the advancing-playback case skip the reset logic
                    // below with a single break.
                    bufferCheck:
                    {
                        if (player.playbackInfo.state == 3 && player.getPlayWhenReady()) {
                            player.verifyThread();
                            // Playback counts as advancing only when suppressionReason is 0 and
                            // the position moved more than 100 ms past the last tick; with
                            // lastPositionMs 1000, a position of 1150 qualifies and 1080 does not.
                            if (player.playbackInfo.suppressionReason == 0
                                    && breezePlayer.player.getCurrentPosition() > breezePlayer.lastPositionMs + 100L) {
                                // elapsedRealtime counts from boot and does not jump when the wall
                                // clock is changed, so the recorded start time stays comparable.
                                final long now = SystemClock.elapsedRealtime();

                                // Only the first advancing tick records a time; later ones keep it
                                // until a reset puts 0 back.
                                if (breezePlayer.bufferStartMs == 0L) {
                                    breezePlayer.bufferStartMs = now;
                                }
                                break bufferCheck;
                            }
                        }
                        // Reached when the advancing test fails. bufferStartMs is cleared when
                        // play is not wanted, the state is not 3, or suppression is nonzero. It is
                        // left as it is when playback is unsuppressed but the position moved 100
                        // ms or less.
                        PlayerController current = breezePlayer.player;
                        current.verifyThread();
                        if (current.playbackInfo.state == 3 && current.getPlayWhenReady()) {
                            current.verifyThread();
                            if (current.playbackInfo.suppressionReason != 0) {
                                breezePlayer.bufferStartMs = 0L;
                            }
                        } else {
                            breezePlayer.bufferStartMs = 0L;
                        }
                    }

                    // Stored after the buffering check so that the next tick compares against this
                    // tick's position.
                    breezePlayer.lastPositionMs = breezePlayer.player.getCurrentPosition();

                    final KeyValue kindEntry = new KeyValue("kind", "time");
                    final Long position = breezePlayer.player.getCurrentPosition();
                    final KeyValue positionEntry = new KeyValue("position", position);
                    // A duration equal to Long.MIN_VALUE + 1 is sent as 0 instead of that large
                    // negative number.
                    final Long duration = breezePlayer.player.getDuration() == -9223372036854775807L
                            ? 0L
                            : breezePlayer.player.getDuration();
                    final KeyValue durationEntry = new KeyValue("duration", duration);

                    // Buffered position in milliseconds, as far as media has been loaded.
                    final PlayerController bufferedPlayer = breezePlayer.player;
                    bufferedPlayer.verifyThread();
                    long buffered;
                    // During an ad, buffered is the ad's buffered position when the loading period
                    // equals the playing one, and the player's duration otherwise.
                    if (bufferedPlayer.isPlayingAd()) {
                        final PlaybackState snapshot = bufferedPlayer.playbackInfo;
                        buffered = snapshot.loadingPeriodId.equals(snapshot.periodId)
                                ? MediaUtil.usToMs(bufferedPlayer.playbackInfo.bufferedPositionUs)
                                : bufferedPlayer.getDuration();
                    } else {
                        bufferedPlayer.verifyThread();
                        // An empty timeline has no period to measure, so the masking position is
                        // reported.
                        if (bufferedPlayer.playbackInfo.timeline.isEmpty()) {
                            buffered = bufferedPlayer.maskingPositionMs;
                        } else {
                            final PlaybackState snapshot = bufferedPlayer.playbackInfo;
                            // When loading has moved to a different window sequence, the current
                            // window's whole duration is reported.
                            if (snapshot.loadingPeriodId.windowSequenceNumber != snapshot.periodId.windowSequenceNumber) {
                                buffered = MediaUtil.usToMs(snapshot.timeline.getWindow(
                                        bufferedPlayer.getCurrentWindowIndex(), bufferedPlayer.window, 0L).durationUs);
                            } else {
                                long bufferedUs = snapshot.bufferedPositionUs;
                                if (bufferedPlayer.playbackInfo.loadingPeriodId.isAd()) {
                                    final PlaybackState adSnapshot = bufferedPlayer.playbackInfo;
                                    // While an ad is loading, content counts as buffered up to the
                                    // start time of that ad's group.
                                    bufferedUs = adSnapshot.timeline.getPeriodByUid(adSnapshot.loadingPeriodId.uid, bufferedPlayer.period)
                                            .getAdGroupTimeUs(bufferedPlayer.playbackInfo.loadingPeriodId.groupIndex);
                                }
                                // The loading period's positionInWindowUs is added so the buffered
                                // value is measured from the window start; 2,000,000 µs buffered
                                // in a period that begins 500,000 µs into its window gives
                                // 2,500,000 µs before conversion.
                                final PlaybackState loadingSnapshot = bufferedPlayer.playbackInfo;
                                final MediaTimeline timeline = loadingSnapshot.timeline;
                                final Object periodUid = loadingSnapshot.loadingPeriodId.uid;
                                final TimelinePeriod period = bufferedPlayer.period;
                                timeline.getPeriodByUid(periodUid, period);
                                buffered = MediaUtil.usToMs(bufferedUs + period.positionInWindowUs);
                            }
                        }
                    }
                    final Long bufferedMs = buffered;
                    final KeyValue bufferedEntry = new KeyValue("buffered", bufferedMs);

                    final PlayerController livePlayer = breezePlayer.player;
                    final MediaTimeline currentTimeline = livePlayer.getCurrentTimeline();
                    // An empty timeline reports live as false without asking for a window.
                    final boolean isLive = !currentTimeline.isEmpty()
                            && currentTimeline.getWindow(livePlayer.getCurrentWindowIndex(), livePlayer.window, 0L).isLive();

                    // The event map holds exactly five entries, kind, position, duration, buffered
                    // and live, and kind is always the string "time".
                    breezePlayer.sendEvent(
                            MapFactory
                                    .mapOf(new KeyValue[] {
                                            kindEntry,
                                            positionEntry,
                                            durationEntry,
                                            bufferedEntry,
                                            new KeyValue("live", isLive)
                                    })
                    );

                    // Report progress again in 500 ms.
                    breezePlayer.handler.postDelayed(this, 500L);
                }
                break;
            }
            // Kind 1 always throws IllegalStateException without reading the target.
            case 1:
                throw new IllegalStateException("FragmentManager has not been attached to a host.");
            // Kinds 2, 3 and 4 each forward to one method of the target and return.
            case 2:
                ((PendingAction) this.target).perform();
                break;
            case 3:
                ((ScheduledRefresh) this.target).refresh();
                break;
            case 4:
                ((DeferredCall) this.target).invoke();
                break;
            // Kind 5 runs a wrapped Runnable. An Exception it throws is logged under the
            // TransportRuntime.Executor tag and swallowed, but an Error still propagates.
            case 5: {
                try {
                    ((Runnable) this.target).run();
                } catch (Exception e) {
                    Log.e("TransportRuntime.Executor", "Background execution failure.", e);
                }
                break;
            }
            // Kind 6 is a session's alert loop and keeps its thread until the holder's session
            // field becomes null.
            case 6: {
                // One native vector is reused for every batch.
                final alert_ptr_vector alerts = new alert_ptr_vector();

                session_handle session;
                // The field is read again on each pass, so clearing it from another thread stops
                // the loop within about one 500 ms wait.
                while ((session = ((TorrentSessionHolder) this.target).session) != null) {
                    // Blocks for up to 500 ms until the session has an alert to report.
                    final long waitedPtr = libtorrent_jni.session_handle_wait_for_alert_ms(session.swigCPtr, session,
                            500L);
                    // A zero pointer means the wait ended with no alert. Popping is then skipped
                    // and only the stats timer below runs.
                    final alert waitedAlert = waitedPtr == 0L ? null : new alert(waitedPtr, false);

                    // The session may have been cleared during the wait, so it is read again
                    // before popping alerts.
                    final session_handle popSession = ((TorrentSessionHolder) this.target).session;
                    if (popSession == null) {
                        break;
                    }
                    // All pending alerts are popped into the vector as one batch.
                    if (waitedAlert != null) {
                        libtorrent_jni.session_handle_pop_alerts(popSession.swigCPtr, popSession,
                                alerts.swigCPtr, alerts);
                        final long count = libtorrent_jni.alert_ptr_vector_doSize(alerts.swigCPtr,
                                alerts);

                        // Each alert in the batch can update holder state in the switch before its
                        // listener is looked up.
                        for (int index = 0; index < count; index++) {
                            final long alertPtr = libtorrent_jni.alert_ptr_vector_doGet(alerts.swigCPtr,
                                    alerts, index);
                            final alert nextAlert = alertPtr == 0L ?
                                    null
                                    : new alert(alertPtr, false);

                            // The native type code indexes AlertKind.BY_SWIG_TYPE, the caster
                            // table and the listener table alike.
                            final int alertType = libtorrent_jni.alert_type(nextAlert.swigCPtr, nextAlert);

                            // The switch uses the enum ordinal, and the casts show that ordinals
                            // 9, 35, 32 and 33 are the add-torrent, session-stats, external-ip and
                            // listen-succeeded alerts.
                            switch (AlertKind.BY_SWIG_TYPE[alertType].ordinal()) {
                                case 9: {
                                    final add_torrent_alert addAlert =
                                            (add_torrent_alert)
                                                    ((AddTorrentAlertWrapper) AlertTables.CASTERS[libtorrent_jni.alert_type(
                                                            nextAlert.swigCPtr, nextAlert)]
                                                            .cast(nextAlert)).swigAlert;
                                    final long paramsPtr = libtorrent_jni.add_torrent_alert_params_get(addAlert.swigCPtr, addAlert);
                                    final add_torrent_params params = paramsPtr == 0L ?
                                            null
                                            : new add_torrent_params(paramsPtr, false);
                                    String torrentName = libtorrent_jni.add_torrent_params_name_get(params.swigCPtr,
                                            params);
                                    // Alerts of internal magnet fetches are not passed to the listeners.
                                    if (torrentName != null
                                            && torrentName.contains("fetch_magnet___")) {
                                        // continue skips the listener lookup at the end of the
                                        // loop body for this alert, not just the rest of the
                                        // switch.
                                        continue;
                                    }
                                    break;
                                }
                                case 35: {
                                    final WrappedAlert wrapped = AlertTables.CASTERS[libtorrent_jni.alert_type(
                                            nextAlert.swigCPtr, nextAlert)].cast(nextAlert);
                                    final TransferStats transferStats = ((TorrentSessionHolder) this.target).transferStats;
                                    final SessionStatsAlertWrapper stats = (SessionStatsAlertWrapper) wrapped;

                                    // elapsed is measured from the previous stats alert, and
                                    // lastUpdateMs moves forward before any counter changes.
                                    final long now = System.currentTimeMillis();
                                    final long elapsed = now - transferStats.lastUpdateMs;
                                    transferStats.lastUpdateMs = now;

                                    final long upTotal = stats.valueOf(StatsMetric.UP_TOTAL);
                                    final long upPayload = stats.valueOf(StatsMetric.UP_PAYLOAD);
                                    final long upOverhead = stats.valueOf(StatsMetric.UP_OVERHEAD);
                                    // Indices 0 to 2 hold download counters and 3 to 5 hold upload
                                    // counters, each trio ordered payload, protocol, overhead.
                                    final Counter[] counters = (Counter[]) transferStats.counters;
                                    final Counter upPayloadCounter = counters[3];
                                    // Each delta is the session's cumulative value minus the
                                    // counter's total; an upload payload of 5000 against a total
                                    // of 3000 passes 2000 to add.
                                    final long upPayloadDelta = upPayload - upPayloadCounter.total;
                                    // Protocol bytes are total minus payload; with a total of
                                    // 6000, a payload of 5000 and counters[4].total at 800, the
                                    // delta is 200.
                                    final long upProtocolDelta = upTotal - upPayload - counters[4].total;
                                    final long upOverheadDelta = upOverhead - counters[5].total;
                                    upPayloadCounter.add(upPayloadDelta);
                                    counters[4].add(upProtocolDelta);
                                    counters[5].add(upOverheadDelta);

                                    final long downTotal = stats.valueOf(StatsMetric.DOWN_TOTAL);
                                    final long downPayload = stats.valueOf(StatsMetric.DOWN_PAYLOAD);
                                    final long downOverhead = stats.valueOf(StatsMetric.DOWN_OVERHEAD);
                                    final Counter downPayloadCounter = counters[0];
                                    final long downPayloadDelta = downPayload - downPayloadCounter.total;
                                    final long downProtocolDelta = downTotal - downPayload - counters[1].total;
                                    final long downOverheadDelta = downOverhead - counters[2].total;
                                    downPayloadCounter.add(downPayloadDelta);
                                    counters[1].add(downProtocolDelta);
                                    counters[2].add(downOverheadDelta);

                                    // The reset covers all six counters and comes after every
                                    // delta has been added.
                                    for (int i = 0; i < 6; i++) {
                                        final Counter counter = counters[i];
                                        // Once at least 1 ms has passed, current restarts at 0
                                        // for the next interval.
                                        if (elapsed >= 1L) {
                                            counter.current = 0L;
                                        }
                                    }
                                    stats.valueOf(StatsMetric.NODE_COUNT);
                                    break;
                                }
                                // Reads the address an external-ip alert reports; any failure is
                                // logged and the batch goes on with the listener lookup.
                                case 32: {
                                    final ExternalIpAlertWrapper ipWrapper =
                                            (ExternalIpAlertWrapper)
                                                    AlertTables.CASTERS[libtorrent_jni.alert_type(nextAlert.swigCPtr,
                                                            nextAlert)]
                                                            .cast(nextAlert);

                                    // Throwable is caught so that a native or cast failure on one
                                    // alert does not end the alert thread.
                                    try {
                                        final external_ip_alert ipAlert = (external_ip_alert) ipWrapper.swigAlert;
                                        final address externalAddress = new address(
                                                libtorrent_jni.external_ip_alert_get_external_address(ipAlert.swigCPtr,
                                                        ipAlert));
                                        // Only IPv4 addresses are read a second time and turned
                                        // into text.
                                        if (libtorrent_jni.address_is_v4(externalAddress.swigCPtr, externalAddress)) {
                                            final external_ip_alert v4Alert = (external_ip_alert) ipWrapper.swigAlert;
                                            final address external = new address(
                                                    libtorrent_jni.external_ip_alert_get_external_address(v4Alert.swigCPtr,
                                                            v4Alert));
                                            libtorrent_jni.address_to_string(external.swigCPtr, external);
                                        }
                                    } catch (final Throwable e) {
                                        TorrentLog.LOGGER.log(Level.SEVERE, "Error saving reported external ip", e);
                                    }
                                    break;
                                }
                                // Collects usable listen endpoints for the session into
                                // holder.listenEndpoints.
                                case 33: {
                                    final WrappedAlert wrapped = AlertTables.CASTERS[libtorrent_jni.alert_type(
                                            nextAlert.swigCPtr, nextAlert)].cast(nextAlert);
                                    final TorrentSessionHolder holder = (TorrentSessionHolder) this.target;
                                    final ListenSucceededAlertWrapper listenAlert = (ListenSucceededAlertWrapper) wrapped;

                                    try {
                                        final listen_succeeded_alert listenNative = (listen_succeeded_alert) listenAlert.swigAlert;
                                        final int socketType = libtorrent_jni.listen_succeeded_alert_get_socket_type(
                                                listenNative.swigCPtr, listenNative);
                                        SocketKind socketKind = SocketKind.UNKNOWN;
                                        // The native socket type is compared with each
                                        // SocketKind's swigValue. With no match the value stays
                                        // UNKNOWN, which the TCP check then rejects.
                                        for (final SocketKind candidate : SocketKind.class.getEnumConstants()) {
                                            if (candidate.swigValue == socketType) {
                                                socketKind = candidate;
                                                break;
                                            }
                                        }
                                        // Only TCP listen endpoints are recorded.
                                        if (socketKind != SocketKind.TCP) {
                                            // This break leaves the alert switch, so the listener
                                            // lookup below still runs for this alert.
                                            break;
                                        }

                                        // The address is read only after the TCP check passes.
                                        final address ad = new address(
                                                libtorrent_jni.listen_succeeded_alert_get_address(listenNative.swigCPtr, listenNative));

                                        if (libtorrent_jni.address_is_v4(ad.swigCPtr, ad)) {
                                            libtorrent_jni.listen_succeeded_alert_port_get(listenNative.swigCPtr, listenNative);
                                        }

                                        // Loopback, multicast and unspecified addresses are never
                                        // recorded.
                                        if (libtorrent_jni.address_is_loopback(ad.swigCPtr, ad)
                                                || libtorrent_jni.address_is_multicast(ad.swigCPtr, ad)
                                                || libtorrent_jni.address_is_unspecified(ad.swigCPtr, ad)) {
                                            break;
                                        }

                                        final String formattedEndpoint = libtorrent_jni.address_to_string(ad.swigCPtr, ad);
                                        final int port = libtorrent_jni.listen_succeeded_alert_port_get(listenNative.swigCPtr, listenNative);

                                        // The text check also drops addresses starting with 127.
                                        // and link-local IPv6 addresses starting with fe80::.
                                        if (formattedEndpoint.startsWith("127.") || formattedEndpoint.startsWith("fe80::")) {
                                            break;
                                        }

                                        final String formatted = (libtorrent_jni.address_is_v6(ad.swigCPtr, ad)
                                                ? "[" + formattedEndpoint + "]"
                                                : formattedEndpoint) + ":" + port;
                                        // The key is the bare address text and the value is the
                                        // formatted endpoint with its port.
                                        holder.listenEndpoints.put(formattedEndpoint, formatted);
                                    } catch (Throwable e) {
                                        TorrentLog.LOGGER.log(Level.SEVERE, "Error adding listen endpoint to internal list", e);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }

                            // The listener slot is chosen by the alert's native type code.
                            final AlertObserver[] listeners = ((TorrentSessionHolder) this.target).listeners;
                            final AlertObserver listener = listeners[alertType];

                            // Session-stats, state-update and stats-header alerts are kept out of
                            // the all-alerts slot lookup.
                            if (alertType != AlertKind.SESSION_STATS.swigValue && alertType != AlertKind.STATE_UPDATE.swigValue
                                    && alertType != AlertKind.SESSION_STATS_HEADER.swigValue) {
                                final AlertObserver allAlertsListener = listeners[AlertTables.ALL_ALERTS_INDEX];
                            }
                        }
                        // Emptying the reused vector makes the next batch start from zero
                        // elements.
                        alerts.clear();
                    }

                    final long now = System.currentTimeMillis();
                    final TorrentSessionHolder holder = (TorrentSessionHolder) this.target;
                    // Stats are requested at most once per 1000 ms of wall-clock time. The check
                    // runs after each wait, so a request can lag by up to about one wait.
                    if (now - holder.lastStatsPostMs >= 1000L) {
                        // The timestamp is set before posting, so a failed post still waits a full
                        // second before the next attempt.
                        holder.lastStatsPostMs = now;

                        // Session stats updates once a sec.
                        // The session is read once before each post because it can be cleared at
                        // any time.
                        final session_handle statsSession = holder.session;
                        if (statsSession != null) {
                            libtorrent_jni.session_handle_post_session_stats(statsSession.swigCPtr, statsSession);
                        }

                        // Torrent stats update.
                        final session_handle updateSession = ((TorrentSessionHolder) this.target).session;
                        // Each post has its own null check on a fresh read, so one post can run
                        // while the other is skipped if the session is cleared in between.
                        if (updateSession != null) {
                            libtorrent_jni.session_handle_post_torrent_updates__SWIG_1(updateSession.swigCPtr,
                                    updateSession);
                        }
                    }
                }
                break;
            }
            // Kind 7 is a scheduler worker that runs tasks one at a time until awaitNextTask
            // returns null.
            case 7: {
                while (true) {
                    final TaskScheduler scheduler = (TaskScheduler) this.target;
                    final ScheduledTask task;
                    // Only fetching the task holds the scheduler's monitor; the task itself runs
                    // without it.
                    synchronized (scheduler) {
                        task = scheduler.awaitNextTask();
                    }
                    // A null task ends this worker by returning from run.
                    if (task == null) {
                        return;
                    }
                    // requireNonNull makes a task without a queue fail here with
                    // NullPointerException, before it is logged or run.
                    final TaskGroup taskQueue = task.queue;
                    Objects.requireNonNull(taskQueue);

                    // Timing is taken only when FINE logging is enabled; otherwise startTimeNanos
                    // is -1 and is never read.
                    boolean logRun = TaskScheduler.LOGGER.isLoggable(Level.FINE);
                    long startTimeNanos;
                    if (logRun) {
                        startTimeNanos = System.nanoTime();
                        TaskLog.log(task, taskQueue, "starting");
                    } else {
                        startTimeNanos = -1L;
                    }

                    try {
                        TaskScheduler.runTask(scheduler, task);
                    } catch (Throwable e) {
                        // The same runnable is handed to the executor first, and then the error
                        // propagates and ends this thread's loop. The finally block logs the
                        // elapsed time even if execute itself throws.
                        try {
                            // Keep the worker loop alive on another thread before failing this one.
                            ((ThreadPoolExecutor) scheduler.backend.executor).execute(this);
                            throw e;
                        } finally {
                            if (logRun) {
                                TaskLog.log(task, taskQueue, "failed a run in "
                                        .concat(TaskLog.formatDuration(System.nanoTime() - startTimeNanos)));
                            }
                        }
                    }
                    // A successful run logs its duration, and the loop then fetches the next task.
                    if (logRun) {
                        TaskLog.log(task, taskQueue, "finished run in "
                                .concat(TaskLog.formatDuration(System.nanoTime() - startTimeNanos)));
                    }
                }
            }
            // Kinds 8, 9 and 10 each make one call on a connection, a client or a dispatcher.
            case 8: {
                ((ClientConnection) this.target).processQueue();
                break;
            }
            case 9: {
                // Here the target is a ConnectionHolder, whose connection is cast to
                // ClientConnection to reach its client.
                final ApiClient client = ((ClientConnection) ((ConnectionHolder) this.target).connection).client;
                // The disconnect reason starts with the client's runtime class name.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 10: {
                final ResultDispatcher dispatcher = (ResultDispatcher) this.target;
                // Each run delivers a new StatusResult with code 4.
                StatusResult result = new StatusResult(4);
                dispatcher.receiver.deliver(result);
                break;
            }
            case 11:
                throw null;
            case 12: {
                final ConnectionMonitor monitor = (ConnectionMonitor) this.target;
                // The pending-work check and the state change happen under one static lock, so
                // other code holding that lock cannot act between them.
                synchronized (ConnectionMonitor.LOCK) {
                    if (monitor.hasPendingWork()) {
                        // State 15 is set only when work is pending; otherwise the branch changes
                        // nothing.
                        monitor.moveToState(15);
                    }
                    break;
                }
            }
            case 13: {
                final List items = ((ListOwner) this.target).items;
                if (items != null) {
                    items.isEmpty();
                }
                throw null;
            }
            // Kind 14 logs a usage event built from the pending session, if there is one, and then
            // always calls finish.
            case 14: {
                final SessionEventReporter reporter =
                        (SessionEventReporter) this.target;

                if (reporter.pendingSession != null) {
                    final UsageEvent event =
                            (UsageEvent)
                                    reporter.eventFactory.createEvent(reporter.pendingSession).build();

                    // Logged with code 223.
                    reporter.logger.log(event, 223);
                }

                reporter.finish();
                break;
            }
            // Kind 15 uploads a feature usage report when one is due and moves per-feature
            // timestamps to their reported keys.
            case 15: {
                final FeatureUsageReporter usageReporter =
                        (FeatureUsageReporter) this.target;
                final HashSet<Feature> detectedFeatures = usageReporter.detectedFeatures;
                final SharedPreferences prefs = usageReporter.prefs;
                final HashSet<Feature> currentFeatures = usageReporter.reportedFeatures;
                // With no detected features nothing is sent, and the last report time stays as it
                // was.
                if (!detectedFeatures.isEmpty()) {
                    // Report less often when nothing changed since the last report.
                    long interval =
                            currentFeatures.equals(detectedFeatures) ? 172800000 : 86400000;
                    long now = System.currentTimeMillis();
                    final long lastReportTime = usageReporter.lastReportTime;
                    // The interval is 172800000 ms (48 h) when the reported set equals the
                    // detected one and 86400000 ms (24 h) otherwise. A lastReportTime of 0 sends
                    // the report at once.
                    if (lastReportTime == 0 || (now - lastReportTime) >= interval) {
                        FeatureUsageReporter.LOGGER.debug("Upload the feature usage report.");
                        final MessageBuilder appInfoBuilder = ReportAppInfo.newBuilder();
                        final String clientName = FeatureUsageReporter.CLIENT_NAME;
                        // prepareWrite is called on the builder before every setter that writes to
                        // its instance.
                        appInfoBuilder.prepareWrite();
                        ReportAppInfo.setClientName((ReportAppInfo) appInfoBuilder.instance, clientName);
                        final String apkSha256 = usageReporter.apkSha256;
                        appInfoBuilder.prepareWrite();
                        ReportAppInfo.setApkSha256((ReportAppInfo) appInfoBuilder.instance, apkSha256);
                        final ReportAppInfo appInfo = (ReportAppInfo) appInfoBuilder.build();
                        // The detected set is copied into a list for the report in HashSet
                        // iteration order.
                        ArrayList<Feature> features = new ArrayList<>();
                        features.addAll(detectedFeatures);
                        final MessageBuilder reportBuilder = FeatureUsageReport.newBuilder();
                        reportBuilder.prepareWrite();
                        FeatureUsageReport.setFeatures((FeatureUsageReport) reportBuilder.instance, features);
                        reportBuilder.prepareWrite();
                        FeatureUsageReport.setAppInfo((FeatureUsageReport) reportBuilder.instance, appInfo);
                        final FeatureUsageReport report = (FeatureUsageReport) reportBuilder.build();
                        final MessageBuilder eventBuilder = UsageEvent.newBuilder();
                        eventBuilder.prepareWrite();
                        UsageEvent.setFeatureUsageReport((UsageEvent) eventBuilder.instance, report);
                        final UsageEvent usageEvent = (UsageEvent) eventBuilder.build();

                        // Logged with code 243 before any preference changes.
                        usageReporter.logger.log(usageEvent, 243);
                        final SharedPreferences.Editor prefsEdit = prefs.edit();

                        // Move stored timestamps of newly reported features to their reported keys.
                        if (!currentFeatures.equals(detectedFeatures)) {
                            // reportedFeatures is replaced in place by the detected set, so the
                            // next run compares against what was just sent.
                            currentFeatures.clear();
                            currentFeatures.addAll(detectedFeatures);
                            for (Feature feature : currentFeatures) {
                                String featureId = Integer.toString(feature.id);
                                String previousReportedKey = StringHelper.join("feature_usage_timestamp_reported_feature_", featureId);
                                String detectedKey = previousReportedKey;
                                // A feature that already has a reported key keeps it unchanged;
                                // otherwise its detected key is the source.
                                if (!prefs.contains(previousReportedKey)) {
                                    detectedKey = StringHelper.join("feature_usage_timestamp_detected_feature_", featureId);
                                }
                                String newReportedKey = StringHelper.join("feature_usage_timestamp_reported_feature_", featureId);
                                // The keys differ only when the source is the detected key.
                                // Feature 7 with a detected time of 1000 then gets
                                // feature_usage_timestamp_reported_feature_7 set to 1000, and its
                                // detected key is removed.
                                if (!TextUtils.equals(detectedKey, newReportedKey)) {
                                    long timestamp = prefs.getLong(detectedKey, 0);
                                    prefsEdit.remove(detectedKey);
                                    // A missing or zero timestamp is only removed and no reported
                                    // key is written.
                                    if (timestamp != 0) {
                                        prefsEdit.putLong(newReportedKey, timestamp);
                                    }
                                }
                            }
                        }

                        // The time is updated in memory and in preferences after logging. The
                        // removals, the moved timestamps and the time are committed together by
                        // one asynchronous apply.
                        usageReporter.lastReportTime = now;
                        prefsEdit.putLong("feature_usage_last_report_time", now).apply();
                    }
                }
                break;
            }
            // Any kind not handled above disables the target with setEnabled(false).
            default:
                ((FlagTarget) this.target).setEnabled(false);
                break;
        }
    }
}
