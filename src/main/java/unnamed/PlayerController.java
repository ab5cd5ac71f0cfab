// Stand-in engine: loads and parses the source on its playback thread, keeps the player state and lets the clock run; decodes and renders nothing.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.ArrayList;

public final class PlayerController {
    public final ListenerRegistry listeners = new ListenerRegistry(Looper.getMainLooper());
    public final LoopHandler eventHandler = new LoopHandler(new Handler(Looper.getMainLooper()));
    public final Lock audioHelper = new Lock(), wakeLock = new Lock(), wifiLock = new Lock();
    public final BandwidthTracker bandwidthTracker = new BandwidthTracker();
    public final EventCollector eventCollector = new EventCollector(eventHandler);
    public final TimelinePeriod window = new TimelinePeriod(), period = new TimelinePeriod();
    /** The builder's custom buffers, null for the defaults. */
    public final BufferControl loadControl;
    public final PlaybackWorker worker;
    public PlaybackState playbackInfo = new PlaybackState();
    public Surface ownedSurface;
    public int pendingAcks;
    public float volume = 1;
    public long maskingPositionMs;
    StreamSource source;
    ArrayList<MediaTrackGroup> loadedGroups;
    TrackSelectionSnapshot selection = TrackSelectionSnapshot.DEFAULT;
    CueBatch cues = CueBatch.EMPTY_SNAPSHOT;
    long loadId;
    final Runnable tick = this::update;

    /** Audio focus, wake and wifi locks: the stand-in plays no sound and holds none. */
    public static final class Lock {
        public void setActive(boolean active) {
        }

        public void disable() {
        }
    }

    public PlayerController(PlayerBuilder builder) {
        loadControl = builder.loadControlSupplier == null ? null : (BufferControl) builder.loadControlSupplier.get();
        bandwidthTracker.dispatcher.listeners.add(new BandwidthListenerEntry(eventCollector));
        worker = new PlaybackWorker(this);
    }

    public void verifyThread() {
        listeners.checkThread();
    }

    /** Nothing is drawn on it. */
    public void setVideoSurface(Surface surface) {
    }

    /** Replaces the source; unless idle, it is loaded at once. */
    public void setSource(StreamSource s, long startMs) {
        verifyThread();
        source = s;
        loadId++;
        PlaybackState c = playbackInfo.copy();
        c.timeline = MediaTimeline.EMPTY;
        c.trackResult = new PlaybackState.TrackResult(new TrackInfo(FrozenList.EMPTY));
        c.positionUs = c.bufferedPositionUs = startMs * 1000;
        maskingPositionMs = startMs;
        if (c.state != 1) load(c);
        else apply(c);
    }

    public void prepare() {
        verifyThread();
        if (playbackInfo.state == 1 && source != null) load(playbackInfo.copy());
    }

    void load(PlaybackState c) {
        c.state = 2;
        apply(c);
        worker.messageHandler.obtainMessage(2, new KeyValue(++loadId, source)).sendToTarget();
    }

    /** The playback thread's answer to a load; stale answers are dropped. */
    void loaded(KeyValue job, PlaybackError error) {
        if ((Long) job.first != loadId || worker.released) return;
        if (error != null) {
            stopInternal(error);
            return;
        }
        StreamSource s = (StreamSource) job.second;
        // A reload (subtitle added, retry) gives the same groups as new objects: overrides move to the group in the same place
        if (loadedGroups != null && !selection.overrides.isEmpty()) {
            TrackSelectionSettings b = new TrackSelectionSettings(selection);
            b.overrides.clear();
            for (Object o : selection.overrides.values()) {
                TrackSelection t = (TrackSelection) o;
                int i = loadedGroups.indexOf(t.group);
                MediaTrackGroup g = i < 0 || i >= s.groups.size() ? t.group : s.groups.get(i);
                if (g.type != t.group.type || g.length != t.group.length) g = t.group;
                b.overrides.put(g, new TrackSelection(g, (Integer) t.tracks.get(0)));
            }
            selection = new TrackSelectionSnapshot(b);
        }
        loadedGroups = s.groups;
        PlaybackState c = playbackInfo.copy();
        c.timeline = new MediaTimeline(s, s.durationUs, s.live);
        c.periodId = c.loadingPeriodId = new PeriodKey(s, -1, -1, -1, loadId);
        c.bufferedPositionUs = Math.max(s.durationUs, c.positionUs);
        c.trackResult = new PlaybackState.TrackResult(tracks());
        c.state = 3;
        emit(2, c.trackResult.tracks);
        if (s.width > 0 && s.height > 0) emit(25, new FrameSize(s.width, s.height, 1));
        apply(c);
    }

    /** Groups as the source gives them, with the tracks that the selection parameters pick. */
    TrackInfo tracks() {
        ArrayList<TrackGroupInfo> groups = new ArrayList<>();
        for (MediaTrackGroup g : source.groups) {
            int[] support = new int[g.length];
            for (int i = 0; i < g.length; i++) support[i] = StreamSource.isSupported(g.formats[i]) ? 4 : 0;
            groups.add(new TrackGroupInfo(g, support, new boolean[g.length]));
        }
        for (int type = 1; type <= 3; type++) select(groups, type);
        return new TrackInfo(FrozenList.copyOf(groups));
    }

    /**
     * One track of a type unless the type is disabled: an override's tracks, else the supported track whose
     * language comes first among the preferred ones (then the first track). Text is picked only when its
     * language is preferred or it is flagged default.
     */
    void select(ArrayList<TrackGroupInfo> groups, int type) {
        if (selection.disabledRendererTypes.contains(type)) return;
        for (TrackGroupInfo g : groups) {
            TrackSelection o = (TrackSelection) selection.overrides.get(g.group);
            if (o != null && g.group.type == type) {
                for (Object t : o.tracks) g.selected[(Integer) t] = true;
                return;
            }
        }
        FrozenList prefs = type == 1 ? selection.preferredAudioLanguages : type == 3 ? selection.preferredTextRoleFlags : FrozenList.EMPTY;
        TrackGroupInfo best = null;
        int bestTrack = 0, bestScore = Integer.MAX_VALUE;
        for (TrackGroupInfo g : groups) {
            for (int i = 0; g.group.type == type && i < g.length; i++) {
                Format f = g.group.formats[i];
                int rank = 0;
                while (rank < prefs.size() && (f.language == null || !f.language.split("-")[0].equals(((String) prefs.get(rank)).split("-")[0]))) rank++;
                int score = rank * 2 + ((f.selectionFlags & 1) != 0 ? 0 : 1);
                if (g.support[i] == 4 && score < bestScore) {
                    best = g;
                    bestTrack = i;
                    bestScore = score;
                }
            }
        }
        if (best != null && (type != 3 || bestScore < prefs.size() * 2 || bestScore % 2 == 0)) best.selected[bestTrack] = true;
    }

    void emit(int kind, Object value) {
        listeners.sendEvent(kind, new ListenerEvent(kind, value));
    }

    /** Publishes a new state, reporting state and playing changes. */
    void apply(PlaybackState n) {
        PlaybackState o = playbackInfo;
        playbackInfo = n;
        if (o.state != n.state) emit(4, n.state);
        if (o.isPlaying() != n.isPlaying()) emit(7, n.isPlaying());
        update();
    }

    /** Ends an item that is not live at its end, reports the cues active now and waits for the next change. */
    void update() {
        Handler h = eventHandler.handler;
        h.removeCallbacks(tick);
        PlaybackState s = playbackInfo;
        MediaTimeline t = s.timeline;
        long pos = s.positionNowUs(), next = t.live || t.durationUs < 0 ? Long.MAX_VALUE : t.durationUs;
        if (s.state == 3 && pos >= next) {
            apply(withState(s, 4));
            return;
        }
        ArrayList<CueItem> on = new ArrayList<>();
        if (s.state > 2 && !selection.disabledRendererTypes.contains(3)) {
            for (CueItem c : source.cues) {
                if (c.startUs <= pos && pos < c.endUs) on.add(c);
                next = Math.min(next, c.startUs > pos ? c.startUs : c.endUs > pos ? c.endUs : next);
            }
        }
        if (!on.equals(cues.cues)) {
            cues = new CueBatch(FrozenList.copyOf(on));
            emit(27, cues);
        }
        if (s.isPlaying() && next != Long.MAX_VALUE) {
            h.postDelayed(tick, Math.max(1, (long) Math.ceil((next - pos) / (1000.0 * s.parameters.speed))));
        }
    }

    public static PlaybackState withState(PlaybackState s, int state) {
        PlaybackState c = s.copy();
        c.state = state;
        return c;
    }

    public void updatePlaybackInfo(PlaybackState n, int timelineChangeReason, boolean discontinuity, int discontinuityReason, long discontinuityPositionUs, int oldMaskingIndex) {
        apply(n);
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        PlaybackState c = playbackInfo.copy();
        c.playWhenReady = playWhenReady;
        apply(c);
    }

    /** Goes idle, dropping a load in progress; a given error is reported. */
    public void stopInternal(PlaybackError error) {
        loadId++;
        if (error != null) emit(10, error);
        apply(withState(playbackInfo, 1));
    }

    /** The unset time seeks to the default position: the live edge of a live item, else its start. */
    public void seekTo(long positionMs, int windowIndex) {
        verifyThread();
        PlaybackState c = playbackInfo.copy();
        MediaTimeline t = c.timeline;
        if (positionMs == -9223372036854775807L) positionMs = t.live && t.durationUs > 0 ? t.durationUs / 1000 : 0;
        c.positionUs = positionMs * 1000;
        maskingPositionMs = positionMs;
        if (c.state == 4) c.state = 3;
        apply(c);
    }

    public TrackSelectionSnapshot getSelectionParameters() {
        return selection;
    }

    public void setSelectionParameters(TrackSelectionSnapshot p) {
        selection = p;
        PlaybackState c = playbackInfo.copy();
        if (c.state != 2 && !c.timeline.isEmpty()) { // a load in progress reports its own tracks
            c.trackResult = new PlaybackState.TrackResult(tracks());
            emit(2, c.trackResult.tracks);
        }
        apply(c);
    }

    public boolean getPlayWhenReady() {
        return playbackInfo.playWhenReady;
    }

    public boolean isPlayRequested() {
        return playbackInfo.playWhenReady;
    }

    public long getCurrentPosition() {
        return MediaUtil.usToMs(playbackInfo.positionNowUs());
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        MediaTimeline t = playbackInfo.timeline;
        return t.isEmpty() ? -9223372036854775807L : MediaUtil.usToMs(t.durationUs);
    }

    public MediaTimeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    /** Timelines here have one window. */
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
