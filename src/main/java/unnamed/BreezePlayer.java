/*
 * Drives one video player whose frames go to a Flutter texture and whose state goes back over its
 * own event channel, named "breeze/player/" plus the texture id. The constructor builds the
 * player, registers this object as both the channel handler and the player listener, and binds the
 * texture surface. open, addSubtitle, selectTrack and release act on the player, and the listener
 * callbacks turn player changes into maps handed to sendEvent. addSubtitle does nothing until open
 * has stored sourceUrl and mediaSourceFactory. open, the error handler and release share the
 * generation counter, retry count and fallback flag, and after release sendEvent drops every
 * event.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public final class BreezePlayer implements PlayerListener {
    public final PlayerChannelHandler bundle;
    /**
     * When true, onPlayerError skips the cause scan, the delayed retries and the HLS fallback;
     * with bufferMs of exactly 1500 the constructor also keeps the builder's own load control.
     */
    public final boolean live;

    public final TextureRegistry.SurfaceProducer surfaceProducer;
    /**
     * One player per texture: this id also names the event channel.
     */
    public final long textureId;

    public final SlotHolder eventChannel;
    /**
     * Main-looper handler that runs the start task and the delayed retries; release clears every
     * pending callback on it.
     */
    public final Handler handler;
    public final PlayerController player;

    public final String vlcUserAgent;

    public final String browserUserAgent;

    /**
     * Current event sink; sendEvent writes through it only while it has not ended and is still the
     * owner's registered sink.
     */
    public ChannelSink session;

    public String sourceUrl;

    public SourceFactory mediaSourceFactory;

    /**
     * Set once the forced-HLS reload has been tried for the current URL; open clears it, so each
     * new URL gets at most one fallback.
     */
    public boolean usingFallback;

    /**
     * Delayed retries used so far for the network-type error codes, capped at 3; open clears it,
     * and for non-live streams so does reaching state 3.
     */
    public int retryCount;

    /**
     * Incremented by open and release; each retry task is built with the value current when it is
     * scheduled.
     */
    public int generation;

    /**
     * Zeroed by open and each time the player enters state 2.
     */
    public long bufferStartMs;

    public long lastPositionMs;

    public boolean released;

    /**
     * bufferMs is the buffer needed before playback starts; live changes both the load-control
     * choice and the error handling.
     */
    public BreezePlayer(final PlayerChannelHandler playerChannelHandler, final int bufferMs, final boolean live) {
        this.bundle = playerChannelHandler;
        this.live = live;
        this.surfaceProducer = ((io.flutter.embedding.engine.renderer.e) playerChannelHandler.textureRegistry).c(1);
        this.textureId = this.surfaceProducer.id();
        this.eventChannel = new SlotHolder((ChannelMessenger) playerChannelHandler.messenger, "breeze/player/" + this.textureId);
        this.handler = new Handler(Looper.getMainLooper());
        final Context context = (Context) playerChannelHandler.context;
        final RenderersConfig renderersConfig = new RenderersConfig();
        renderersConfig.context = context;
        renderersConfig.codecConfig = new CodecConfig(context, false);
        renderersConfig.enabled = true;
        final PlayerBuilder builder = new PlayerBuilder(context, renderersConfig);
        // Custom buffer sizes, derived from the requested playback buffer
        if (!live || bufferMs != 1500) {
            // Worked example: bufferMs 1500 gives minBufferMs max(15000, 6000) = 15000 and
            // rebufferMs max(3000, 3000) = 3000; bufferMs 5000 gives 20000 and 10000.
            final int minBufferMs = Math.max(15000, bufferMs * 4);
            final int rebufferMs = Math.max(3000, bufferMs * 2);
            // The four values are checked against each other and against the fixed 50000 max
            // before the load control is built from them.
            BufferControl.requireAtLeast(bufferMs, 0, "bufferForPlaybackMs", "0");
            BufferControl.requireAtLeast(rebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
            BufferControl.requireAtLeast(minBufferMs, bufferMs, "minBufferMs", "bufferForPlaybackMs");
            BufferControl.requireAtLeast(minBufferMs, rebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
            BufferControl.requireAtLeast(50000, minBufferMs, "maxBufferMs", "minBufferMs");
            final ByteAllocator allocator = new ByteAllocator();
            final BufferControl loadControl = new BufferControl(allocator, minBufferMs, bufferMs, rebufferMs);
            // The supplier can only be replaced while the builder is unbuilt, so this must come
            // before built is set below.
            Checks.checkState(!builder.built);
            builder.loadControlSupplier = new ConstantSupplier(1, loadControl);
        }
        Checks.checkState(!builder.built);
        builder.built = true;
        this.player = new PlayerController(builder);
        final TaskRunnable startTask = new TaskRunnable(0, this);
        this.eventChannel.setHandler(this);
        this.player.listeners.add(this);
        // The texture surface goes to the player before the callback is attached, so frames render
        // from the first prepare.
        this.player.setVideoSurface(this.surfaceProducer.getSurface());
        this.surfaceProducer.setCallback(new SurfaceCallback(6, this));
        // Queued on the main looper instead of run inline.
        this.handler.post(startTask);
        this.vlcUserAgent = "VLC/3.0.21 LibVLC/3.0.21";
        this.browserUserAgent = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36";
    }

    /**
     * Loads a new URL and starts playback. It bumps generation and clears the retry, fallback and
     * position state first, so error handling from the previous URL does not carry into this one.
     * "url" is required and a missing value throws.
     */
    public final void open(final ChannelCall call) {
        final Object value = call.argument("url");
        Objects.requireNonNull(value);
        final String url = (String) value;
        this.sourceUrl = url;
        this.usingFallback = false;
        this.retryCount = 0;
        this.generation += 1;
        long startMs = 0L;
        this.bufferStartMs = 0L;
        this.lastPositionMs = 0L;
        Map headers = (Map) call.argument("headers");
        if (headers == null) {
            headers = EmptyMap.INSTANCE;
        }
        final Number start = (Number) call.argument("startMs");
        if (start != null) {
            startMs = start.longValue();
        }
        Collection audioLanguages = (List) call.argument("audioLanguages");
        if (audioLanguages == null) {
            audioLanguages = EmptyItems.INSTANCE;
        }
        Collection subtitleLanguages = (List) call.argument("subtitleLanguages");
        if (subtitleLanguages == null) {
            subtitleLanguages = EmptyItems.INSTANCE;
        }
        final Boolean autoSubtitlesValue = (Boolean) call.argument("autoSubtitles");
        final boolean autoSubtitles = autoSubtitlesValue != null && autoSubtitlesValue;
        // Looks for a User-Agent header; o stays null when none matches.
        final Iterator iterator = headers.entrySet().iterator();
        Object o;
        while (true) {
            if (!iterator.hasNext()) {
                o = null;
                break;
            }
            o = iterator.next();
            if (TextCompare.isSame((String) ((Map.Entry) o).getKey(), "User-Agent")) {
                break;
            }
        }
        final Map.Entry entry = (Map.Entry) o;
        String userAgent;
        if (entry == null || (userAgent = (String) entry.getValue()) == null) {
            // No explicit User-Agent: pick one based on the URL layout
            final Pattern pattern = Pattern.compile("/(?:live|movie|series|timeshift)/[^/]+/[^/]+/", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            if (pattern.matcher(url).find()) {
                userAgent = this.vlcUserAgent;
            }
            else {
                userAgent = this.browserUserAgent;
            }
        }
        // The agent is set on the HTTP factory itself, which is why the header loop below leaves
        // User-Agent out.
        final SlotHolder httpFactory = new SlotHolder((CallFactory) this.bundle.httpClient);
        httpFactory.third = userAgent;
        final LinkedHashMap requestProperties = new LinkedHashMap();
        // User-Agent and Range are left out of the request properties; every other header is
        // forwarded unchanged.
        for (final Map.Entry header : (Set<Map.Entry>) headers.entrySet()) {
            final String key = (String) header.getKey();
            if (!TextCompare.isSame(key, "User-Agent") && !TextCompare.isSame(key, "Range")) {
                requestProperties.put(header.getKey(), header.getValue());
            }
        }
        final ConfigStore store = (ConfigStore) httpFactory.first;
        // Under the store's lock, cached is cleared and the entries are replaced together, so
        // headers from an earlier open do not remain.
        synchronized (store) {
            store.cached = null;
            ((HashMap) store.entries).clear();
            ((HashMap) store.entries).putAll(requestProperties);
        }
        final ExtractorSettings extractorSettings = new ExtractorSettings();
        synchronized (extractorSettings) {
            extractorSettings.parserFlags = 73;
        }
        synchronized (extractorSettings) {
            extractorSettings.searchBytes = 282000;
        }
        // Kept for addSubtitle and the HLS fallback, which reload through the same header and
        // agent setup.
        final SourceFactory sourceFactory = this.mediaSourceFactory = new SourceFactory(new ConfigStore((Context) this.bundle.context, httpFactory), extractorSettings);
        // startMs defaults to 0; for example 90000 starts 90 seconds in.
        this.player.setSource(sourceFactory.create(buildMediaItem(url)), startMs);
        final PlayerController player = this.player;
        final TrackSelectionSnapshot params = player.getSelectionParameters();
        final TrackSelectionSettings builder = new TrackSelectionSettings(params);
        // Track overrides from selectTrack on the previous stream are dropped, so only the
        // language preferences below apply.
        builder.overrides.clear();
        final String[] audio = (String[]) audioLanguages.toArray(new String[0]);
        builder.preferredAudioLanguages = TrackSelectionSettings.parseLanguages(Arrays.copyOf(audio, audio.length));
        final String[] text = (String[]) subtitleLanguages.toArray(new String[0]);
        builder.setPreferredLanguages(Arrays.copyOf(text, text.length));
        // Type 3 is the text renderer; it stays disabled unless autoSubtitles is exactly true, and
        // a missing value counts as false.
        builder.setRendererDisabled(3, !autoSubtitles);
        player.setSelectionParameters(new TrackSelectionSnapshot(builder));
        player.prepare();
        player.verifyThread();
        // Playback is requested right away, whatever the previous state was.
        player.updatePlayWhenReady(1, true);
    }

    /**
     * Side-loads one subtitle file by rebuilding the current media entry with that subtitle and
     * reloading it at the current position. It returns without effect when "url" is missing or
     * before open has stored a source URL and factory.
     */
    public final void addSubtitle(final ChannelCall call) {
        final String subtitleUrl = (String) call.argument("url");
        if (subtitleUrl != null) {
            final String sourceUrl = this.sourceUrl;
            if (sourceUrl != null) {
                final SourceFactory mediaSourceFactory = this.mediaSourceFactory;
                if (mediaSourceFactory != null) {
                    final String language = (String) call.argument("language");
                    final String label = (String) call.argument("label");
                    final String lowerUrl = subtitleUrl.toLowerCase(Locale.ROOT);
                    String mimeType;
                    // The type is taken from substrings of the lowercased URL, checked in this
                    // order: ".vtt", then ".ass" or ".ssa", and anything else is treated as
                    // SubRip; "subs.en.VTT" becomes text/vtt.
                    if (TextMatch.contains(lowerUrl, ".vtt")) {
                        mimeType = "text/vtt";
                    }
                    else if (TextMatch.contains(lowerUrl, ".ass")) {
                        mimeType = "text/x-ssa";
                    }
                    else if (TextMatch.contains(lowerUrl, ".ssa")) {
                        mimeType = "text/x-ssa";
                    }
                    else {
                        mimeType = "application/x-subrip";
                    }
                    final SubtitleBuilder subtitleBuilder = new SubtitleBuilder();
                    subtitleBuilder.uri = Uri.parse(subtitleUrl);
                    subtitleBuilder.mimeType = MimeTypes.normalizeMimeType(mimeType);
                    subtitleBuilder.language = language;
                    subtitleBuilder.label = label;
                    subtitleBuilder.selectionFlags = 1;
                    final SubtitleTrack subtitle = new SubtitleTrack(subtitleBuilder);
                    final PlayerController player = this.player;
                    // Read before setSource, so the reload resumes at the same position and only
                    // plays again if play was already requested.
                    final long position = player.getPosition();
                    final boolean playRequested = player.isPlayRequested();
                    final MediaEntryBuilder entryBuilder = buildMediaItem(sourceUrl).toBuilder();
                    // A single-element list, so an earlier side-loaded subtitle is replaced, not
                    // added to.
                    entryBuilder.subtitles = FrozenList.copyOf(ListFactory.single(subtitle));
                    player.setSource(mediaSourceFactory.create(entryBuilder.build()), position);
                    final TrackSelectionSnapshot params = player.getSelectionParameters();
                    final TrackSelectionSettings builder = new TrackSelectionSettings(params);
                    // The text renderer is turned on even if open disabled it because
                    // autoSubtitles was false.
                    builder.setRendererDisabled(3, false);
                    String[] languages;
                    // A null or empty language yields an empty preference list, clearing the
                    // earlier subtitle languages.
                    if (language == null || language.length() == 0) {
                        languages = new String[0];
                    }
                    else {
                        languages = new String[] { language };
                    }
                    builder.setPreferredLanguages(Arrays.copyOf(languages, languages.length));
                    player.setSelectionParameters(new TrackSelectionSnapshot(builder));
                    player.prepare();
                    player.verifyThread();
                    player.updatePlayWhenReady(1, playRequested);
                }
            }
        }
    }

    public final void selectTrack(final ChannelCall call) {
        // Any type other than "audio" selects text tracks (type 3).
        final int trackType = Equality.areEqual(call.argument("type"), "audio") ? 1 : 3;
        // group counts only groups of the requested type, the same numbering buildTrackList
        // reports.
        final int groupIndex = ((Number) call.argument("group")).intValue();
        final int trackIndex = ((Number) call.argument("track")).intValue();
        final PlayerController player = this.player;
        player.verifyThread();
        final FrozenList groups = ((TrackInfo) player.playbackInfo.trackResult.tracks).groups;
        final ArrayList groupsOfType = new ArrayList();
        final int size = groups.size();
        int i = 0;
        while (i < size) {
            final Object group = groups.get(i);
            i++;
            if (((TrackGroupInfo) group).group.type == trackType) {
                groupsOfType.add(group);
            }
        }
        // Example: with groups [video, audio, text, audio] and type audio, group 1 is the fourth
        // group; group 2 or -1 returns without any change.
        final TrackGroupInfo groupInfo = (TrackGroupInfo) (groupIndex >= 0 && groupIndex < groupsOfType.size() ? groupsOfType.get(groupIndex) : null);
        if (groupInfo == null) {
            return;
        }
        final TrackSelectionSnapshot params = player.getSelectionParameters();
        final TrackSelectionSettings builder = new TrackSelectionSettings(params);
        final TrackSelection trackSelection = new TrackSelection(groupInfo.group, trackIndex);
        final MediaTrackGroup group = trackSelection.group;
        final int type = group.type;
        // Only one override per track type
        final Iterator iterator = builder.overrides.values().iterator();
        while (iterator.hasNext()) {
            if (((TrackSelection) iterator.next()).group.type == type) {
                iterator.remove();
            }
        }
        // After the same-type overrides are removed, this leaves exactly one override for the
        // type.
        builder.overrides.put(group, trackSelection);
        // Re-enables the renderer in case open disabled text.
        builder.setRendererDisabled(trackType, false);
        player.setSelectionParameters(new TrackSelectionSnapshot(builder));
    }

    /**
     * Shuts the player down. The steps run in order: stop event delivery and pending tasks, detach
     * this listener, stop the playback thread, reset the playback state, then free the surfaces.
     */
    public final void release() {
        // released makes sendEvent drop everything, and the generation bump separates any task
        // still carrying the old value.
        this.released = true;
        this.generation += 1;
        // Clears both the start task and any scheduled retry.
        this.handler.removeCallbacksAndMessages(null);
        this.eventChannel.setHandler(null);
        final PlayerController player = this.player;
        player.verifyThread();
        final ListenerRegistry listeners = player.listeners;
        listeners.checkThread();
        final CopyOnWriteArraySet entries = listeners.entries;
        // Removes this object from the player's listeners; queued events for it are delivered
        // first if pending.
        for (final ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) entries) {
            if (entry.listener.equals(this)) {
                final IterationCallback callback = listeners.callback;
                entry.released = true;
                if (entry.pending) {
                    entry.pending = false;
                    callback.invoke(entry.listener, entry.queuedEvents.build());
                }
                entries.remove(entry);
            }
        }
        final PlayerController controller = this.player;
        final StringBuilder builder = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(controller)))
                .append(" [AndroidXMedia3/1.8.0] [").append(SystemInfo.SUMMARY).append("] [");
        String names;
        synchronized (LibraryRegistry.class) {
            names = LibraryRegistry.registeredNames;
        }
        Logger.info("ExoPlayerImpl", builder.append(names).append("]").toString());
        controller.verifyThread();
        controller.audioFocusLock.disable();
        controller.wakeLock.setActive(false);
        controller.wifiLock.setActive(false);
        // Ask the playback thread to stop and wait up to its timeout
        final PlaybackWorker worker = controller.worker;
        boolean stopped;
        // A worker already released or whose thread has died is treated as stopped, with no wait.
        if (!worker.released && worker.looper.getThread().isAlive()) {
            worker.released = true;
            final Signal signal = new Signal(worker.clock);
            worker.messageHandler.obtainMessage(7, signal).send();
            // Blocks the calling thread up to releaseTimeoutMs waiting for the worker to confirm.
            stopped = signal.blockFor(worker.releaseTimeoutMs);
        }
        else {
            stopped = true;
        }
        if (!stopped) {
            // On timeout, listeners get event 10 before the registry is released on the next line.
            controller.listeners.sendEvent(10, new ListenerEvent(14));
        }
        controller.listeners.release();
        controller.eventHandler.handler.removeCallbacksAndMessages(null);
        final BandwidthTracker tracker = controller.bandwidthTracker;
        final EventCollector collector = controller.eventCollector;
        final CopyOnWriteArrayList trackerListeners = (CopyOnWriteArrayList) tracker.dispatcher.listeners;
        // Unregisters the event collector from the bandwidth tracker so it receives no further
        // samples.
        for (final BandwidthListenerEntry listenerEntry : (CopyOnWriteArrayList<BandwidthListenerEntry>) trackerListeners) {
            if (listenerEntry.listener == collector) {
                listenerEntry.released = true;
                trackerListeners.remove(listenerEntry);
            }
        }
        final PlaybackState state = controller.playbackInfo;
        // A sleeping offload state is copied awake before state 1 is forced on it.
        if (state.offloadSleeping) {
            controller.playbackInfo = state.copyAwake();
        }
        final PlaybackState idle = PlayerController.withState(controller.playbackInfo, 1);
        controller.playbackInfo = idle;
        final PlaybackState reset = idle.copyWithPeriod(idle.periodId);
        controller.playbackInfo = reset;
        // After the reset the buffered position equals the position and the total buffered
        // duration is zero.
        reset.bufferedPositionUs = reset.positionUs;
        controller.playbackInfo.totalBufferedDurationUs = 0L;
        final LoopHandler collectorHandler = collector.handler;
        Checks.checkNotNull(collectorHandler);
        collectorHandler.post(new CollectorTask(5, collector));
        final Surface surface = controller.ownedSurface;
        if (surface != null) {
            surface.release();
            controller.ownedSurface = null;
        }
        // The texture surface is released last, after the player has been told to stop and has
        // dropped its own surface.
        this.surfaceProducer.release();
    }

    /**
     * Sends one event map to the Flutter side, or drops it without error when released, when no
     * sink is set, or when the sink has ended or was replaced.
     */
    public final void sendEvent(final Map map) {
        if (!this.released) {
            final ChannelSink session = this.session;
            if (session != null) {
                final SlotHolder owner = session.owner;
                // Deliver only while this sink is still the active one
                if (!session.ended.get() && ((AtomicReference) owner.second).get() == session) {
                    // The channel slots hold the messenger, the channel name and the codec; the
                    // map is encoded as a success envelope.
                    final SlotHolder channel = (SlotHolder) owner.third;
                    ((ChannelMessenger) channel.first).send((String) channel.second, ((EnvelopeCodec) channel.third).encodeSuccess(map));
                }
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(final int state) {
        // For non-live streams, reaching state 3 restores the full 3 retries for later network
        // errors.
        if (!this.live && state == 3) {
            this.retryCount = 0;
        }
        if (state == 2) {
            this.bufferStartMs = 0L;
        }
        // Sent on every state change: value is true only for state 2, so leaving state 2 reports
        // false.
        final KeyValue kind = new KeyValue("kind", "buffering");
        this.sendEvent(MapFactory.mapOf(kind, new KeyValue("value", state == 2)));
        // State 4 also sends a separate "ended" event after the buffering one.
        if (state == 4) {
            this.sendEvent(Collections.singletonMap("kind", "ended"));
        }
    }

    @Override
    public final void onPlayerError(final PlaybackError error) {
        // Chooses between reloading at the live edge, a delayed retry, a one-time forced-HLS
        // reload, and reporting an error event.
        final int code = error.errorCode;
        final boolean live = this.live;
        final PlayerController player = this.player;
        if (live) {
            // Live code 1002 seeks within the current window with the sentinel position
            // buildMediaItem also uses, then prepares again, and no error is sent.
            if (code == 1002) {
                player.seekTo(-9223372036854775807L, player.getCurrentWindowIndex());
                player.prepare();
                return;
            }
            // Any other live error is reported by code name, with no retry.
            this.sendEvent(MapFactory.mapOf(new KeyValue("kind", "error"), new KeyValue("message", error.getCodeName())));
            return;
        }
        final Throwable cause = error.getCause();
        final CauseStep causeStep = new CauseStep();
        // Walks the sequence seeded with the cause, matching class simple names that contain
        // "UnrecognizedInputFormat".
        final Iterator iterator = (cause == null ? NoItems.INSTANCE : new ChainSequence(new SeedSupplier(2, cause), causeStep)).iterator();
        boolean unrecognized = false;
        while (iterator.hasNext()) {
            if (TextMatch.contains(((Throwable) iterator.next()).getClass().getSimpleName(), "UnrecognizedInputFormat")) {
                unrecognized = true;
                break;
            }
        }
        if (code == 1002) {
            player.seekTo(-9223372036854775807L, player.getCurrentWindowIndex());
            player.prepare();
            return;
        }
        // The fallback runs only if the format was unrecognized or the code is 3001 or 3003, it
        // has not run since open, and a URL and factory exist; otherwise this branch retries or
        // reports.
        if (!unrecognized && code != 3003 && code != 3001 || this.usingFallback || this.sourceUrl == null || this.mediaSourceFactory == null) {
            if (code == 2001 || code == 2002 || code == 2000 || code == 1003) {
                final int retryCount = this.retryCount;
                // The delay grows linearly: retries 1, 2 and 3 wait 1500, 3000 and 4500 ms, and a
                // fourth failure is reported as an error.
                if (retryCount < 3) {
                    final int attempt = this.retryCount = retryCount + 1;
                    final DelayedTask retry = new DelayedTask(this.generation, 2, this);
                    this.handler.postDelayed(retry, attempt * 1500L);
                    return;
                }
            }
            final String message = error.getMessage();
            // The exception message is preferred; the code name is used only when it is null.
            final String text = message == null ? error.getCodeName() : message;
            this.sendEvent(MapFactory.mapOf(new KeyValue("kind", "error"), new KeyValue("message", text)));
            return;
        }
        // Retry once, forcing the HLS MIME type
        this.usingFallback = true;
        final ClippingBuilder clippingBuilder = new ClippingBuilder();
        final List emptyList = Collections.emptyList();
        final FrozenList emptyKeys = FrozenList.EMPTY;
        final LiveBuilder liveBuilder = new LiveBuilder();
        final RequestInfo requestInfo = RequestInfo.EMPTY;
        final String sourceUrl = this.sourceUrl;
        final Uri uri = sourceUrl == null ? null : Uri.parse(sourceUrl);
        // Same entry shape as buildMediaItem, but the HLS MIME type is forced no matter what the
        // URL path ends with.
        final LocalSource localSource = (uri != null) ? new LocalSource(uri, "application/x-mpegURL", null, emptyList, emptyKeys, -9223372036854775807L) : null;
        final MediaEntry entry = new MediaEntry("", new ClippingSettings(clippingBuilder), localSource, new LiveSettings(liveBuilder), MediaInfo.EMPTY, requestInfo);
        final SourceFactory mediaSourceFactory = this.mediaSourceFactory;
        final StreamSource source = mediaSourceFactory.create(entry);
        final long position = player.getPosition();
        // A negative position is clamped to 0 before the reload.
        player.setSource(source, Math.max(0L, position));
        player.prepare();
    }

    @Override
    public final void onIsPlayingChanged(final boolean playing) {
        // Mirrors every play/pause change from the player as a boolean.
        final KeyValue kind = new KeyValue("kind", "playing");
        this.sendEvent(MapFactory.mapOf(kind, new KeyValue("value", playing)));
    }

    @Override
    public final void onCues(final CueBatch cueBatch) {
        // Cues whose text is null are skipped; the remaining texts are joined with newlines into
        // one "text" value.
        final FrozenList cues = cueBatch.cues;
        final ArrayList list = new ArrayList();
        final int count = cues.count;
        int i = 0;
        while (i < count) {
            final Object cue = cues.get(i);
            i++;
            final CharSequence text = ((CueItem) cue).text;
            String string;
            if (text != null) {
                string = text.toString();
            }
            else {
                string = null;
            }
            if (string != null) {
                list.add(string);
            }
        }
        final String joined = TextJoiner.join(list, "\n", null, null, null, 62);
        this.sendEvent(MapFactory.mapOf(new KeyValue("kind", "cues"), new KeyValue("text", joined)));
    }

    @Override
    public final void onTracksChanged(final TrackInfo trackInfo) {
        // One event carries both lists: audio from type 1 groups and text from type 3 groups.
        final KeyValue kind = new KeyValue("kind", "tracks");
        final ArrayList audio = buildTrackList(trackInfo, 1, "audio");
        final KeyValue audioPair = new KeyValue("audio", audio);
        final ArrayList text = buildTrackList(trackInfo, 3, "text");
        final KeyValue textPair = new KeyValue("text", text);
        this.sendEvent(MapFactory.mapOf(kind, audioPair, textPair));
    }

    @Override
    public final void onVideoSizeChanged(final FrameSize frameSize) {
        final int height = frameSize.height;
        final int width = frameSize.width;
        // A width or height of zero is ignored; otherwise the texture is resized to the video
        // before the size and pixel ratio are sent.
        if (width > 0 && height > 0) {
            this.surfaceProducer.setSize(width, height);
            this.sendEvent(MapFactory.mapOf(
                    new KeyValue("kind", "size"),
                    new KeyValue("width", width),
                    new KeyValue("height", height),
                    new KeyValue("ratio", (double) frameSize.pixelRatio)));
        }
    }

    /**
     * Returns one map per track of type trackType across all groups of that type. "group" is the index
     * among those groups only, which is what selectTrack expects.
     */
    public static final ArrayList buildTrackList(final TrackInfo trackInfo, final int trackType, final String typeName) {
        final ArrayList list = new ArrayList();
        final FrozenList groups = trackInfo.groups;
        final ArrayList matching = new ArrayList();
        final int size = groups.size();
        int i = 0;
        while (i < size) {
            final Object group = groups.get(i);
            i++;
            if (((TrackGroupInfo) group).group.type == trackType) {
                matching.add(group);
            }
        }
        final int matchingSize = matching.size();
        int groupIndex = 0;
        int j = 0;
        while (j < matchingSize) {
            final Object match = matching.get(j);
            j++;
            final int nextIndex = groupIndex + 1;
            // Guards the group counter against int overflow before it is used as an index.
            if (groupIndex < 0) {
                CollectionChecks.throwIndexOverflow();
                throw null;
            }
            final TrackGroupInfo groupInfo = (TrackGroupInfo) match;
            final int length = groupInfo.length;
            for (int track = 0; track < length; track++) {
                // Codec falls back to the sample MIME type when the format has no codecs string.
                final Format format = groupInfo.group.formats[track];
                String codec = format.codecs;
                if (codec == null) {
                    codec = format.sampleMimeType;
                }
                // Example: audio groups A with 2 tracks and B with 1 give entries (group 0, track
                // 0), (0, 1) and (1, 0); "supported" is true only when the support value is 4.
                list.add(MapFactory.mapOf(
                        new KeyValue("type", typeName),
                        new KeyValue("group", groupIndex),
                        new KeyValue("track", track),
                        new KeyValue("language", format.language),
                        new KeyValue("label", format.label),
                        new KeyValue("codec", codec),
                        new KeyValue("channels", format.channelCount),
                        new KeyValue("supported", groupInfo.support[track] == 4),
                        new KeyValue("selected", groupInfo.selected[track])));
            }
            groupIndex = nextIndex;
        }
        return list;
    }

    /**
     * Builds the media entry for a URL, setting a MIME type only when the lowercased path ends in
     * a known manifest suffix.
     */
    public static MediaEntry buildMediaItem(final String url) {
        String path;
        // Only the path is checked, so a query string does not hide the suffix:
        // "/Live/Index.M3U8?t=1" becomes "/live/index.m3u8".
        if ((path = Uri.parse(url).getPath()) != null) {
            path = path.toLowerCase(Locale.ROOT);
        }
        else {
            path = "";
        }
        final ClippingBuilder clippingBuilder = new ClippingBuilder();
        final List emptyList = Collections.emptyList();
        final FrozenList emptyKeys = FrozenList.EMPTY;
        final LiveBuilder liveBuilder = new LiveBuilder();
        final RequestInfo requestInfo = RequestInfo.EMPTY;
        String mimeType = null;
        final Uri uri = url == null ? null : Uri.parse(url);
        // Any other path, including an empty one, leaves the MIME type null.
        if (path.endsWith(".m3u8")) {
            mimeType = "application/x-mpegURL";
        }
        else if (path.endsWith(".mpd")) {
            mimeType = "application/dash+xml";
        }
        // -9223372036854775807 equals Long.MIN_VALUE + 1, the same value the error handler passes
        // to seekTo.
        final LocalSource localSource = (uri != null) ? new LocalSource(uri, mimeType, null, emptyList, emptyKeys, -9223372036854775807L) : null;
        return new MediaEntry("", new ClippingSettings(clippingBuilder), localSource, new LiveSettings(liveBuilder), MediaInfo.EMPTY, requestInfo);
    }
}
