// Stand-in engine: loads and parses the source on its playback thread, keeps the player state and lets the clock run; decodes and renders nothing.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;

/**
 * All state lives on the main thread. The listeners and the event handler use the main looper, and
 * the worker posts its answers back through eventHandler. Every change goes through apply, which
 * swaps playbackInfo, reports what differs and reschedules the tick. loadId tags each load, so
 * answers for a replaced or stopped source are ignored.
 */
public final class PlayerController {
    public final ListenerRegistry listeners = new ListenerRegistry(Looper.getMainLooper());
    public final LoopHandler eventHandler = new LoopHandler(new Handler(Looper.getMainLooper()));
    public final Lock audioFocusLock = new Lock();
    public final Lock wakeLock = new Lock();
    public final Lock wifiLock = new Lock();
    public final BandwidthTracker bandwidthTracker = new BandwidthTracker();
    public final EventCollector eventCollector = new EventCollector(eventHandler);
    public final TimelinePeriod window = new TimelinePeriod();
    public final TimelinePeriod period = new TimelinePeriod();
    /** The builder's custom buffers, null for the defaults. */
    public final BufferControl loadControl;
    public final PlaybackWorker worker;
    public PlaybackState playbackInfo = new PlaybackState();
    public Surface ownedSurface;
    /**
     * Lowered by one for each speed acknowledgement the worker posts back.
     */
    public int pendingAcks;
    public float volume = 1;
    /**
     * The last position asked for by setSource or seekTo, in milliseconds.
     */
    public long maskingPositionMs;
    StreamSource source;
    /**
     * The groups from the last successful load, kept so that overrides can be moved onto a
     * reloaded source's new group objects.
     */
    ArrayList<MediaTrackGroup> loadedGroups;
    TrackSelectionSnapshot selection = TrackSelectionSnapshot.DEFAULT;
    /**
     * The cues last reported; update compares against them so that only changes are emitted.
     */
    CueBatch cues = CueBatch.EMPTY_SNAPSHOT;
    /**
     * Raised by setSource, load and stopInternal; a worker answer counts only while its id still
     * equals this.
     */
    long loadId;
    /**
     * A single Runnable instance, so that removeCallbacks can cancel the pending update.
     */
    final Runnable tick = this::update;

    /** Audio focus, wake and wifi locks: the stand-in plays no sound and holds none. */
    public static final class Lock {
        public void setActive(boolean active) {
        }

        public void disable() {
        }
    }

    public PlayerController(PlayerBuilder builder) {
        // The supplier is called once, here; with no supplier, loadControl stays null.
        loadControl = builder.loadControlSupplier == null ? null : (BufferControl) builder.loadControlSupplier.get();
        bandwidthTracker.dispatcher.listeners.add(new BandwidthListenerEntry(eventCollector));
        // Created last, once eventHandler, through which its answers are posted, already exists.
        worker = new PlaybackWorker(this);
    }

    public void verifyThread() {
        // Delegates the thread check to the registry, which was built for the main looper.
        listeners.checkThread();
    }

    /** Nothing is drawn on it. */
    public void setVideoSurface(Surface surface) {
    }

    /** Replaces the source; unless idle, it is loaded at once. */
    public void setSource(StreamSource newSource, long startMs) {
        verifyThread();
        source = newSource;
        // Raising loadId makes any answer still coming for the old source stale.
        loadId++;
        PlaybackState updated = playbackInfo.copy();
        updated.timeline = MediaTimeline.EMPTY;
        updated.trackResult = new PlaybackState.TrackResult(new TrackInfo(FrozenList.EMPTY));
        // Converts milliseconds to microseconds, so 1500 ms gives 1500000 µs, and the buffered
        // position starts at the same point.
        updated.positionUs = updated.bufferedPositionUs = startMs * 1000;
        maskingPositionMs = startMs;
        // An idle player only records the source; prepare() loads it later.
        if (updated.state != 1) load(updated);
        else apply(updated);
    }

    public void prepare() {
        verifyThread();
        // Only an idle player that has a source starts a load; calling again while loading or
        // loaded does nothing.
        if (playbackInfo.state == 1 && source != null) load(playbackInfo.copy());
    }

    void load(PlaybackState loadingState) {
        // State 2 is published before the job is sent, so listeners see loading at once.
        loadingState.state = 2;
        apply(loadingState);
        // Each job carries a newly raised id along with the source; loaded() compares that id with
        // loadId.
        worker.messageHandler.obtainMessage(2, new KeyValue(++loadId, source)).sendToTarget();
    }

    /** The playback thread's answer to a load; stale answers are dropped. */
    void loaded(KeyValue job, PlaybackError error) {
        // A later setSource, load or stop has moved loadId on, or the worker is released; either
        // way the answer is ignored.
        if ((Long) job.first != loadId || worker.released) return;
        if (error != null) {
            stopInternal(error);
            return;
        }
        StreamSource loadedSource = (StreamSource) job.second;
        // A reload (subtitle added, retry) gives the same groups as new objects: overrides move to the group in the same place
        if (loadedGroups != null && !selection.overrides.isEmpty()) {
            TrackSelectionSettings settings = new TrackSelectionSettings(selection);
            // The overrides are rebuilt from scratch and keyed by the new group objects.
            settings.overrides.clear();
            for (Object entry : selection.overrides.values()) {
                TrackSelection override = (TrackSelection) entry;
                // Finds the old group's position in the previous load; groups compare by identity,
                // so only the exact old object matches.
                int index = loadedGroups.indexOf(override.group);
                // With no group at the same position in the new source, the old object is kept,
                // and select then finds no new group to match it.
                MediaTrackGroup group = index < 0 || index >= loadedSource.groups.size() ? override.group : loadedSource.groups.get(index);
                // A group in the same place but of another type or size is not taken as the same
                // one, for example a video group where an audio one was.
                if (group.type != override.group.type || group.length != override.group.length) group = override.group;
                // Only the first track of each override is carried over.
                settings.overrides.put(group, new TrackSelection(group, (Integer) override.tracks.get(0)));
            }
            selection = new TrackSelectionSnapshot(settings);
        }
        loadedGroups = loadedSource.groups;
        PlaybackState updated = playbackInfo.copy();
        // The loaded source object itself serves as the timeline uid and as the period uid.
        updated.timeline = new MediaTimeline(loadedSource, loadedSource.durationUs, loadedSource.live);
        // A group index of -1 means no ad, and the load id serves as the window sequence number,
        // so every load gives a distinct key.
        updated.periodId = updated.loadingPeriodId = new PeriodKey(loadedSource, -1, -1, -1, loadId);
        // Everything counts as buffered once loaded: a 10 s source played to 12 s gives 12 s, and
        // a negative duration gives the position.
        updated.bufferedPositionUs = Math.max(loadedSource.durationUs, updated.positionUs);
        updated.trackResult = new PlaybackState.TrackResult(tracks());
        updated.state = 3;
        // Tracks are emitted before apply reports the state change.
        emit(2, updated.trackResult.tracks);
        // A frame size is sent only when both dimensions are positive.
        if (loadedSource.width > 0 && loadedSource.height > 0) emit(25, new FrameSize(loadedSource.width, loadedSource.height, 1));
        apply(updated);
    }

    /** Groups as the source gives them, with the tracks that the selection parameters pick. */
    TrackInfo tracks() {
        ArrayList<TrackGroupInfo> groups = new ArrayList<>();
        // Reads the current source, which is set whenever a load has succeeded or the timeline is
        // non-empty.
        for (MediaTrackGroup group : source.groups) {
            int[] support = new int[group.length];
            // Support 4 marks a format the source can play and 0 one it cannot; select only picks
            // tracks marked 4.
            for (int i = 0; i < group.length; i++) support[i] = StreamSource.isSupported(group.formats[i]) ? 4 : 0;
            groups.add(new TrackGroupInfo(group, support, new boolean[group.length]));
        }
        // Each of the types 1 to 3 gets its own selection pass over all groups.
        for (int type = 1; type <= 3; type++) select(groups, type);
        return new TrackInfo(FrozenList.copyOf(groups));
    }

    /**
     * One track of a type unless the type is disabled: an override's tracks, else the supported track whose
     * language comes first among the preferred ones (then the first track). Text is picked only when its
     * language is preferred or it is flagged default.
     */
    void select(ArrayList<TrackGroupInfo> groups, int type) {
        // A disabled type gets nothing selected, even if it has an override.
        if (selection.disabledRendererTypes.contains(type)) return;
        for (TrackGroupInfo groupInfo : groups) {
            TrackSelection override = (TrackSelection) selection.overrides.get(groupInfo.group);
            // The first override of this type ends the search, even over a supported preferred
            // track; its track indexes are used as given.
            if (override != null && groupInfo.group.type == type) {
                for (Object track : override.tracks) groupInfo.selected[(Integer) track] = true;
                return;
            }
        }
        // Video has no preference list, so every video track ranks 0 and only the default flag
        // decides.
        FrozenList prefs = type == 1 ? selection.preferredAudioLanguages : type == 3 ? selection.preferredTextLanguages : FrozenList.EMPTY;
        TrackGroupInfo best = null;
        int bestTrack = 0, bestScore = Integer.MAX_VALUE;
        for (TrackGroupInfo groupInfo : groups) {
            for (int i = 0; groupInfo.group.type == type && i < groupInfo.length; i++) {
                Format format = groupInfo.group.formats[i];
                int rank = 0;
                while (rank < prefs.size() && (format.language == null || !format.language.split("-")[0].equals(((String) prefs.get(rank)).split("-")[0]))) rank++;
                // Language rank dominates and the default flag breaks ties: rank 0 without the
                // flag scores 1, rank 1 with it scores 2, and rank 1 without it scores 3.
                int score = rank * 2 + ((format.selectionFlags & 1) != 0 ? 0 : 1);
                // Strict < keeps the earliest track on equal scores, in group order and then track
                // order.
                if (groupInfo.support[i] == 4 && score < bestScore) {
                    best = groupInfo;
                    bestTrack = i;
                    bestScore = score;
                }
            }
        }
        // Text needs a preferred language (a score below 2 × prefs size) or the default flag (an
        // even score). With prefs [en], a default French track scores 2 and is picked, while a
        // plain one scores 3 and is not.
        if (best != null && (type != 3 || bestScore < prefs.size() * 2 || bestScore % 2 == 0)) best.selected[bestTrack] = true;
    }

    void emit(int kind, Object value) {
        // The kind goes to the registry both as the event key and inside the event.
        listeners.sendEvent(kind, new ListenerEvent(kind, value));
    }

    /** Publishes a new state, reporting state and playing changes. */
    void apply(PlaybackState newState) {
        PlaybackState oldState = playbackInfo;
        playbackInfo = newState;
        // Only real differences from the replaced state are reported.
        if (oldState.state != newState.state) emit(4, newState.state);
        if (oldState.isPlaying() != newState.isPlaying()) emit(7, newState.isPlaying());
        // Every state change reschedules the tick from the new position, state and speed.
        update();
    }

    /** Ends an item that is not live at its end, reports the cues active now and waits for the next change. */
    void update() {
        Handler handler = eventHandler.handler;
        // Drops any pending tick, so at most one is ever scheduled.
        handler.removeCallbacks(tick);
        PlaybackState current = playbackInfo;
        MediaTimeline timeline = current.timeline;
        // next starts at the end of an item that is not live and has a known duration, and is then
        // lowered to the nearest cue boundary.
        long pos = current.positionNowUs(), next = timeline.live || timeline.durationUs < 0 ? Long.MAX_VALUE : timeline.durationUs;
        if (current.state == 3 && pos >= next) {
            // apply then calls update again; that pass neither ends nor ticks, because state 4 is
            // not playing.
            apply(withState(current, 4));
            return;
        }
        ArrayList<CueItem> activeCues = new ArrayList<>();
        // Cues are read only after a load (states 3 and 4) and while text is enabled; otherwise
        // the list stays empty and any cues shown are cleared.
        if (current.state > 2 && !selection.disabledRendererTypes.contains(3)) {
            for (CueItem cue : source.cues) {
                if (cue.startUs <= pos && pos < cue.endUs) activeCues.add(cue);
                // For a cue ahead, next becomes its start; for one in progress, its end; a cue
                // already over leaves next unchanged.
                next = Math.min(next, cue.startUs > pos ? cue.startUs : cue.endUs > pos ? cue.endUs : next);
            }
        }
        if (!activeCues.equals(cues.cues)) {
            cues = new CueBatch(FrozenList.copyOf(activeCues));
            emit(27, cues);
        }
        if (current.isPlaying() && next != Long.MAX_VALUE) {
            // Turns the µs gap into wall-clock ms at the current speed, rounding up to at least 1
            // ms. A gap of 2500 µs at speed 2 gives ceil(1.25) = 2 ms.
            handler.postDelayed(tick, Math.max(1, (long) Math.ceil((next - pos) / (1000.0 * current.parameters.speed))));
        }
    }

    public static PlaybackState withState(PlaybackState base, int state) {
        // Goes through copy(), so the position is brought up to now before the state changes.
        PlaybackState updated = base.copy();
        updated.state = state;
        return updated;
    }

    public void updatePlaybackInfo(PlaybackState newState, int timelineChangeReason, boolean discontinuity, int discontinuityReason, long discontinuityPositionUs, int oldMaskingIndex) {
        apply(newState);
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        PlaybackState updated = playbackInfo.copy();
        updated.playWhenReady = playWhenReady;
        apply(updated);
    }

    /** Goes idle, dropping a load in progress; a given error is reported. */
    public void stopInternal(PlaybackError error) {
        loadId++;
        // The error is reported before the change to state 1.
        if (error != null) emit(10, error);
        apply(withState(playbackInfo, 1));
    }

    /** The unset time seeks to the default position: the live edge of a live item, else its start. */
    public void seekTo(long positionMs, int windowIndex) {
        verifyThread();
        PlaybackState updated = playbackInfo.copy();
        MediaTimeline timeline = updated.timeline;
        // A live item of known length 30 s seeks to 30000 ms; a live item of unknown length, or
        // any item that is not live, seeks to 0.
        if (positionMs == -9223372036854775807L) positionMs = timeline.live && timeline.durationUs > 0 ? timeline.durationUs / 1000 : 0;
        updated.positionUs = positionMs * 1000;
        maskingPositionMs = positionMs;
        // State 4, set when the end was reached, goes back to 3, so a finished item can play
        // again.
        if (updated.state == 4) updated.state = 3;
        apply(updated);
    }

    public TrackSelectionSnapshot getSelectionParameters() {
        return selection;
    }

    public void setSelectionParameters(TrackSelectionSnapshot parameters) {
        // The new parameters also apply to the next load and to cue reporting.
        selection = parameters;
        PlaybackState updated = playbackInfo.copy();
        if (updated.state != 2 && !updated.timeline.isEmpty()) { // a load in progress reports its own tracks
            updated.trackResult = new PlaybackState.TrackResult(tracks());
            emit(2, updated.trackResult.tracks);
        }
        // apply still runs, so update recomputes cues, for example after text is disabled or
        // enabled again.
        apply(updated);
    }

    public boolean getPlayWhenReady() {
        return playbackInfo.playWhenReady;
    }

    public boolean isPlayRequested() {
        return playbackInfo.playWhenReady;
    }

    public long getCurrentPosition() {
        // Marker values pass through unchanged; other positions are truncated to whole
        // milliseconds.
        return MediaUtil.usToMs(playbackInfo.positionNowUs());
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        MediaTimeline timeline = playbackInfo.timeline;
        // An empty timeline gives the unset time; a loaded duration, even a marker value, passes
        // through usToMs.
        return timeline.isEmpty() ? -9223372036854775807L : MediaUtil.usToMs(timeline.durationUs);
    }

    public MediaTimeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    /** The timeline has one window. */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean isPlayingAd() {
        return playbackInfo.periodId.isAd();
    }

    public int currentGroupIndex() {
        return playbackInfo.periodId.groupIndex;
    }

    public int currentIndexInGroup() {
        return playbackInfo.periodId.indexInGroup;
    }
}
