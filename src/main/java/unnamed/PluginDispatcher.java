/*
 * Bundles several unrelated roles in one class; classId and the constructor used decide the role,
 * and the six untyped slots change meaning with it. The roles are a channel call handler that
 * starts and stops torrent streaming, an HTTP-style request value with text output and builder
 * copying, an event-record builder, player period bookkeeping, permission-result handling, and
 * tint lookups for drawables. In the torrent role, serveTorrentFile adds a magnet to a lazily
 * started libtorrent session, waits for metadata, picks one file, publishes it as the active
 * stream in sixth and returns a loopback URL served by a socket thread. streamTorrentFile then
 * copies byte ranges as pieces arrive, and stops once sixth no longer holds its stream.
 * releaseSession and the lock on this keep at most one torrent published.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.libtorrent4j.swig.add_torrent_params;
import org.libtorrent4j.swig.announce_entry;
import org.libtorrent4j.swig.byte_vector;
import org.libtorrent4j.swig.error_code;
import org.libtorrent4j.swig.file_storage;
import org.libtorrent4j.swig.info_hash_t;
import org.libtorrent4j.swig.libtorrent_jni;
import org.libtorrent4j.swig.session;
import org.libtorrent4j.swig.session_handle;
import org.libtorrent4j.swig.sha1_hash;
import org.libtorrent4j.swig.torrent_flags_t;
import org.libtorrent4j.swig.torrent_handle;
import org.libtorrent4j.swig.torrent_info;

/**
 * Implements TintHooks for the tint lookups and ChannelCallHandler for channel calls; which
 * methods make sense depends on the role the instance was built for.
 */
public final class PluginDispatcher implements TintHooks, ChannelCallHandler {

    /**
     * Fixed after construction: the int constructor takes it as given, every other constructor
     * hard-codes one of 2 to 8. toString and the int constructor switch on it.
     */
    public final int classId;

    /**
     * Role-specific slots. In the torrent role first is the Context, second the main-thread
     * Handler, third the executor, fourth the session holder and fifth the server socket.
     */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    /**
     * volatile because streamTorrentFile polls it without the lock to notice that its stream was
     * replaced or released; in the torrent role it holds the ActiveStream.
     */
    public volatile Object sixth;


    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result) {
        // third holds the cached thread pool made by the Context constructor; both calls hand work
        // to it so the channel thread is not blocked.
        Executor executor = (Executor) this.third;
        String method = (String) call.method;
        if (method.equals("start")) {
            String infoHash = (String) call.argument("infoHash");
            // A missing infoHash is answered at once with an error, and nothing is queued.
            if (infoHash == null) { result.error("bad", "No info hash", null); return; }
            List trackers = (List) call.argument("trackers");
            // Absent trackers become EmptyItems.INSTANCE, so the task never receives a null list.
            List trackerList = trackers == null ? EmptyItems.INSTANCE : trackers;
            Number fIdx = (Number) call.argument("fileIdx");
            // -1 stands for no chosen file; in serveTorrentFile any negative index falls back to
            // the largest file.
            int fileIdx = (fIdx != null) ? fIdx.intValue() : -1;
            // The result goes to StartTask so the reply can be sent later from the worker; this
            // path sends no reply itself.
            executor.execute(new StartTask(this, infoHash, trackerList, fileIdx, result));
            return;
        }
        if (method.equals("stop")) {
            executor.execute(new ActionRunnable(19, this));
            // The reply is sent right away, before the queued task has run, so the caller learns
            // nothing about when stopping finishes.
            result.success(null);
            return;
        }
        result.notImplemented();
    }

    public PluginDispatcher(int classId) {
        this.classId = classId;
        // Id 1 leaves all six slots null; any other id fills six resource-id tables, of which
        // getColorStateList searches second, fifth and sixth with containsId.
        switch (this.classId) {
            case 1:
                break;
            default:
                this.first = new int[]{2131230796, 2131230794, 2131230720};
                this.second = new int[]{2131230744, 2131230779, 2131230751, 2131230746, 2131230747, 2131230750, 2131230749};
                this.third = new int[]{2131230793, 2131230795, 2131230737, 2131230789, 2131230790, 2131230791, 2131230792};
                this.fourth = new int[]{2131230769, 2131230735, 2131230768};
                this.fifth = new int[]{2131230787, 2131230797};
                this.sixth = new int[]{2131230723, 2131230729, 2131230724, 2131230730};
                break;
        }
    }

    @Override
    public String toString() {
        // Only the request role (id 7) has its own text; every other id falls back to
        // Object.toString.
        switch (this.classId) {
            case 7:
                Map tags = (Map) this.fifth;
                // Output shape: Request{method=GET, url=..., headers=[Accept:text/plain, Host:x],
                // tags={...}}; the headers and tags parts are left out when empty.
                StringBuilder sb = new StringBuilder();
                sb.append("Request{method=");
                sb.append((String) this.second);
                sb.append(", url=");
                sb.append((RequestUrl) this.first);
                HeaderList headers = (HeaderList) this.third;
                if (headers.size() != 0) {
                    sb.append(", headers=[");
                    IndexedIterator iterator = (IndexedIterator) headers.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        int i2 = i + 1;
                        // i turns negative only after the counter wraps past Integer.MAX_VALUE;
                        // then the overflow helper is called and the loop ends by throwing.
                        if (i < 0) {
                            CollectionChecks.throwIndexOverflow();
                            throw null;
                        }
                        KeyValue header = (KeyValue) next;
                        String name = (String) header.first;
                        String value = (String) header.second;
                        // The separator goes before every header except the first.
                        if (i > 0) {
                            sb.append(", ");
                        }
                        sb.append(name);
                        sb.append(':');
                        sb.append(value);
                        i = i2;
                    }
                    sb.append(']');
                }
                if (!tags.isEmpty()) {
                    sb.append(", tags=");
                    sb.append(tags);
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public EventRecord build() {
        // Collects the name of each missing required field, each with a leading space. second is
        // not checked here and may be null.
        String str = "";
        if (this.first == null) {
            str = " transportName";
        }
        if (this.third == null) {
            str = str.concat(" encodedPayload");
        }
        if (this.fourth == null) {
            str = str.concat(" eventMillis");
        }
        if (this.fifth == null) {
            str = str.concat(" uptimeMillis");
        }
        if (this.sixth == null) {
            str = str.concat(" autoMetadata");
        }
        // Empty means all five checked fields are set, and the record is built from the slots in
        // order first to sixth.
        if (str.isEmpty()) {
            return new EventRecord((String) this.first, (Integer) this.second, (EncodedPayload) this.third, (Long) this.fourth, (Long) this.fifth, (HashMap) this.sixth);
        }
        // Example: with first and fourth null the message is Missing required properties:
        // transportName eventMillis.
        Failures.throwIllegalState("Missing required properties:".concat(str));
        return null;
    }

    /**
     * Finds the period key that matches the player's current position: the first match in queue
     * order, or, only when the queue is empty, playingKey; null when nothing matches.
     */
    public static PeriodKey findMatchingItem(PlayerController player, FrozenList queue, PeriodKey playingKey, TimelinePeriod period) {
        MediaTimeline timeline = player.getCurrentTimeline();
        // Checks the calling thread before playback state is read.
        player.verifyThread();
        int periodIndex;
        // An empty playback timeline gives index 0; otherwise the index of the playing period's
        // uid in that timeline.
        if (player.playbackInfo.timeline.isEmpty()) {
            periodIndex = 0;
        } else {
            PlaybackState state = player.playbackInfo;
            periodIndex = state.timeline.getIndexOfPeriod(state.periodId.uid);
        }
        // uid is null for an empty current timeline; matchesKey then fails for every key, because
        // equals with null returns false.
        Object uid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(periodIndex);
        // During an ad or on an empty timeline there is no next group, so -1. Otherwise the player
        // position goes through TimeUtil.toMicros and is shifted by the period's offset in the
        // window; e.g. 5,000,000 minus an offset of 1,000,000 asks for the group after 4,000,000.
        int nextGroupIndex = (!player.isPlayingAd() && !timeline.isEmpty())
                ? timeline.getPeriod(periodIndex, period, false).groupIndexAfter(TimeUtil.toMicros(player.getPosition()) - period.positionInWindowUs)
                : -1;
        for (int i = 0; i < queue.size(); i++) {
            PeriodKey candidate = (PeriodKey) queue.get(i);
            if (matchesKey(candidate, uid, player.isPlayingAd(), player.currentGroupIndex(), player.currentIndexInGroup(), nextGroupIndex)) {
                return candidate;
            }
        }
        // playingKey is tried only when the queue is empty; a non-empty queue with no match
        // returns null even if playingKey would match.
        if (queue.isEmpty() && playingKey != null) {
            if (matchesKey(playingKey, uid, player.isPlayingAd(), player.currentGroupIndex(), player.currentIndexInGroup(), nextGroupIndex)) {
                return playingKey;
            }
        }
        return null;
    }

    /**
     * mutate first, so the colour filter changes only this drawable and not state it shares with
     * other drawables from the same resource.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable mutated = drawable.mutate();
        if (mode == null) {
            // A null mode falls back to TintManager.DEFAULT_MODE.
            mode = TintManager.DEFAULT_MODE;
        }
        PorterDuffColorFilter filter;
        // Lookups in the shared filter cache are serialized on TintManager.class, one lock object
        // for every caller.
        synchronized (TintManager.class) {
            filter = DrawableCache.getColorFilter(color, mode);
        }
        mutated.setColorFilter(filter);
    }

    /**
     * Maps a drawable resource id to its tint list by testing ids in a fixed order, the first
     * match winning; unknown ids give null. The table checks need second, fifth and sixth to hold
     * int arrays, as set by the int constructor with an id other than 1.
     */
    public ColorStateList getColorStateList(Context context, int resId) {
        if (resId == 2131230740) {
            return MiscUtils.loadColorStateList(context, 2131099669);
        }
        if (resId == 2131230786) {
            return MiscUtils.loadColorStateList(context, 2131099672);
        }
        if (resId == 2131230785) {
            // Three-state list: disabled, checked, then a default for every other state. The order
            // matters because the first matching state spec wins.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeColors.getColorStateList(context, 2130968724);
            // When the theme attribute is itself stateful, its disabled colour and default colour
            // are reused; otherwise the disabled colour is derived with getDisabledColor and the
            // plain colour becomes the default.
            if (thumbColors != null && thumbColors.isStateful()) {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.getColor(context, 2130968717);
                states[2] = ThemeColors.EMPTY_STATE;
                colors[2] = thumbColors.getDefaultColor();
            } else {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = ThemeColors.getDisabledColor(context, 2130968724);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.getColor(context, 2130968717);
                states[2] = ThemeColors.EMPTY_STATE;
                colors[2] = ThemeColors.getColor(context, 2130968724);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == 2131230728) {
            return createColorStateList(context, ThemeColors.getColor(context, 2130968716));
        }
        if (resId == 2131230722) {
            // Base colour 0: disabled and the default state use the derived disabled colour and 0,
            // while pressed and focused use the highlight composited over 0.
            return createColorStateList(context, 0);
        }
        if (resId == 2131230727) {
            return createColorStateList(context, ThemeColors.getColor(context, 2130968714));
        }
        // These two ids share one list.
        if (resId == 2131230781 || resId == 2131230782) {
            return MiscUtils.loadColorStateList(context, 2131099671);
        }
        // The table checks run after the single-id checks, so an id found in both takes the
        // earlier branch.
        if (containsId((int[]) this.second, resId)) {
            return ThemeColors.getColorStateList(context, 2130968719);
        }
        if (containsId((int[]) this.fifth, resId)) {
            return MiscUtils.loadColorStateList(context, 2131099668);
        }
        if (containsId((int[]) this.sixth, resId)) {
            return MiscUtils.loadColorStateList(context, 2131099667);
        }
        if (resId == 2131230778) {
            return MiscUtils.loadColorStateList(context, 2131099670);
        }
        return null;
    }

    /**
     * Builds a three-layer progress drawable from two cached drawables, each turned into a square
     * bitmap of the given dimension; the top layer repeats its bitmap horizontally, so a wide bar
     * shows the icon side by side.
     */
    public static LayerDrawable createProgressDrawable(DrawableCache cache, Context context, int dimenId) {
        BitmapDrawable background;
        BitmapDrawable tiled;
        BitmapDrawable secondary;
        // Side length in pixels for both bitmaps, e.g. 16.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenId);
        Drawable baseDrawable = cache.getDrawable(context, 2131230783);
        Drawable secondaryDrawable = cache.getDrawable(context, 2131230784);
        // A bitmap drawable already exactly that size is reused; anything else, e.g. a 24×24
        // drawable, is drawn into a new 16×16 ARGB_8888 bitmap.
        if ((baseDrawable instanceof BitmapDrawable) && baseDrawable.getIntrinsicWidth() == dimensionPixelSize && baseDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            background = (BitmapDrawable) baseDrawable;
            // The tiled layer wraps the same bitmap in its own drawable, so its tile mode does not
            // change the background layer.
            tiled = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            baseDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            baseDrawable.draw(canvas);
            background = new BitmapDrawable(bitmap);
            tiled = new BitmapDrawable(bitmap);
        }
        // Only the X axis repeats; vertically the bitmap keeps its size.
        tiled.setTileModeX(Shader.TileMode.REPEAT);
        if ((secondaryDrawable instanceof BitmapDrawable) && secondaryDrawable.getIntrinsicWidth() == dimensionPixelSize && secondaryDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            secondary = (BitmapDrawable) secondaryDrawable;
        } else {
            Bitmap secondaryBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas secondaryCanvas = new Canvas(secondaryBitmap);
            secondaryDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            secondaryDrawable.draw(secondaryCanvas);
            secondary = new BitmapDrawable(secondaryBitmap);
        }
        // Layer order sets drawing order: background at the bottom, progress on top.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondary, tiled});
        // These ids let a progress bar find the layers it clips to the primary and secondary
        // progress.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Maps key to the given timeline when that timeline knows the key's period uid. Otherwise it
     * reuses the timeline stored for the key in third by the last refreshState. Null keys, and
     * keys found in neither place, are skipped.
     */
    public void addEntryIfPresent(MapBuilder builder, PeriodKey key, MediaTimeline timeline) {
        if (key != null) {
            if (timeline.getIndexOfPeriod(key.uid) != -1) {
                builder.put(key, timeline);
                return;
            }
            // Fall back to the timeline remembered for this period.
            MediaTimeline cached = (MediaTimeline) ((RegularMap) this.third).get(key);
            if (cached != null) {
                builder.put(key, cached);
            }
        }
    }

    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean containsId(int[] ids, int id) {
        for (int candidate : ids) {
            if (candidate == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Four states in order: disabled, pressed, focused, then EMPTY_STATE as the catch-all. The
     * first matching spec wins, so the catch-all must stay last.
     */
    public static ColorStateList createColorStateList(Context context, int color) {
        // Pressed and focused both use the highlight composited over the base colour.
        int highlight = ThemeColors.getColor(context, 2130968718);
        int disabled = ThemeColors.getDisabledColor(context, 2130968716);
        return new ColorStateList(
                new int[][]{ThemeColors.DISABLED_STATE, ThemeColors.PRESSED_STATE, ThemeColors.FOCUSED_STATE, ThemeColors.EMPTY_STATE},
                new int[]{disabled, ColorMath.compositeColors(highlight, color), ColorMath.compositeColors(highlight, color), color});
    }

    /**
     * Copies the request role (id 7) into a new builder: url, method and body by reference, and
     * headers through toBuilder. Tags go into a fresh LinkedHashMap that keeps insertion order, so
     * changes to the builder's tags leave this request's map alone.
     */
    public PlayerChannelHandler buildRequest() {
        LinkedHashMap tags;
        PlayerChannelHandler builder = new PlayerChannelHandler(0);
        builder.source = this.first;
        builder.method = this.second;
        builder.body = this.fourth;
        Map map = (Map) this.fifth;
        // An empty map gets a new empty LinkedHashMap instead of a copy.
        if (map.isEmpty()) {
            tags = new LinkedHashMap();
        } else {
            tags = new LinkedHashMap(map);
        }
        builder.sessions = tags;
        builder.requestParams = ((HeaderList) this.third).toBuilder();
        return builder;
    }

    /**
     * Rebuilds the period-to-timeline map in third for the period role (id 3). second is the
     * queue, and fourth, fifth and sixth are single period keys. Each key is offered once, and a
     * key absent from the new timeline keeps the timeline stored under it in the previous map.
     */
    public void refreshState(MediaTimeline timeline) {
        MapBuilder builder = new MapBuilder(4);
        // With a queue, every queued key is added, then fourth unless the queue already holds it.
        if (!((FrozenList) this.second).isEmpty()) {
            int i = 0;
            while (i < ((FrozenList) this.second).size()) {
                addEntryIfPresent(builder, (PeriodKey) ((FrozenList) this.second).get(i), timeline);
                i++;
            }
            if (!((FrozenList) this.second).contains(this.fourth)) {
                addEntryIfPresent(builder, (PeriodKey) this.fourth, timeline);
            }
        } else {
            // Without a queue: fifth, then sixth if it differs from fifth, then fourth if it
            // differs from both. E.g. when all three are equal, only one entry is added.
            addEntryIfPresent(builder, (PeriodKey) this.fifth, timeline);
            if (!Objects.equals(this.sixth, this.fifth)) {
                addEntryIfPresent(builder, (PeriodKey) this.sixth, timeline);
            }
            if (!Objects.equals(this.fourth, this.fifth) && !Objects.equals(this.fourth, this.sixth)) {
                addEntryIfPresent(builder, (PeriodKey) this.fourth, timeline);
            }
        }
        // The old map stays readable through third until this line, which the fallback in
        // addEntryIfPresent relies on during the loop above.
        this.third = builder.build();
    }

    /**
     * Adds an entry to the autoMetadata map in sixth, overwriting an existing key; throws an
     * illegal-state error while that map is unset.
     */
    public void putMetadata(String key, String value) {
        HashMap hashMap = (HashMap) this.sixth;
        if (hashMap != null) {
            hashMap.put(key, value);
        } else {
            Failures.throwIllegalState("Property \"autoMetadata\" has not been set");
        }
    }

    /**
     * Passes a permission result to each PermissionManager in second. Returns true once any
     * manager has taken non-empty results for request code 24; other codes, empty results and
     * managers without a results map do not set it.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PermissionManager manager : (HashSet<PermissionManager>) this.second) {
            handledHere: {
                // Any other request code only resets this manager's pending count to 0.
                if (requestCode != 24) {
                    manager.pendingRequestCount = 0;
                } else if (manager.results != null) {
                    if (permissions.length != 0 || grantResults.length != 0) {
                        List asList = Arrays.asList(permissions);
                        // Calendar permissions are handled before the main loop. The write status
                        // is stored under 36, and when read is present too, strictestStatus of the
                        // two is stored under 37 and 0.
                        int writeIndex = asList.indexOf("android.permission.WRITE_CALENDAR");
                        if (writeIndex >= 0) {
                            int writeStatus = MiscUtils.toPermissionStatus(manager.activity, "android.permission.WRITE_CALENDAR", grantResults[writeIndex]);
                            manager.results.put(36, writeStatus);
                            int readIndex = asList.indexOf("android.permission.READ_CALENDAR");
                            if (readIndex >= 0) {
                                int readStatus = MiscUtils.toPermissionStatus(manager.activity, "android.permission.READ_CALENDAR", grantResults[readIndex]);
                                // Full calendar access reports the stricter of both statuses.
                                HashSet statuses = new HashSet<>();
                                statuses.add(writeStatus);
                                statuses.add(readStatus);
                                Integer combined = MiscUtils.strictestStatus(statuses);
                                manager.results.put(37, combined);
                                manager.results.put(0, combined);
                            }
                        }
                        // Every other permission maps to a group number; unknown names get 20 and
                        // are ignored.
                        for (int index = 0; index < permissions.length; index++) {
                            String permission = permissions[index];
                            if (!permission.equals("android.permission.WRITE_CALENDAR") && !permission.equals("android.permission.READ_CALENDAR")) {
                                int group;
                                switch (permission) {
                                    case "android.permission.READ_SMS":
                                    case "android.permission.RECEIVE_WAP_PUSH":
                                    case "android.permission.RECEIVE_MMS":
                                    case "android.permission.RECEIVE_SMS":
                                    case "android.permission.SEND_SMS":
                                        group = 13;
                                        break;
                                    case "android.permission.READ_CALENDAR":
                                    case "android.permission.WRITE_CALENDAR":
                                        group = 0;
                                        break;
                                    case "android.permission.POST_NOTIFICATIONS":
                                        group = 17;
                                        break;
                                    case "android.permission.READ_CALL_LOG":
                                    case "android.permission.READ_PHONE_NUMBERS":
                                    case "android.permission.READ_PHONE_STATE":
                                    case "android.permission.CALL_PHONE":
                                    case "android.permission.WRITE_CALL_LOG":
                                    case "android.permission.USE_SIP":
                                    case "com.android.voicemail.permission.ADD_VOICEMAIL":
                                        group = 8;
                                        break;
                                    case "android.permission.ACCESS_FINE_LOCATION":
                                    case "android.permission.ACCESS_COARSE_LOCATION":
                                        group = 3;
                                        break;
                                    case "android.permission.MANAGE_EXTERNAL_STORAGE":
                                        group = 22;
                                        break;
                                    case "android.permission.ACCESS_NOTIFICATION_POLICY":
                                        group = 27;
                                        break;
                                    case "android.permission.SYSTEM_ALERT_WINDOW":
                                        group = 23;
                                        break;
                                    case "android.permission.BODY_SENSORS":
                                        group = 12;
                                        break;
                                    case "android.permission.NEARBY_WIFI_DEVICES":
                                        group = 31;
                                        break;
                                    case "android.permission.BLUETOOTH_CONNECT":
                                        group = 30;
                                        break;
                                    case "android.permission.READ_EXTERNAL_STORAGE":
                                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                                        group = 15;
                                        break;
                                    case "android.permission.READ_MEDIA_IMAGES":
                                        group = 9;
                                        break;
                                    case "android.permission.WRITE_CONTACTS":
                                    case "android.permission.GET_ACCOUNTS":
                                    case "android.permission.READ_CONTACTS":
                                        group = 2;
                                        break;
                                    case "android.permission.BODY_SENSORS_BACKGROUND":
                                        group = 35;
                                        break;
                                    case "android.permission.CAMERA":
                                        group = 1;
                                        break;
                                    case "android.permission.READ_MEDIA_AUDIO":
                                        group = 33;
                                        break;
                                    case "android.permission.READ_MEDIA_VIDEO":
                                        group = 32;
                                        break;
                                    case "android.permission.SCHEDULE_EXACT_ALARM":
                                        group = 34;
                                        break;
                                    case "android.permission.BLUETOOTH_ADVERTISE":
                                        group = 29;
                                        break;
                                    case "android.permission.REQUEST_INSTALL_PACKAGES":
                                        group = 24;
                                        break;
                                    case "android.permission.ACTIVITY_RECOGNITION":
                                        group = 19;
                                        break;
                                    case "android.permission.RECORD_AUDIO":
                                        group = 7;
                                        break;
                                    case "android.permission.ACCESS_BACKGROUND_LOCATION":
                                        group = 4;
                                        break;
                                    case "android.permission.BLUETOOTH_SCAN":
                                        group = 28;
                                        break;
                                    case "android.permission.ACCESS_MEDIA_LOCATION":
                                        group = 18;
                                        break;
                                    default:
                                        group = 20;
                                        break;
                                }
                                if (group != 20) {
                                    int grantResult = grantResults[index];
                                    // Group 8 covers several permissions: each new status is
                                    // merged with the stored one by strictestStatus, so the stored
                                    // value reflects all of them seen so far.
                                    if (group == 8) {
                                        Integer previous = (Integer) manager.results.get(8);
                                        Integer status = MiscUtils.toPermissionStatus(manager.activity, permission, grantResult);
                                        HashSet statuses = new HashSet<>();
                                        statuses.add(previous);
                                        statuses.add(status);
                                        manager.results.put(8, MiscUtils.strictestStatus(statuses));
                                    } else if (group == 7) {
                                        if (!manager.results.containsKey(7)) {
                                            manager.results.put(7, MiscUtils.toPermissionStatus(manager.activity, permission, grantResult));
                                        }
                                        if (!manager.results.containsKey(14)) {
                                            manager.results.put(14, MiscUtils.toPermissionStatus(manager.activity, permission, grantResult));
                                        }
                                    } else if (group == 4) {
                                        int status = MiscUtils.toPermissionStatus(manager.activity, permission, grantResult);
                                        if (!manager.results.containsKey(4)) {
                                            manager.results.put(4, status);
                                        }
                                    } else if (group == 3) {
                                        int status = MiscUtils.toPermissionStatus(manager.activity, permission, grantResult);
                                        if (Build.VERSION.SDK_INT < 29 && !manager.results.containsKey(4)) {
                                            manager.results.put(4, status);
                                        }
                                        if (!manager.results.containsKey(5)) {
                                            manager.results.put(5, status);
                                        }
                                        manager.results.put(group, status);
                                    } else if (group != 9 && group != 32) {
                                        if (!manager.results.containsKey(group)) {
                                            manager.results.put(group, MiscUtils.toPermissionStatus(manager.activity, permission, grantResult));
                                        }
                                    } else {
                                        // Groups 9 and 32 ignore the grant result and ask the
                                        // manager for the current status.
                                        manager.results.put(group, manager.determineStatus(group));
                                    }
                                }
                            }
                        }
                        // The pending count drops by the number of results, and the reply goes out
                        // only when it reaches exactly 0. Example: 3 pending and 2 results leave 1
                        // and no reply; a later single result reaches 0 and sends the map.
                        int remaining = manager.pendingRequestCount -= grantResults.length;
                        ResultWrapper callback = manager.callback;
                        if (callback != null && remaining == 0) {
                            ((ChannelResult) callback.result).success(manager.results);
                        }
                        break handledHere;
                    }
                    // Empty arrays for code 24 reset the count and log a warning instead of
                    // replying.
                    manager.pendingRequestCount = 0;
                    Log.w("permissions_handler", "onRequestPermissionsResult is called without results. This is probably caused by interfering request codes. If you see this error, please file an issue in flutter-permission-handler, including a list of plugins used by this application: https://github.com/Baseflow/flutter-permission-handler/issues");
                }
                if (!handled) {
                    continue;
                }
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Copies bytes start to end, inclusive, of the stream's file to output, one piece at a time,
     * waiting for each piece to download. Returns early after a 180 s stall, when sixth no longer
     * holds this stream, or on a read of zero or fewer bytes.
     */
    public void streamTorrentFile(ActiveStream stream, OutputStream output, long start, long end) throws IOException, InterruptedException {
        TorrentInfo info = stream.info;
        torrent_handle handle = stream.handle.handle;
        TorrentFiles files = info.files();
        torrent_info ti = info.nativeInfo;
        // Piece numbers count across the whole torrent, so the file's offset within the torrent is
        // needed to map file positions to pieces.
        long pieceLength = libtorrent_jni.torrent_info_piece_length(ti.swigCPtr, ti);
        int fileIdx = stream.fileIndex;
        file_storage fs = files.storage;
        long fileOffset = libtorrent_jni.file_storage_file_offset(fs.swigCPtr, fs, fileIdx);
        int numPieces = libtorrent_jni.torrent_info_num_pieces(ti.swigCPtr, ti);

        try (RandomAccessFile raf = new RandomAccessFile((File) stream.file, "r")) {
            // 256 KiB buffer; no single read exceeds it.
            byte[] buf = new byte[1 << 18];
            while (start <= end) {
                // Example: offset 1,000,000, piece length 262,144 and start 0 give piece 3
                // (1,000,000 / 262,144 = 3.8, truncated).
                int globalPiece = (int) ((fileOffset + start) / pieceLength);
                // Ask for the next pieces with growing deadlines.
                for (int i = 0; i < 24; i++) {
                    int pi = globalPiece + i;
                    if (pi >= numPieces) break;
                    if (!libtorrent_jni.torrent_handle_have_piece(handle.swigCPtr, handle, pi)) {
                        // The deadline grows by 400 ms per step, from 800 ms for the current piece
                        // to 10,000 ms for the 24th; pieces already held get none.
                        libtorrent_jni.torrent_handle_set_piece_deadline__SWIG_1(handle.swigCPtr, handle, pi, 800 + i * 400);
                    }
                }
                // Wait for the current piece, giving up on timeout or when another stream took over.
                int waited = 0;
                // Polls every 150 ms; the 1201st poll pushes the wait past 180,000 ms and gives
                // up.
                while (!libtorrent_jni.torrent_handle_have_piece(handle.swigCPtr, handle, globalPiece)) {
                    Thread.sleep(150);
                    waited += 150;
                    if (waited > 180_000) return;
                    // Reference comparison: a new start or releaseSession replaces or clears
                    // sixth, and this loop then stops feeding the old stream.
                    if (this.sixth != stream) return;
                }
                // The read ends at the earliest of end, the last byte of this piece in file
                // coordinates, and the buffer size. Continuing the example: 262,144 × 4 −
                // 1,000,000 − 1 = 48,575, so 48,576 bytes are read.
                long pieceEnd = Math.min(end, Math.min(pieceLength * (globalPiece + 1) - fileOffset - 1, start + buf.length - 1));
                int toRead = (int) (pieceEnd - start + 1);
                // start is a position within the file, so it is also the seek offset in the local
                // file.
                raf.seek(start);
                int read = raf.read(buf, 0, toRead);
                // A return of 0 or -1 ends the stream, e.g. when the file on disk is shorter than
                // expected.
                if (read <= 0) return;
                output.write(buf, 0, read);
                // Advances by what was actually read, which may be less than asked; the next round
                // recomputes the piece.
                start += read;
            }
        }
    }

    /**
     * Starts streaming one file of the torrent with the given hex info hash and returns a loopback
     * URL for it, or throws when the torrent cannot be added, gives no metadata in time, or has an
     * unsafe path.
     */
    public String serveTorrentFile(String magnetHex, List<String> trackers, int wantedFileIndex) throws Exception {
        // Any stream already published is released first, so its torrent is removed before a new
        // one is added.
        releaseSession();
        TorrentSessionHolder holder;
        // The session holder is created and started once, under the lock, and reused by later
        // calls.
        synchronized (this) {
            holder = (TorrentSessionHolder) this.fourth;
            if (holder == null) {
                holder = new TorrentSessionHolder();
                holder.start();
                this.fourth = holder;
            }
        }
        // Downloads go under cache/torrents; this folder is also the base for the path check
        // below.
        File torrentsDir = new File(((Context) this.first).getCacheDir(), "torrents");
        torrentsDir.mkdirs();

        StringBuilder mb = new StringBuilder("magnet:?xt=urn:btih:").append(magnetHex);
        // The magnet carries only the trackers ListUtils.take(12, trackers) returns, each
        // URL-encoded; every tracker is added to the handle later anyway.
        for (String tracker : (List<String>) ListUtils.take(12, trackers)) {
            mb.append("&tr=").append(URLEncoder.encode(tracker, "UTF-8"));
        }
        String magnet = mb.toString();
        // STREAMING is OR-ed into the add parameters and set again on the handle once metadata is
        // known.
        torrent_flags_t flags = StreamFlags.STREAMING;
        session activeSession = holder.session;

        // Without a native session the add step is skipped; the lookup below then finds nothing
        // and the call fails with the could-not-be-added error.
        if (activeSession != null) {
            long errorPtr = libtorrent_jni.new_error_code();
            error_code error = new error_code();
            // The Java wrapper owns the native error_code and frees it.
            error.swigCMemOwn = true;
            error.swigCPtr = errorPtr;
            long paramsPtr = libtorrent_jni.parse_magnet_uri(magnet, errorPtr, error);
            add_torrent_params atp = new add_torrent_params(paramsPtr, true);
            // A nonzero error value means the magnet failed to parse; its message becomes an
            // illegal-argument error.
            if (libtorrent_jni.error_code_value(error.swigCPtr, error) != 0) {
                Failures.throwIllegalArgument(libtorrent_jni.error_code_message(error.swigCPtr, error));
                return null;
            }

            long infoHashesPtr = libtorrent_jni.add_torrent_params_info_hashes_get(atp.swigCPtr, atp);
            info_hash_t info;
            if (infoHashesPtr == 0L) {
                info = null;
            } else {
                info = new info_hash_t();
                info.swigCPtr = infoHashesPtr;
            }
            // get_best picks the hash that identifies the torrent in the session lookup.
            sha1_hash hash = new sha1_hash(libtorrent_jni.info_hash_t_get_best(info.swigCPtr, info));

            session_handle sessionHandle = holder.session;
            long handlePtr = libtorrent_jni.session_handle_find_torrent__SWIG_0(sessionHandle.swigCPtr, sessionHandle, hash.swigCPtr, hash);
            torrent_handle handle = new torrent_handle();
            handle.swigCMemOwn = true;
            handle.swigCPtr = handlePtr;
            // Only a torrent not yet in the session is added; an existing one is reused as it is.
            if (!libtorrent_jni.torrent_handle_is_valid(handlePtr, handle)) {
                libtorrent_jni.add_torrent_params_save_path_set(atp.swigCPtr, atp, torrentsDir.getAbsolutePath());
                // An empty name is replaced with the hex hash, so the saved data gets a name.
                if ("".equals(libtorrent_jni.add_torrent_params_name_get(atp.swigCPtr, atp))) {
                    libtorrent_jni.add_torrent_params_name_set(atp.swigCPtr, atp, libtorrent_jni.sha1_hash_to_hex(hash.swigCPtr, hash));
                }
                long flagsPtr = libtorrent_jni.add_torrent_params_flags_get(atp.swigCPtr, atp);
                torrent_flags_t currentFlags;
                if (flagsPtr == 0L) {
                    currentFlags = null;
                } else {
                    currentFlags = new torrent_flags_t(flagsPtr, false);
                }
                // Flags already in the parameters are kept, and STREAMING is added by bitwise OR.
                long combinedPtr = libtorrent_jni.torrent_flags_t_or_(currentFlags.swigCPtr, currentFlags, flags == null ? 0L : flags.swigCPtr, flags);
                torrent_flags_t combined = new torrent_flags_t(combinedPtr, true);
                libtorrent_jni.add_torrent_params_flags_set(atp.swigCPtr, atp, combined.swigCPtr, combined);
                session_handle addHandle = holder.session;
                // The add call does not wait; the torrent is looked up again below using the hash
                // parsed from magnetHex.
                libtorrent_jni.session_handle_async_add_torrent(addHandle.swigCPtr, addHandle, atp.swigCPtr, atp);
            }
        }

        // magnetHex needs an even number of hex digits, each pair giving one byte. Example: digit
        // values 10 and 11 give (10 << 4) | 11 = 171, stored as byte -85.
        byte[] hashBytes = new byte[magnetHex.length() >> 1];
        for (int i = 0, j = 0; i < magnetHex.length(); i += 2) {
            int higherBits = HexUtil.digitValue(magnetHex.charAt(i), i);
            int lowerBits = HexUtil.digitValue(magnetHex.charAt(i + 1), i + 1);
            hashBytes[j++] = (byte) (((higherBits << 4) | lowerBits) & 0xff);
        }
        // Only a 40-digit hash, i.e. 20 bytes, is accepted.
        if (hashBytes.length != 20) { Failures.throwIllegalArgument("bytes array must be of length 20"); return null; }

        byte_vector infoHash = new byte_vector();
        for (int idx = 0; idx < hashBytes.length; idx++) infoHash.f(hashBytes[idx]);
        sha1_hash sha1 = new sha1_hash(libtorrent_jni.new_sha1_hash__SWIG_2(infoHash.swigCPtr, infoHash));

        TorrentHandleRef torrent = null;
        if (holder.session != null) {
            session_handle sessionHandle = holder.session;
            long handlePtr = libtorrent_jni.session_handle_find_torrent__SWIG_0(sessionHandle.swigCPtr, sessionHandle, sha1.swigCPtr, sha1);
            torrent_handle handle = new torrent_handle();
            handle.swigCMemOwn = true;
            handle.swigCPtr = handlePtr;
            // A handle that is not valid leaves torrent null and leads to the exception below.
            if (libtorrent_jni.torrent_handle_is_valid(handlePtr, handle)) {
                torrent = new TorrentHandleRef(handle);
            }
        }

        if (torrent == null) throw new Exception("The torrent could not be added");

        // Every tracker is added on the handle; a failure for one tracker is ignored so the rest
        // are still added.
        for (String tracker : trackers) {
            try {
                long entryPtr = libtorrent_jni.new_announce_entry__SWIG_2(tracker);
                announce_entry entry = new announce_entry();
                entry.swigCMemOwn = true;
                entry.swigCPtr = entryPtr;
                torrent_handle th = torrent.handle;
                libtorrent_jni.torrent_handle_add_tracker(th.swigCPtr, th, entryPtr, entry);
            } catch (Exception ignored) {}
        }

        // Wait until the torrent metadata is known.
        long deadline = System.currentTimeMillis() + 75_000;
        TorrentInfo ti = null;
        // Polls every 300 ms for up to 75 s until the handle has a torrent_info, which appears
        // once metadata has been fetched.
        while (System.currentTimeMillis() < deadline) {
            torrent_handle th = torrent.handle;
            if (libtorrent_jni.torrent_handle_is_valid(th.swigCPtr, th)) {
                long infoPtr = libtorrent_jni.torrent_handle_torrent_file_ptr(th.swigCPtr, th);
                torrent_info nativeInfo;
                if (infoPtr == 0L) {
                    nativeInfo = null;
                } else {
                    nativeInfo = new torrent_info();
                    nativeInfo.swigCPtr = infoPtr;
                }
                ti = nativeInfo != null ? new TorrentInfo(15, nativeInfo) : null;
            } else {
                ti = null;
            }
            if (ti != null) break;
            Thread.sleep(300);
        }
        // A torrent that gives no stream is removed again, so it does not go on downloading.
        if (ti == null) {
            holder.remove(torrent);
            throw new Exception("No peers answered for this torrent");
        }

        TorrentFiles files = ti.files();
        int fileIdx = wantedFileIndex;
        chooseFile: {
            // A requested index is kept only if it lies between 0 and the file count minus one;
            // anything else, including -1, falls back to the largest file.
            if (fileIdx >= 0) {
                file_storage fs = files.storage;
                if (fileIdx < libtorrent_jni.file_storage_num_files(fs.swigCPtr, fs)) {
                    break chooseFile;
                }
            }
            // Fall back to the largest file of the torrent.
            file_storage fs = files.storage;
            Object bestFile = null;
            // Scans indices 0 to count minus one, keeping the biggest file. Ties keep the lower
            // index, because only a strictly larger size replaces it; e.g. sizes 10, 50, 50 choose
            // index 1.
            RangeIterator candidates = (RangeIterator) Ranges.until(0, libtorrent_jni.file_storage_num_files(fs.swigCPtr, fs)).iterator();
            if (candidates.hasMore) {
                bestFile = candidates.next();
                if (candidates.hasMore) {
                    file_storage sizeStorage = files.storage;
                    long bestSize = libtorrent_jni.file_storage_file_size(sizeStorage.swigCPtr, sizeStorage, ((Number) bestFile).intValue());
                    do {
                        Object candidate = candidates.next();
                        file_storage candidateStorage = files.storage;
                        long size = libtorrent_jni.file_storage_file_size(candidateStorage.swigCPtr, candidateStorage, ((Number) candidate).intValue());
                        if (bestSize < size) {
                            bestFile = candidate;
                            bestSize = size;
                        }
                    } while (candidates.hasMore);
                }
            }
            Integer best = (Integer) bestFile;
            // With no files, bestFile stays null and index 0 is used.
            fileIdx = (best != null) ? best : 0;
        }

        FilePriority ignore = FilePriority.IGNORE;
        file_storage countStorage = files.storage;
        int fileCount = libtorrent_jni.file_storage_num_files(countStorage.swigCPtr, countStorage);
        // Every file starts as IGNORE, so only the chosen file is downloaded.
        FilePriority[] wanted = new FilePriority[fileCount];
        for (int j = 0; j < fileCount; j++) {
            wanted[j] = ignore;
        }

        wanted[fileIdx] = FilePriority.TOP_PRIORITY;
        torrent_handle priorityHandle = torrent.handle;
        byte_vector priorityList = new byte_vector();
        // Priorities go to libtorrent as one value per file, in file order.
        for (int j = 0; j < fileCount; j++) priorityList.f(wanted[j].value);
        libtorrent_jni.torrent_handle_prioritize_files_ex(priorityHandle.swigCPtr, priorityHandle, priorityList.swigCPtr, priorityList);

        torrent_handle flagHandle = torrent.handle;
        // Sets STREAMING on the handle itself, which also covers torrents that were already in the
        // session and were not added with these flags.
        libtorrent_jni.torrent_handle_set_flags__SWIG_1(flagHandle.swigCPtr, flagHandle, flags == null ? 0L : flags.swigCPtr, flags);

        file_storage fs = files.storage;
        String relPath = libtorrent_jni.file_storage_file_path__SWIG_1(fs.swigCPtr, fs, fileIdx);
        File videoFile = new File(torrentsDir, relPath);
        // Canonical paths resolve .. and links. The trailing separator stops a sibling folder such
        // as torrentsX from passing the prefix test.
        String basePath = torrentsDir.getCanonicalPath() + File.separator;
        if (!videoFile.getCanonicalPath().startsWith(basePath)) {
            // The torrent is removed before throwing, so it stops downloading.
            holder.remove(torrent);
            throw new Exception("The torrent file path is outside the download folder");
        }
        // Published under the lock. A stream that an overlapping start published meanwhile is
        // released first, unless it streams this same torrent, so no torrent is left behind.
        synchronized (this) {
            ActiveStream previous = (ActiveStream) this.sixth;
            torrent_handle published = torrent.handle;
            if (previous != null && !libtorrent_jni.torrent_handle_op_eq(previous.handle.handle.swigCPtr, previous.handle.handle, published.swigCPtr, published)) {
                // releaseSession also locks this; the lock is re-entrant, so this call does not
                // block.
                releaseSession();
            }
            // This new ActiveStream is what streamTorrentFile compares against to see that it has
            // been replaced.
            this.sixth = new ActiveStream(fileIdx, torrent, ti, videoFile);
        }

        int port;
        // One server socket per instance, created lazily under the lock; later calls reuse its
        // port.
        synchronized (this) {
            ServerSocket socket = (ServerSocket) this.fifth;
            if (socket != null) {
                port = socket.getLocalPort();
            } else {
                InetAddress addr = InetAddress.getByName("127.0.0.1");
                // Port 0 lets the system pick a free port, with a backlog of 16; binding to
                // loopback keeps other devices from connecting.
                socket = new ServerSocket(0, 16, addr);
                this.fifth = socket;
                Thread thread = new Thread(new SocketRunnable(22, socket, this));
                // Daemon thread, so it does not keep the process alive.
                thread.setDaemon(true);
                thread.start();
                port = socket.getLocalPort();
            }
        }
        // Only the file's own name goes into the URL path, with spaces replaced by underscores.
        String fileName = TextUtil.replace(videoFile.getName(), " ", "_");
        return "http://127.0.0.1:" + port + "/torrent/" + fileName;
    }

    /**
     * Removes the published stream's torrent from the session and clears sixth. Removal errors are
     * swallowed, so the slot is cleared even then; the method locks this, like the publish step in
     * serveTorrentFile.
     */
    public synchronized void releaseSession() {
        ActiveStream stream = (ActiveStream) this.sixth;
        if (stream != null) {
            try {
                TorrentSessionHolder holder = (TorrentSessionHolder) this.fourth;
                if (holder != null) {
                    holder.remove(stream.handle);
                }
            } catch (Exception ignored) {
            }
        }
        this.sixth = null;
    }

    /**
     * A key matches when its uid equals uid and, during an ad, its group and index in group match
     * the playing ad. Outside an ad the key must have group -1 and the same next group index; e.g.
     * with nextGroupIndex 2, a key with group -1 and nextGroupIndex 2 matches.
     */
    public static boolean matchesKey(PeriodKey key, Object uid, boolean playingAd, int groupIndex, int indexInGroup, int nextGroupIndex) {
        int keyGroup = key.groupIndex;
        if (!key.uid.equals(uid)) {
            return false;
        }
        return (playingAd && keyGroup == groupIndex && key.indexInGroup == indexInGroup) || (!playingAd && keyGroup == -1 && key.nextGroupIndex == nextGroupIndex);
    }

    /**
     * Request role (id 7): these are the slots toString and buildRequest read.
     */
    public PluginDispatcher(RequestUrl url, String method, HeaderList headers, BodyContent body, Map tags) {
        classId = 7;
        this.first = url;
        this.second = method;
        this.third = headers;
        this.fourth = body;
        this.fifth = tags;
    }

    /**
     * Torrent plugin role (id 8): the main-looper handler goes in second and the executor for
     * channel calls in third. fourth, fifth and sixth start null and are filled lazily by
     * serveTorrentFile.
     */
    public PluginDispatcher(Context context, ChannelMessenger messenger) {
        classId = 8;
        this.first = context;
        this.second = new Handler(Looper.getMainLooper());
        this.third = Executors.newCachedThreadPool();
        // Calls may arrive once this handler is registered, so every slot it needs is set before
        // this line.
        new MessageChannel(messenger, "breeze/torrent").setCallHandler(this);
    }

    /**
     * Scopes role (id 2): required scopes in first, the full scope set in second, the two names in
     * third and fourth, SignInOptions.DEFAULT in fifth.
     */
    public PluginDispatcher(Set scopes, String packageName, String className) {
        classId = 2;
        Set requiredScopes;
        // Null scopes become an empty set; otherwise first is an unmodifiable view of the caller's
        // set.
        if (scopes == null) {
            requiredScopes = Collections.EMPTY_SET;
        } else {
            requiredScopes = Collections.unmodifiableSet(scopes);
        }
        this.first = requiredScopes;
        // overrides is always empty here, so the loop body below never runs and second becomes an
        // unmodifiable copy of the required scopes.
        Map overrides = Collections.EMPTY_MAP;
        this.third = packageName;
        this.fourth = className;
        this.fifth = SignInOptions.DEFAULT;
        HashSet allScopes = new HashSet<>(requiredScopes);
        Iterator iterator = overrides.values().iterator();
        if (iterator.hasNext()) {
            iterator.next();
            Assertions.unreachable();
            throw null;
        }
        this.second = Collections.unmodifiableSet(allScopes);
    }

    /**
     * Codec role (id 6): stores the six configuration objects in the slots in argument order.
     */
    public PluginDispatcher(CodecInfo codecInfo, MediaFormat mediaFormat, Format format, Surface surface, MediaCrypto crypto, CodecOptions options) {
        classId = 6;
        this.first = codecInfo;
        this.second = mediaFormat;
        this.third = format;
        this.fourth = surface;
        this.fifth = crypto;
        this.sixth = options;
    }

    /**
     * Id 5: the backend goes in first and Defaults.INSTANCE in sixth; the other slots stay null.
     */
    public PluginDispatcher(Backend backend) {
        classId = 5;
        this.first = backend;
        this.sixth = Defaults.INSTANCE;
    }

    /**
     * Id 4: five empty sets, of which second is the PermissionManager set read by
     * onRequestPermissionsResult; the activity goes in first.
     */
    public PluginDispatcher(Activity activity, ActivityLifecycle lifecycle) {
        classId = 4;
        this.second = new HashSet<>();
        this.third = new HashSet<>();
        this.fourth = new HashSet<>();
        this.fifth = new HashSet<>();
        this.sixth = new HashSet<>();
        this.first = activity;
        new HiddenLifecycleReference(lifecycle);
    }

    /**
     * Period role (id 3): starts with an empty queue and an empty map, the state that refreshState
     * reads and replaces.
     */
    public PluginDispatcher(TimelinePeriod period) {
        classId = 3;
        this.first = period;
        this.second = ArrayFrozenList.EMPTY;
        this.third = RegularMap.EMPTY;
    }
}
