/*
 * Packs several unrelated roles into one class whose untyped Object fields each role casts to its
 * own types: a poster image loader, a timed-text subtitle source, an HTTP request builder, a
 * recorder of session events, a factory for EventScheduler, and a method-call handler that runs
 * player instances. The constructor decides which role's casts hold: the Context ones prepare
 * image loading, the TimedTextNode one the subtitle data, the no-argument one the request builder
 * and player map, and the int one leaves every field null for the caller to fill. Fields are cast
 * at each use, so a method reading another role's fields can fail its casts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executor;

public final class PlayerChannelHandler implements ChannelCallHandler, TimedSubtitle, ValueProvider {
    /**
     * Player map keyed by texture id for onMethodCall, tag map for buildRequest, the running
     * ImageLoadTask, the subtitle region map, the open CastSessionLog or a LazyProvider, depending
     * on role.
     */
    public Object sessions;
    /**
     * ImageHints for poster loading, ascending distinct event times in microseconds for subtitles,
     * the HTTP method string, or a LazyProvider.
     */
    public Object method;
    /**
     * Uri currently loading, the read-only region style map, a HeadersBuilder, the string passed
     * to each new CastSessionLog, or a WorkPlanner.
     */
    public Object requestParams;
    /**
     * Context, TimedTextNode root, RequestUrl, SessionContext or a LazyProvider, depending on
     * role.
     */
    public Object source;
    /**
     * Map from image id to base64 image data for subtitles, the request payload, or a
     * LazyProvider.
     */
    public Object body;
    public Object textureRegistry;
    public Object messenger;
    public Object context;
    public Object httpClient;

    public PlayerChannelHandler(Context context) {
        this(context, new ImageHints(-1, 0, 0));
    }

    /**
     * Leaves every field null for the caller to assign before use.
     */
    public PlayerChannelHandler(int ignored) {
    }

    /**
     * No task exists yet, so cancelLoad only leaves requestParams null, which lets setUri treat
     * the first Uri as new.
     */
    public PlayerChannelHandler(Context context, ImageHints config) {
        source = context;
        method = config;
        cancelLoad();
    }

    /**
     * regions maps region ids to RegionStyle and images maps image ids to base64 strings, the
     * shapes buildCues reads them in.
     */
    public PlayerChannelHandler(TimedTextNode source, HashMap regionStyles, HashMap regions, HashMap images) {
        this.source = source;
        this.sessions = regions;
        this.body = images;
        // Region styles are exposed read-only; regions and images are kept as passed.
        requestParams = Collections.unmodifiableMap(regionStyles);
        // A TreeSet sorts the times ascending and drops duplicates, which the binary search in
        // findIndexForTime needs; times {1000, 0, 500, 500} become [0, 500, 1000].
        TreeSet timeUsSet = new TreeSet();
        source.collectEventTimes(timeUsSet, false);
        long[] timesUs = new long[timeUsSet.size()];
        Iterator iterator = timeUsSet.iterator();
        int i = 0;

        while (iterator.hasNext()) {
            Long timeUs = (Long) iterator.next();
            timesUs[i++] = timeUs.longValue();
        }
        this.method = timesUs;
    }

    /**
     * Request builder defaults: an empty tag map, GET and a new HeadersBuilder; source stays null,
     * and buildRequest rejects a null url.
     */
    public PlayerChannelHandler() {
        sessions = new LinkedHashMap();
        method = "GET";
        requestParams = new HeadersBuilder(1);
    }

    /**
     * Every item is stamped with the baseTimeMs of the session it joins, and flushSession reports
     * its time as timeMs minus that base, so an item at 5200 ms in a session based at 5000 ms is
     * sent as 200. The new session made for type 2 skips the recordState(1) call that
     * getOrCreateSession makes; other types join the open session or create one.
     */
    public static void enqueueItem(PlayerChannelHandler handler, QueueEvent item) {
        // Type 2 closes the running session and starts a fresh one
        if (item.type == 2 && (CastSessionLog) handler.sessions != null) {
            handler.flushSession();
        }
        if (item.type == 2) {
            handler.sessions = new CastSessionLog((SessionContext) handler.source, (String) handler.requestParams);
        } else {
            handler.sessions = handler.getOrCreateSession();
        }
        CastSessionLog session = (CastSessionLog) handler.sessions;
        Checks.checkNotNull(session);
        item.baseTimeMs = session.baseTimeMs;
        session.queueEvents.add(item);
    }

    /**
     * A search result equal to the array length maps to -1; any other result from
     * MediaUtil.binarySearchCeil is returned as is.
     */
    @Override
    public int findIndexForTime(long timeUs) {
        long[] timesUs = (long[]) this.method;
        int index = MediaUtil.binarySearchCeil(timesUs, timeUs, false);
        return index < timesUs.length ? index : -1;
    }

    /**
     * Tags are copied into a new unmodifiable map, so later changes to the tag map don't reach a
     * request already built; an empty tag map shares EmptyMap.INSTANCE instead. A null url ends in
     * Failures.throwIllegalState.
     */
    public PluginDispatcher buildRequest() {
        RequestUrl url = (RequestUrl) this.source;
        if (url != null) {
            String requestMethod = (String) this.method;
            RequestHeaders headers = ((HeadersBuilder) this.requestParams).build();
            RequestPayload payload = (RequestPayload) this.body;
            Map tags = (LinkedHashMap) this.sessions;
            Map immutableTags;
            if (tags.isEmpty()) {
                immutableTags = EmptyMap.INSTANCE;
            } else {
                immutableTags = Collections.unmodifiableMap(new LinkedHashMap(tags));
            }
            return new PluginDispatcher(url, requestMethod, headers, payload, immutableTags);
        } else {
            Failures.throwIllegalState("url == null");
            return null;
        }
    }
 
    /**
     * Validates name and value, then removes earlier values for the name before adding, so the
     * header ends with only this value instead of another appended one.
     */
    public void addHeader(String name, String value) {
        HeadersBuilder builder = (HeadersBuilder) this.requestParams;
        HeaderChecks.checkName(name);
        HeaderChecks.checkValue(value, name);
        builder.removeAll(name);
        builder.addUnchecked(name, value);
    }

    /**
     * Fields change only after every check passes: setMethod("GET", null) is accepted, while
     * setMethod("POST", null) is refused by the list below, and a body with a method that
     * HttpMethods.permitsRequestBody rejects is refused too. The list comparison is
     * case-sensitive, so "post" with a null body isn't caught by it.
     */
    public void setMethod(String method, RequestPayload body) {
        if (method.length() == 0) {
            Failures.throwRequirementFailed("method.isEmpty() == true");
        } else {
            if (body == null) {
                if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
                    Failures.throwIllegalArgument(Strings.concat("method ", method, " must have a request body."));
                    return;
                }
            } else if (!HttpMethods.permitsRequestBody(method)) {
                Failures.throwIllegalArgument(Strings.concat("method ", method, " must not have a request body."));
                return;
            }

            this.method = method;
            this.body = body;
        }
    }

    /**
     * A null Uri cancels any load and forgets the recorded Uri. The Uri already recorded does
     * nothing, so a load in progress or finished isn't repeated; a different Uri cancels the old
     * task first, then starts a new ImageLoadTask that is handed this handler.
     */
    public void setUri(Uri uri) {
        Context context = (Context) this.source;
        if (uri == null) {
            cancelLoad();
            return;
        }
        if (!uri.equals((Uri) this.requestParams)) {
            cancelLoad();
            this.requestParams = uri;
            ImageLoadTask poster;
            ImageHints config = (ImageHints) this.method;
            // Scaled size is used only when both hint dimensions are nonzero; width 0 with height
            // 300 loads with 0, 0.
            if (config.width != 0 && config.height != 0) {
                poster = new ImageLoadTask(context, config.width, config.height, this);
            } else {
                poster = new ImageLoadTask(context, 0, 0, this);
            }
            this.sessions = poster;
            AsyncTask task = (ImageLoadTask) this.sessions;
            Checks.checkNotNull(task);
            Uri[] uris = new Uri[1];
            uris[0] = (Uri) this.requestParams;
            Checks.checkNotNull(uris[0]);
            // AsyncTask.THREAD_POOL_EXECUTOR is the shared pool, so loads for separate handlers
            // can run in parallel.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uris);
        }
    }

    /**
     * cancel(true) allows the running task's thread to be interrupted. Clearing both task and Uri
     * means the next non-null setUri always starts a new load, even for the same Uri.
     */
    public void cancelLoad() {
        AsyncTask task = (ImageLoadTask) this.sessions;
        if (task != null) {
            task.cancel(true);
            this.sessions = null;
        }

        this.requestParams = null;
    }

    /**
     * Valid indices run from 0 to size() - 1 in ascending time order; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public long getTimeUsAt(int index) {
        return ((long[]) this.method)[index];
    }

    /**
     * Resolves all five providers on each call, in the order source, method, requestParams,
     * sessions, body, and returns a new EventScheduler every time without caching it.
     */
    @Override
    public Object get() {
        Executor executor = (Executor) ((LazyProvider) this.source).get();
        BackendLookup backends = (BackendLookup) ((LazyProvider) this.method).get();
        WorkPlanner planner = (WorkPlanner) ((WorkPlanner) this.requestParams).get();
        StoreGuard store = (StoreGuard) ((LazyProvider) this.sessions).get();
        StoreGuard guard = (StoreGuard) ((LazyProvider) this.body).get();
        return new EventScheduler(executor, backends, planner, store, guard);
    }

    /**
     * Replies through result on each path: create answers with the new texture id, a missing id or
     * unknown player gets an "id" error, an unknown method gets notImplemented, and other handled
     * methods get success(null). An exception thrown by one of the switch methods, such as a
     * missing or non-numeric "ms" or "value" argument, becomes a "player" error carrying its
     * message.
     */
    @Override
    public void onMethodCall(final ChannelCall call, final ChannelResult result) {
        if (((String) call.method).equals("create")) {
            Number bufferValue = (Number) call.argument("bufferMs");
            // Absent arguments default to a 1500 ms buffer and a player that is not live.
            final int bufferMs = bufferValue != null ? bufferValue.intValue() : 1500;
            Boolean liveValue = (Boolean) call.argument("live");
            final boolean isLive = liveValue != null ? liveValue.booleanValue() : false;

            BreezePlayer player = new BreezePlayer(this, bufferMs, isLive);
            ((LinkedHashMap) this.sessions).put(player.textureId, player);
            result.success(player.textureId);
            return;
        }

        Number idNum = (Number) call.argument("id");

        if (idNum == null) {
            result.error("id", "missing id", null);
            return;
        }

        // The lookup boxes the id as a Long, so a player is found only when its map key is a Long
        // of equal value.
        final long id = idNum.longValue();
        BreezePlayer playerInstance = (BreezePlayer) ((LinkedHashMap) this.sessions).get(id);
        if (playerInstance == null) {
            result.error("id", "no player " + id, null);
            return;
        }

        try {
            switch ((String) call.method) {
                case "open":
                    playerInstance.open(call);
                    break;

                case "play": {
                    PlayerController engine = playerInstance.player;
                    engine.verifyThread();
                    engine.updatePlayWhenReady(1, true);
                    break;
                }

                case "pause": {
                    PlayerController engine = playerInstance.player;
                    engine.verifyThread();
                    engine.updatePlayWhenReady(1, false);
                    break;
                }

                case "stop": {
                    PlayerController engine = playerInstance.player;
                    engine.verifyThread();
                    engine.stopInternal(null);
                    engine.cues = new CueBatch(ArrayFrozenList.EMPTY);
                    break;
                }

                case "seek": {
                    PlayerController engine = playerInstance.player;
                    Object position = call.argument("ms");
                    // Seeks within the current window; a missing "ms" fails on unboxing and a
                    // non-numeric one on the cast, both reported as the "player" error.
                    engine.seekTo(((Number) position).longValue(), engine.getCurrentWindowIndex());
                    break;
                }

                case "speed": {
                    PlayerController engine = playerInstance.player;
                    Object value = call.argument("value");
                    float speed = ((Number) value).floatValue();
                    PlaybackSpeed parameters = new PlaybackSpeed(speed);
                    engine.verifyThread();
                    // An unchanged speed skips the counter, the worker message and the playback
                    // info update, and still replies success.
                    if (engine.playbackInfo.parameters.equals(parameters)) {
                        break;
                    }
                    PlaybackState snapshot = engine.playbackInfo.withParameters(parameters);
                    engine.pendingAcks++;
                    engine.worker.messageHandler.obtainMessage(4, parameters).sendToTarget();
                    engine.updatePlaybackInfo(snapshot, 0, false, 5, -9223372036854775807L, -1);
                    break;
                }

                case "volume": {
                    PlayerController engine = playerInstance.player;
                    Object value = call.argument("value");
                    float volume = ((Number) value).floatValue();
                    engine.verifyThread();
                    // Volume is clamped to 0..1 before comparing, so 1.7 becomes 1.0, and
                    // repeating a value already set sends no worker message and no listener event.
                    float clamped = MediaUtil.clamp(volume, 0.0F, 1.0F);
                    if (engine.volume == clamped) {
                        break;
                    }
                    engine.volume = clamped;
                    engine.worker.messageHandler.obtainMessage(32, clamped).sendToTarget();
                    engine.listeners.sendEvent(22, new VolumeChangedEvent(clamped));
                    break;
                }

                case "selectTrack":
                    playerInstance.selectTrack(call);
                    break;

                case "addSubtitle":
                    playerInstance.addSubtitle(call);
                    break;

                case "disableText": {
                    PlayerController engine = playerInstance.player;
                    // Edits a copy of the current selection parameters, so every other setting
                    // carries over into the new snapshot.
                    TrackSelectionSnapshot current = engine.getSelectionParameters();
                    TrackSelectionSettings builder = new TrackSelectionSettings(current);
                    // Track type 3 is text
                    builder.setRendererDisabled(3, true);
                    engine.setSelectionParameters(new TrackSelectionSnapshot(builder));
                    break;
                }

                case "dispose":
                    // Releases the player before dropping it from the map; later calls with this
                    // id get the "no player" error.
                    playerInstance.release();
                    ((LinkedHashMap) this.sessions).remove(Long.valueOf(id));
                    break;

                default:
                    result.notImplemented();
                    return;
            }
            result.success(null);
        } catch (Exception e) {
            result.error("player", e.getMessage(), null);
        }
    }

    /**
     * Creates a session only when none is open and calls recordState(1) just then; otherwise
     * returns the open one. flushSession clears the field, so the first call after a flush starts
     * a new session.
     */
    public CastSessionLog getOrCreateSession() {
        if ((CastSessionLog) sessions == null) {
            CastSessionLog session = new CastSessionLog((SessionContext) source, (String) requestParams);
            sessions = session;
            session.recordState(1);
        }
        return (CastSessionLog) sessions;
    }

    /**
     * Turns the open session into one SessionRecord, sends it through the session's reporter and
     * clears the field; with no open session it does nothing. Every setter here follows a
     * prepareWrite on the same builder and writes into builder.instance, an order kept for each
     * field below. Optional values are set only when non-null, and each event list only when
     * non-empty.
     */
    public void flushSession() {
        CastSessionLog session = (CastSessionLog) sessions;
        if (session != null) {
            Map trackStatuses = session.trackEvents;
            List activities = session.commandEvents;
            List intervals = session.breakEvents;
            List queueItems = session.queueEvents;
            PendingTask future = session.pendingTask;
            if (future != null) {
                future.callback = null;
                session.pendingTask = null;
            }

            long sessionStartTimeMs = session.startTimeMs;
            MessageBuilder mediaSessionBuilder = SessionRecord.newBuilder();
            mediaSessionBuilder.prepareWrite();
            SessionRecord.setStartTime((SessionRecord) mediaSessionBuilder.instance, sessionStartTimeMs);

            String sessionContentId = session.contentId;
            if (sessionContentId != null) {
                mediaSessionBuilder.prepareWrite();
                SessionRecord.setContentId((SessionRecord) mediaSessionBuilder.instance, sessionContentId);
            }

            String sessionEntity = session.entity;
            if (sessionEntity != null) {
                mediaSessionBuilder.prepareWrite();
                SessionRecord.setEntity((SessionRecord) mediaSessionBuilder.instance, sessionEntity);
            }

            MessageBuilder clientInfoBuilder = ClientInfo.newBuilder();
            String clientLabel = CastSessionLog.CLIENT_LABEL;
            clientInfoBuilder.prepareWrite();
            ClientInfo.setLabel((ClientInfo) clientInfoBuilder.instance, clientLabel);

            String clientName = session.clientName;
            clientInfoBuilder.prepareWrite();
            ClientInfo.setName((ClientInfo) clientInfoBuilder.instance, clientName);

            ClientInfo clientInfo = (ClientInfo) clientInfoBuilder.build();
            mediaSessionBuilder.prepareWrite();
            SessionRecord.setClientInfo((SessionRecord) mediaSessionBuilder.instance, clientInfo);

            ValueSource currentMediaItem = session.valueSource;
            MessageBuilder currentSessionBuilder = SessionDetails.newBuilder();

            // The current item id is written only when valueSource has a value, which must be a
            // String.
            Object currentValue = currentMediaItem.getValue();
            if (currentValue != null) {
                MessageBuilder currentItemBuilder = ItemRecord.newBuilder();
                String contentId = (String) currentValue;
                currentItemBuilder.prepareWrite();
                ItemRecord.setContentId((ItemRecord) currentItemBuilder.instance, contentId);

                ItemRecord currentItem = (ItemRecord) currentItemBuilder.build();
                currentSessionBuilder.prepareWrite();
                SessionDetails.setCurrentItem((SessionDetails) currentSessionBuilder.instance, currentItem);
            }

            String receiverSessionId = session.receiverSessionId;
            if (receiverSessionId != null) {
                long receiverSessionIdLong;
                try {
                    // Hash: the first 16 hex digits of the id without dashes
                    String str = receiverSessionId.replace("-", "");
                    String lengthCappedStr = str.substring(0, Math.min(16, str.length()));
                    // BigInteger.longValue keeps the low 64 bits, so 16 digits above
                    // 7fffffffffffffff come out negative, for example ffffffffffffffff gives -1,
                    // while "ab-cd" gives 0xabcd = 43981. An empty or non-hex remainder throws
                    // NumberFormatException and is logged and sent as 0.
                    receiverSessionIdLong = new BigInteger(lengthCappedStr, 16).longValue();
                } catch (NumberFormatException e) {
                    TaggedLogger logger = CastSessionLog.LOGGER;
                    Object[] formatArgs = new Object[]{receiverSessionId};
                    Log.w(logger.tag, logger.format("receiverSessionId %s is not valid for hash", formatArgs), e);
                    receiverSessionIdLong = 0L;
                }

                currentSessionBuilder.prepareWrite();
                SessionDetails.setReceiverSessionHash((SessionDetails) currentSessionBuilder.instance, receiverSessionIdLong);
            }

            Iterator iterator;
            if (!queueItems.isEmpty()) {
                ArrayList queueRecords = new ArrayList();
                iterator = queueItems.iterator();

                while (iterator.hasNext()) {
                    QueueEvent queueItem = (QueueEvent) iterator.next();

                    MessageBuilder queueItemBuilder = QueueEventRecord.newBuilder();

                    int eventType = queueItem.type;
                    queueItemBuilder.prepareWrite();
                    QueueEventRecord.setType((QueueEventRecord) queueItemBuilder.instance, eventType);

                    // Elapsed is the offset from the session base stamped by enqueueItem, narrowed
                    // to int.
                    int elapsedMs = (int) (queueItem.timeMs - queueItem.baseTimeMs);
                    queueItemBuilder.prepareWrite();
                    QueueEventRecord.setElapsed((QueueEventRecord) queueItemBuilder.instance, elapsedMs);

                    Integer mediaQueueItemId = queueItem.itemId;
                    if (mediaQueueItemId != null) {
                        int itemId = mediaQueueItemId.intValue();
                        queueItemBuilder.prepareWrite();
                        QueueEventRecord.setItemId((QueueEventRecord) queueItemBuilder.instance, itemId);
                    }

                    Boolean itemIsPlaying = queueItem.flag;
                    if (itemIsPlaying != null) {
                        boolean flag = itemIsPlaying.booleanValue();
                        queueItemBuilder.prepareWrite();
                        QueueEventRecord.setFlag((QueueEventRecord) queueItemBuilder.instance, flag);
                    }

                    QueueEventRecord queueItemV1 = (QueueEventRecord) queueItemBuilder.build();
                    queueRecords.add(queueItemV1);
                }

                currentSessionBuilder.prepareWrite();
                SessionDetails.setQueueEvents((SessionDetails) currentSessionBuilder.instance, queueRecords);
            }

            ArrayList records;
            if (!intervals.isEmpty()) {
                records = new ArrayList();
                iterator = intervals.iterator();

                while (iterator.hasNext()) {
                    BreakEvent breakInfo = (BreakEvent) iterator.next();

                    MessageBuilder breakInfoBuilder = BreakRecord.newBuilder();

                    int duration = (int) (breakInfo.timeMs - breakInfo.baseTimeMs);
                    breakInfoBuilder.prepareWrite();
                    BreakRecord.setElapsed((BreakRecord) breakInfoBuilder.instance, duration);

                    int type = breakInfo.kind;
                    // Break kinds 1, 2 and 3 are sent as 2, 3 and 4; any other kind is sent as 1.
                    int mappedType = type != 1 ? (type != 2 ? (type != 3 ? 1 : 4) : 3) : 2;
                    breakInfoBuilder.prepareWrite();
                    BreakRecord.setKind((BreakRecord) breakInfoBuilder.instance, mappedType);

                    BreakRecord breakInfoV1 = (BreakRecord) breakInfoBuilder.build();
                    records.add(breakInfoV1);
                }

                currentSessionBuilder.prepareWrite();
                SessionDetails.setBreaks((SessionDetails) currentSessionBuilder.instance, records);
            }

            if (!activities.isEmpty()) {
                records = new ArrayList();
                iterator = activities.iterator();

                while (iterator.hasNext()) {
                    CommandEvent activity = (CommandEvent) iterator.next();

                    String name = activity.name;
                    MessageBuilder activityBuilder = CommandRecord.newBuilder();

                    // Listed command names map to codes 2 to 23; any other name, including a
                    // differently cased one, stays 1.
                    int activityType = 1;
                    switch (name) {
                        case "load":
                            activityType = 2;
                            break;
                        case "play":
                            activityType = 3;
                            break;
                        case "pause":
                            activityType = 4;
                            break;
                        case "stop":
                            activityType = 5;
                            break;
                        case "seek":
                            activityType = 6;
                            break;
                        case "volume":
                            activityType = 7;
                            break;
                        case "mute":
                            activityType = 8;
                            break;
                        case "volume-mute":
                            activityType = 9;
                            break;
                        case "status":
                            activityType = 10;
                            break;
                        case "activeTracks":
                            activityType = 11;
                            break;
                        case "trackStyle":
                            activityType = 12;
                            break;
                        case "queueInsert":
                            activityType = 13;
                            break;
                        case "queueUpdate":
                            activityType = 14;
                            break;
                        case "queueRemove":
                            activityType = 15;
                            break;
                        case "queueReorder":
                            activityType = 16;
                            break;
                        case "queueFetchItemIds":
                            activityType = 17;
                            break;
                        case "queueFetchItemRange":
                            activityType = 18;
                            break;
                        case "queueFetchItems":
                            activityType = 19;
                            break;
                        case "setPlaybackRate":
                            activityType = 20;
                            break;
                        case "skipAd":
                            activityType = 21;
                            break;
                        case "launch":
                            activityType = 22;
                            break;
                        case "setPlaybackDevices":
                            activityType = 23;
                            break;
                    }

                    activityBuilder.prepareWrite();
                    CommandRecord.setType((CommandRecord) activityBuilder.instance, activityType);

                    int requestId = (int) activity.requestId;
                    activityBuilder.prepareWrite();
                    CommandRecord.setRequestId((CommandRecord) activityBuilder.instance, requestId);

                    int priority = activity.priority;
                    activityBuilder.prepareWrite();
                    CommandRecord.setPriority((CommandRecord) activityBuilder.instance, priority);

                    // Start and end are both offsets from the command's own baseTimeMs.
                    int startMs = (int) (activity.startMs - activity.baseTimeMs);
                    activityBuilder.prepareWrite();
                    CommandRecord.setStart((CommandRecord) activityBuilder.instance, startMs);

                    int endMs = (int) (activity.endMs - activity.baseTimeMs);
                    activityBuilder.prepareWrite();
                    CommandRecord.setEnd((CommandRecord) activityBuilder.instance, endMs);

                    CommandRecord activityV1 = (CommandRecord) activityBuilder.build();
                    records.add(activityV1);
                }

                currentSessionBuilder.prepareWrite();
                SessionDetails.setCommands((SessionDetails) currentSessionBuilder.instance, records);
            }

            if (!trackStatuses.isEmpty()) {
                records = new ArrayList();
                // One record per map value; the map keys themselves are not sent.
                iterator = trackStatuses.values().iterator();

                while (iterator.hasNext()) {
                    TrackEvent trackStatus = (TrackEvent) iterator.next();

                    MessageBuilder trackStatusBuilder = TrackRecord.newBuilder();

                    int trackId = trackStatus.trackId;
                    trackStatusBuilder.prepareWrite();
                    TrackRecord.setTrackId((TrackRecord) trackStatusBuilder.instance, trackId);

                    int numAttempts = trackStatus.attempts.get();
                    trackStatusBuilder.prepareWrite();
                    TrackRecord.setAttempts((TrackRecord) trackStatusBuilder.instance, numAttempts);

                    int startMs = (int) (trackStatus.startMs - trackStatus.baseTimeMs);
                    trackStatusBuilder.prepareWrite();
                    TrackRecord.setStart((TrackRecord) trackStatusBuilder.instance, startMs);

                    int endMs = (int) (trackStatus.endMs - trackStatus.baseTimeMs);
                    trackStatusBuilder.prepareWrite();
                    TrackRecord.setEnd((TrackRecord) trackStatusBuilder.instance, endMs);

                    TrackRecord trackStatusV1 = (TrackRecord) trackStatusBuilder.build();
                    records.add(trackStatusV1);
                }

                currentSessionBuilder.prepareWrite();
                SessionDetails.setTrackStates((SessionDetails) currentSessionBuilder.instance, records);
            }

            SessionDetails currentSession = (SessionDetails) currentSessionBuilder.build();
            mediaSessionBuilder.prepareWrite();
            SessionRecord.setDetails((SessionRecord) mediaSessionBuilder.instance, currentSession);

            SessionRecord mediaSession = (SessionRecord) mediaSessionBuilder.build();
            // The field is cleared only after send returns, so getOrCreateSession or enqueueItem
            // called afterwards open a new session.
            session.reporter.send(mediaSession, 233);

            this.sessions = null;
        }
    }

    /**
     * Builds cues for one instant: the tree gathers image references and per-region text at
     * timeUs, applyStyles styles the text, and the result lists image cues first, then text cues
     * in the TreeMap's region key order.
     */
    @Override
    public List buildCues(long timeUs) {
        TimedTextNode root = (TimedTextNode) this.source;
        Map cellStyles = (Map) this.requestParams;
        HashMap regions = (HashMap) this.sessions;
        HashMap images = (HashMap) this.body;
        ArrayList regionImages = new ArrayList();
        root.collectImages(timeUs, root.regionId, regionImages);
        TreeMap regionCues = new TreeMap();
        root.collectText(timeUs, false, root.regionId, regionCues);
        root.applyStyles(timeUs, cellStyles, regions, root.regionId, regionCues);
        ArrayList cues = new ArrayList();

        // Image cues, decoded from base64
        for (Object element : regionImages) {
            Pair pair = (Pair) element;
            String encodedImage = (String) images.get(pair.second);
            // Image ids without data in the images map are skipped.
            if (encodedImage == null) {
                continue;
            }

            // Flag 0 is Base64.DEFAULT; malformed base64 throws IllegalArgumentException, which
            // propagates to the caller.
            byte[] bitmapData = Base64.decode(encodedImage, 0);
            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
            RegionStyle region = (RegionStyle) regions.get(pair.first);
            // Placement and size come from the region keyed by the pair's first element, which
            // must be present in regions.
            cues.add(new SubtitleCue(null, null, null, decodeByteArray, region.line, 0, region.lineAnchor, region.position, 0, Integer.MIN_VALUE, -3.4028235E38F, region.width, region.height, false, -16777216, region.verticalType, 0.0F, 0));
        }

        // Text cues: strip deleted spans, normalize whitespace, apply the region layout
        for (Map.Entry entry : (Set<Map.Entry>) regionCues.entrySet()) {
            RegionStyle region = (RegionStyle) regions.get(entry.getKey());
            CueBuilder cue = (CueBuilder) entry.getValue();
            SpannableStringBuilder text = (SpannableStringBuilder) cue.text;

            // Spans are collected before any replacement, and each replace drops that span's text,
            // so deleted runs never reach the cue.
            for (DeletionSpan span : text.getSpans(0, text.length(), DeletionSpan.class)) {
                text.replace(text.getSpanStart(span), text.getSpanEnd(span), "");
            }

            // Collapses each run of spaces to one: in "a   b" the space at index 1 is followed by
            // two more, so delete(1, 3) leaves "a b". The steps below rely on this, since any
            // space next to a newline or a text edge is then a single character.
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == ' ') {
                    int lineEnd = i + 1;
                    while (lineEnd < text.length() && text.charAt(lineEnd) == ' ') {
                        lineEnd++;
                    }
                    int length = lineEnd - (i + 1);
                    if (length > 0) {
                        text.delete(i, i + length);
                    }
                }
            }

            // Traced on "  a   b \n c \n": collapsing gives " a b \n c \n", this step "a b \n c
            // \n", the newline-space pass "a b \nc \n", the space-newline pass "a b\nc\n", and the
            // final step "a b\nc".
            if (text.length() > 0 && text.charAt(0) == ' ') {
                text.delete(0, 1);
            }

            for (int i = 0; i < text.length() - 1; i++) {
                if (text.charAt(i) == '\n' && text.charAt(i + 1) == ' ') {
                    text.delete(i + 1, i + 2);
                }
            }

            if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
                text.delete(text.length() - 1, text.length());
            }

            for (int i = 0; i < text.length() - 1; i++) {
                if (text.charAt(i) == ' ' && text.charAt(i + 1) == '\n') {
                    text.delete(i, i + 1);
                }
            }

            // Only one final newline is removed, so text ending in two newlines keeps one.
            if (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
                text.delete(text.length() - 1, text.length());
            }

            // The region supplies only layout; the cue keeps the text edited above.
            cue.line = region.line;
            cue.lineType = region.lineType;
            cue.lineAnchor = region.lineAnchor;
            cue.position = region.position;
            cue.size = region.width;
            cue.textSize = region.textSize;
            cue.textSizeType = region.textSizeType;
            cue.verticalType = region.verticalType;
            cues.add(cue.build());
        }

        return cues;
    }

    /**
     * Number of distinct event times, which bounds the indices getTimeUsAt accepts.
     */
    @Override
    public int size() {
        return ((long[]) this.method).length;
    }
}
