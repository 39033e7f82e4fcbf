package R;

import kotlin.Pair;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.Window;

import bits.BitReader;

import callbacks.Callback;

import codec.CodecDescriptor;
import codec.CodecQueryException;
import codec.CodecSelector;
import codec.DecoderSelector;
import codec.PerformancePoints;

import collections.CollectionSizes;
import collections.ListUtils;
import collections.Maps;

import comparison.CallbackSet;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.cover.ApiClient;
import app.cover.HitRecord;
import app.cover.HotCode;
import app.cover.HotSite;

import events.Event;

import feed.HomeFeed;

import app.messages.MappingFunction;

import http.BytesBody;
import http.CipherSuiteType;
import http.ContentType;
import http.TlsHandshake;
import e2.B_2;

import httpsupport.DateConstants;

import immutable.ItemList;

import insets.ApplyInsetsListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import media.FormatBuilder;
import media.MimeTypeUtils;
import media.TrackFormat;

import app.media2.ItemKind;
import app.media2.MediaServerItem;
import app.media2.MediaSession;
import app.media2.MediaSubtitleTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import app.playback.Danmaku;

import ranges.NumberRange;

import sequences.Sequences;
import sequences.ValueSupplier;

import common.CueComparator;

import app.stream.PostTask;
import stream.StreamLog;
import app.stream.SourceAdapter;
import app.stream.TimeoutSink;

import app.common.Counts;

import app.lookup.MediaHintParser;
import app.lookup.NoneResult;
import app.lookup.PendingResult;
import app.lookup.LookupResult;
import app.lookup.ReadyResult;
import app.lookup.UnavailableResult;

import support.MiscUtils;

import text.IntParsing;
import text.StringUtils;
import text.StringUtils2;
import kotlin.text.Charsets;

import threading.BlockingCondition;
import threading.MainDispatcher;

import tracing.TraceSupport;

import app.ui.DismissAction;
import app.ui.HomePage;


/** 通用静态工具方法。 */
public abstract class CommonUtils {
    /**
     * Cached audio service handed out by getAudioManager. On a background looper thread that
     * method reads this field after the main-thread task has finished, and it requires the field
     * to be non-null by then.
     */
    public static AudioManager audioManager;
    /**
     * Value of the Trace.TRACE_TAG_APP field, read by reflection together with tagEnabledMethod.
     * It is meaningful only once tagEnabledMethod is non-null.
     */
    public static long traceTag;
    /**
     * Reflective handle to Trace.isTagEnabled, looked up lazily on systems below API 29. A null
     * value means the lookup has not succeeded yet, so isTracingEnabled retries it on the next
     * call.
     */
    public static Method tagEnabledMethod;
    public static volatile boolean initialized;
    public static SharedPreferences preferences;
    /** The home shortcuts (a List of app.cover.Site) from the visited sites; set by MainActivity. */
    public static kotlin.jvm.functions.Function0 homeSites;

    /**
     * Accepts both Java whitespace and Unicode space separators. For example, the no-break space
     * U+00A0 is a space char but not whitespace, so only the second test catches it.
     */
    public static boolean isWhitespaceOrSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** 构建 renderHome(...) 脚本 */
    public static String buildHomeScript(HomeFeed feed) {
        // Each atomic reference is read once, so a concurrent update cannot mix two snapshots
        // within one script. A null list counts as empty, and at most 5 hot codes and 6 hot sites
        // are kept. JSONException from put is rethrown unchecked.
        try {
            List codeList = (List) ((AtomicReference) feed.hotCodes).get();
            List empty = CollectionsKt.emptyList();
            Iterable hotCodes = ListUtils.take(codeList == null ? empty : codeList, 5);
            List siteList = (List) ((AtomicReference) feed.hotSites).get();
            Iterable hotSites = ListUtils.take(siteList != null ? siteList : empty, 6);

            JSONArray sitesJson = new JSONArray();
            // The supplier is invoked afresh on every call, so newly visited sites appear the next
            // time the script is built. While homeSites is null, the "sites" array is sent empty.
            if (homeSites != null)
                for (app.cover.Site s : (List<app.cover.Site>) homeSites.invoke())
                    sitesJson.put(new JSONObject().put("host", s.host).put("url", s.url));
            JSONObject data = new JSONObject().put("sites", sitesJson);
            JSONArray hotSitesJson = new JSONArray();
            for (HotSite s : (Iterable<HotSite>) hotSites)
                hotSitesJson.put(new JSONObject().put("host", s.host).put("url", s.url));
            data = data.put("hotSites", hotSitesJson);

            JSONArray codesJson = new JSONArray();
            // Missing fields get fallbacks: title becomes the code, host and path become empty
            // strings, and coverUrl becomes JSONObject.NULL. A plain null passed to put would
            // remove the key, while NULL keeps "coverUrl" present as a JSON null.
            for (HotCode c : (Iterable<HotCode>) hotCodes)
                codesJson.put(new JSONObject()
                        .put("code", c.code)
                        .put("url", c.url)
                        .put("title", c.title != null ? c.title : c.code)
                        .put("host", c.host != null ? c.host : "")
                        .put("path", c.path != null ? c.path : "")
                        .put("coverUrl", c.coverUrl != null ? (Object) c.coverUrl : JSONObject.NULL));
            data = data.put("hotCodes", codesJson);

            // Because the script text starts with the "window.renderHome &&" guard, evaluating it
            // does nothing when the page has not defined renderHome yet.
            return org.bouncycastle.jcajce.provider.digest.a_2.v("window.renderHome && window.renderHome(", data.toString(), ");");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Abstract hooks that subclasses implement.
     */
    public abstract void onEvent(Event event);

    public abstract List resolveCandidates(String query, List candidates);

    public abstract void onError(Throwable error);

    /**
     * Replaces each literal "%s" in order with the next argument and never fails because of a bad
     * argument. Examples: ("a %s b %s", 1) gives "a 1 b %s", and ("x %s", 1, 2, 3) gives "x 1 [2,
     * 3]".
     */
    public static String lenientFormat(String template, Object... args) {
        // A null template becomes the text "null" instead of throwing.
        template = String.valueOf(template);

        // The first pass overwrites the caller's args array with string forms, so the array
        // changes after the call.
        for (int i = 0; i < args.length; ++i) {
            Object o = args[i];
            if (o == null) {
                o = "null";
            } else {
                try {
                    o = o.toString();
                } catch (Exception e) {
                    // When toString throws, the identity form Class@hash stands in for the object.
                    // The failure is logged, and the slot becomes "<Class@hash threw
                    // ExceptionClass>".
                    String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    o = Counts.builderOf("<", objectToString, " threw ").append(e.getClass().getName()).append(">").toString();
                }
            }
            args[i] = o;
        }

        // The capacity is only an estimate of about 16 characters per argument; the builder grows
        // if it needs more.
        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;

        int i;
        for (i = 0; i < args.length; ++i) {
            // Only "%s" counts as a placeholder, so other percent sequences are copied through
            // unchanged.
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            templateStart = placeholderStart + 2;
        }

        builder.append(template, templateStart, template.length());
        // Arguments left over after the placeholders run out are appended as a bracketed,
        // comma-separated list.
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);

            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Integer base-2 logarithm with the chosen rounding. Zero and negative input throw
     * IllegalArgumentException before the mode is inspected.
     */
    public static int log2Rounded(int x, RoundingMode mode) {
        if (x <= 0) {
            throw new IllegalArgumentException(Counts.concatNumber(x, "", ") must be > 0"));
        }
        switch (mode) {
            case UNNECESSARY:
                // x & (x - 1) is zero only for powers of two, so UNNECESSARY accepts an exact
                // power. It then falls through to the floor result.
                MiscUtils.checkRoundingUnnecessary(x > 0 & (x - 1 & x) == 0);
                break;
            case DOWN:
            case FLOOR:
                break;
            case UP:
            case CEILING:
                // Ceiling is the bit length of x - 1. For example, x = 5 gives 4, which has 29
                // leading zeros, so 32 - 29 = 3. For x = 1, x - 1 is 0 with 32 leading zeros,
                // giving 0.
                return 32 - Integer.numberOfLeadingZeros(x - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int numberOfLeadingZeros = Integer.numberOfLeadingZeros(x);
                // The floor log is 31 minus the leading zeros. The ~~ is a double bitwise negation
                // with no effect, and the final >>> 31 keeps only the sign bit of the difference,
                // so it adds either 0 or 1.
                return 31 - numberOfLeadingZeros + (~~((-1257966797 >>> numberOfLeadingZeros) - x) >>> 31);
            }
            default:
                throw new AssertionError();
        }
        // Floor result for the DOWN, FLOOR and UNNECESSARY cases. For example, x = 5 has 29
        // leading zeros, giving 2.
        return 31 - Integer.numberOfLeadingZeros(x);
    }

    /** 按 id 去重合并（后者覆盖前者），再排序 */
    public static List mergeById(List old, List added) {
        // Keyed by id, so a later put replaces the value for an id already seen. The key keeps its
        // first insertion position, but the sort below sets the final order anyway.
        LinkedHashMap map = new LinkedHashMap<>();
        for (Danmaku c : (List<Danmaku>) old)
            map.put(c.id, c);
        for (Danmaku c : (List<Danmaku>) added)
            map.put(c.id, c);

        Collection values = map.values();
        return ListUtils.sortedWith(values, new CueComparator(1));
    }

    /**
     * Maps the whole content behind the URI read-only. The result is null when the resolver
     * returns no descriptor or when opening, mapping or closing throws IOException.
     */
    public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // The nested try blocks act as hand-written try-with-resources. The stream is closed
        // before the descriptor, and a failure while closing is attached as suppressed to the
        // original error.
        ParcelFileDescriptor descriptor;

        try {
            descriptor = contentResolver.openFileDescriptor(uri, "r", null);
            MappedByteBuffer returnBuffer;
            try {
                if (descriptor == null) {
                    return null;
                }
                try {
                    FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());

                    MappedByteBuffer buffer;
                    try {
                        FileChannel channel = inputStream.getChannel();
                        long length = channel.size();
                        // A mapped buffer stays usable after its channel and stream are closed, so
                        // both can be released before the buffer is returned.
                        buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, length);
                    } catch (Throwable streamError) {
                        try {
                            inputStream.close();
                        } catch (Throwable closeError) {
                            streamError.addSuppressed(closeError);
                        }
                        throw streamError;
                    }

                    inputStream.close();
                    returnBuffer = buffer;
                } catch (Throwable descriptorError) {
                    try {
                        descriptor.close();
                    } catch (Throwable closeError) {
                        descriptorError.addSuppressed(closeError);
                    }
                    throw descriptorError;
                }
                descriptor.close();
            } catch (IOException e) {
                return null;
            }

            return returnBuffer;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows a dialog hosting a HomePage view. The DismissAction built around the dialog is handed
     * to the view, so the view can close its own dialog.
     */
    public static void showAccountDialog(Activity activity, ApiClient api, Executor executor, String accountId) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar);

        dialog.requestWindowFeature(1);
        HomePage card = new HomePage(activity, api, executor, accountId, new DismissAction(dialog, 1));

        ApplyInsetsListener insetsListener = new ApplyInsetsListener(26);
        WeakHashMap viewMap = D.Q_2.a;
        // The insets listener is installed on the content view before the dialog is shown, so the
        // first inset dispatch already reaches it.
        ViewCompat.setOnApplyWindowInsetsListener(card, insetsListener);
        dialog.setContentView(card);

        // getWindow is fetched and null-checked separately before each window tweak, so a dialog
        // without a window still shows, just unstyled.
        Window w = dialog.getWindow();
        if (w != null) {
            w.setLayout(-1, -1);
        }

        Window w2 = dialog.getWindow();
        if (w2 != null) {
            w2.setStatusBarColor(-723205);
        }

        Window w3 = dialog.getWindow();
        if (w3 != null) {
            View dv = w3.getDecorView();
            if (dv != null) {
                Window w4 = dialog.getWindow();
                // The window controller picks its implementation by system version; dark status
                // bar icons go over the light status bar colour.
                new WindowInsetsControllerCompat(w4, dv).setAppearanceLightStatusBars(true);
            }

        }
        // Shown last, after all window settings are applied.
        dialog.show();
    }

    public static final String extractHost(String url) {
        String host = null;

        // The URI constructor rejects malformed input, and a null url throws inside the try; both
        // land in the catch.
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (Exception exception) {
            host = null;
        }

        String host2 = host;
        if (host2 != null) {
            String host3 = !StringUtils.isBlank(host2) ? host2 : null;
            if (host3 != null) {
                url = host3;
            }
        }

        return url;
    }

    /** 解析 subbox-remote:// 地址为（服务器编号, 路径），格式不符或解码失败时返回 null */
    public static Pair parseRemoteUri(String uri) {
        try {
            if (!StringUtils2.startsWith(uri, "subbox-remote://", false)) {
                return null;
            }
            String rest = uri.substring(16);
            String serverId = StringUtils.substringBefore(rest, '/');
            // The server id must be non-empty and made only of ASCII letters, digits, underscore
            // and hyphen, the same set buildRemoteUri enforces.
            if (serverId.length() != 0) {
                Pattern pattern = Pattern.compile("[0-9A-Za-z_-]+");
                if (pattern.matcher(serverId).matches()) {
                    // The path is taken from after the first slash, and empty segments are
                    // dropped. For example, "a//b/" yields the segments a and b.
                    Iterable segments = StringUtils.split(StringUtils.substringAfter(rest, '/', ""), new char[]{'/'}, 0, 6);
                    ArrayList nonEmpty = new ArrayList<>();
                    for (Object segment : segments) {
                        if (((String) segment).length() > 0) {
                            nonEmpty.add(segment);
                        }
                    }
                    ArrayList decodedSegments = new ArrayList<>(CollectionSizes.sizeOf(nonEmpty));
                    for (String segment : (ArrayList<String>) nonEmpty) {
                        // 逐段做百分号解码，非法的 % 转义视为整个地址无效
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        int index = 0;
                        String decoded;
                        while (true) {
                            if (index >= segment.length()) {
                                decoded = stream.toString(Charsets.UTF_8.name());
                                break;
                            }
                            // Plain characters are written as their UTF-8 bytes. All bytes are
                            // decoded together at the end, so a multi-byte escape such as
                            // %E5%AD%97 rejoins into one character.
                            char charAt = segment.charAt(index);
                            if (charAt != '%') {
                                byte[] bytes = String.valueOf(charAt).getBytes(Charsets.UTF_8);
                                stream.write(bytes);
                                index++;
                                continue;
                            }
                            // A '%' needs two more characters that parse as hex. A trailing "%2"
                            // or an escape like "%G1" leaves decoded null, and the whole address
                            // is rejected.
                            int end = index + 3;
                            if (end <= segment.length()) {
                                String hex = segment.substring(index + 1, end);
                                Integer value = IntParsing.toIntOrNull(16, hex);
                                if (value != null) {
                                    stream.write(value.intValue());
                                    index = end;
                                    continue;
                                }
                            }
                            decoded = null;
                            break;
                        }
                        if (decoded == null) {
                            return null;
                        }
                        decodedSegments.add(decoded);
                    }
                    // The decoded segments are rejoined with slashes and passed through
                    // normalizePath. The UnsupportedEncodingException that toString(String) may
                    // throw is rethrown unchecked below.
                    String path = common.ByteUtilsKt.normalizePath(ListUtils.joinToString(decodedSegments, "/", null, null, null, 62));
                    return new Pair(serverId, path);
                }
            }
            return null;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Turns a subtitle lookup reply into a LookupResult. Pending wins first, then the "ready",
     * "none" and "unavailable" statuses; anything else throws IllegalStateException.
     */
    public static LookupResult parseJobStatus(JSONObject j) {
        String status = j.optString("status");
        Set pendingStates = LookupResult.PENDING_STATES;

        boolean pending;
        // A reply counts as pending when its status is a pending state, or when it is
        // "unavailable" but carries pending=true. It also counts as pending when it is
        // "unavailable" and job_status, or state if job_status is empty, is a pending state. So an
        // unavailable reply with a running job is reported as pending.
        if (!pendingStates.contains(status)) {
            if (!"unavailable".equals(status)) {
                pending = false;
            } else if (!j.optBoolean("pending", false)) {
                String jobStatus = j.optString("job_status");
                pending = pendingStates.contains(jobStatus.length() == 0 ? j.optString("state") : jobStatus);
            } else {
                pending = true;
            }
        } else {
            pending = true;
        }

        boolean isServerPending = pending;
        if (isServerPending) {
            return PendingResult.INSTANCE;
        } else {
            status = j.optString("status");
            if (status != null) {
                switch (status) {
                    case "ready" -> {
                        String subtitleId = j.optString("");
                        if (subtitleId.length() == 0) {
                            subtitleId = j.optString("subtitle_id");
                        }

                        // A ready reply without a subtitle id cannot be used, so it fails rather
                        // than returning a result with an empty id.
                        if (subtitleId.length() == 0) {
                            throw new IllegalStateException("");
                        } else {
                            long offsetMs = j.optLong("offset_ms", 0L);

                            String mediaKey = j.optString("media_key");

                            String mediaKeyOrNull = StringUtils2.startsWith(mediaKey, "media://", false) ? mediaKey : null;
                            Integer hitCount;
                            // An absent or JSON-null hit_count stays null, and a negative count is
                            // clamped to 0. For example, -3 becomes 0, and a non-numeric value
                            // reads as 0.
                            if (!j.has("hit_count") || j.isNull("hit_count")) {
                                hitCount = null;
                            } else {
                                int count = j.optInt("hit_count");
                                hitCount = count >= 0 ? count : 0;
                            }

                            return new ReadyResult(subtitleId, offsetMs, mediaKeyOrNull, hitCount);
                        }
                    }
                    case "none" -> {
                        return NoneResult.INSTANCE;
                    }
                    case "unavailable" -> {
                        String message = j.optString("message");
                        // An empty or missing message is replaced by the built-in default text.
                        String finalMessage = (message.length() == 0) ? "暂时没有字幕资源" : message;

                        return new UnavailableResult(finalMessage);
                    }
                    default -> {
                    }
                }
            }

            // Reached for any status outside the three handled ones, including an empty or missing
            // status.
            throw new IllegalStateException("查询响应无法识别");
        }
    }

    /**
     * Builds library items from the "Items" array. Entries that are not objects, have a blank Id
     * or Name, or have a Type that maps to OTHER are skipped. A missing array returns the shared
     * empty list.
     */
    public static List parseMediaItems(String raw) throws JSONException {
        JSONArray items = (new JSONObject(raw)).optJSONArray("Items");
        List empty = CollectionsKt.emptyList();
        if (items == null) {
            return empty;
        }
        ArrayList result = new ArrayList<>(items.length());
        int len = items.length();

        for (int i = 0; i < len; ++i) {
            JSONObject obj = items.optJSONObject(i);
            if (obj != null) {
                String id = obj.optString("Id");
                if (StringUtils.isBlank(id)) {
                    id = null;
                }

                if (id != null) {
                    String name = obj.optString("Name");
                    if (StringUtils.isBlank(name)) {
                        name = null;
                    }

                    if (name != null) {
                        String type = obj.optString("Type");

                        // optString returns an empty string for a missing key, so the switch never
                        // sees null. An empty Type maps to OTHER and the item is dropped.
                        ItemKind kind = switch (type) {
                            case "Season" -> ItemKind.SEASON;
                            case "Series" -> ItemKind.SERIES;
                            case "Movie" -> ItemKind.MOVIE;
                            case "Video" -> ItemKind.VIDEO;
                            case "Episode" -> ItemKind.EPISODE;
                            case "CollectionFolder", "Playlist", "BoxSet", "Folder" -> ItemKind.FOLDER;
                            default -> ItemKind.OTHER;
                        };
                        if (kind != ItemKind.OTHER) {
                            ArrayList details = new ArrayList<>(3);
                            int productionYear = obj.optInt("ProductionYear");
                            Number year = productionYear;
                            if (productionYear <= 0) {
                                year = null;
                            }
                            if (year != null) {
                                details.add(String.valueOf(year.intValue()));
                            }

                            // The summary line collects a year above zero, then an SxxEyy marker
                            // for episodes or a runtime for movies and videos. For example, season
                            // 1 episode 5 gives "S01E05", and season 12 episode 103 gives
                            // "S12E103", since %02d only sets a minimum width.
                            switch (type) {
                                case "Episode": {
                                    int parentIndexNumber = obj.optInt("ParentIndexNumber");
                                    Integer season = parentIndexNumber;
                                    if (parentIndexNumber <= 0) {
                                        season = null;
                                    }
                                    int indexNumber = obj.optInt("IndexNumber");
                                    Integer episode = indexNumber;
                                    if (indexNumber <= 0) {
                                        episode = null;
                                    }

                                    if (season != null && episode != null) {
                                        details.add(String.format("S%02dE%02d", Arrays.copyOf(new Object[]{season, episode}, 2)));
                                    }
                                    break;
                                }
                                case "Movie":
                                case "Video": {
                                    long ticks = obj.optLong("RunTimeTicks");
                                    Long runtime = ticks;
                                    if (ticks <= 0L) {
                                        runtime = null;
                                    }
                                    if (runtime != null) {
                                        // RunTimeTicks 以 100 纳秒为单位，换算成分钟
                                        long minutes = runtime / 10000000 / 60;
                                        // For example, 72,000,000,000 ticks is 7,200 s, or 120
                                        // minutes. A runtime under one minute rounds down to 0 and
                                        // is left out.
                                        if (minutes > 0L) {
                                            details.add(minutes + " \u5206\u949f");
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }

                            // An item with no details gets an empty summary string.
                            String durationOrSeason = ListUtils.joinToString(details, " \u00b7 ", null, null, null, 62);

                            Pair sourceInfo;
                            // Only the first media source is examined. With no usable source, the
                            // source id is null and the track list is empty. A blank source Id
                            // falls back to the item's own Id.
                            JSONArray sources = obj.optJSONArray("MediaSources");
                            if (sources == null) {
                                sourceInfo = new Pair(null, empty);
                            } else {
                                JSONObject source = sources.optJSONObject(0);
                                if (source == null) {
                                    sourceInfo = new Pair(null, empty);
                                } else {
                                    String sourceId = source.optString("Id");
                                    if (StringUtils.isBlank(sourceId)) {
                                        sourceId = null;
                                    }
                                    if (sourceId == null) {
                                        sourceId = obj.optString("Id");
                                        if (StringUtils.isBlank(sourceId)) {
                                            sourceId = null;
                                        }
                                    }

                                    JSONArray streams = source.optJSONArray("MediaStreams");
                                    if (streams == null) {
                                        sourceInfo = new Pair(sourceId, empty);
                                    } else {
                                        ArrayList subtitleTracks = new ArrayList<>();
                                        int streamCount = streams.length();

                                        for (int idx = 0; idx < streamCount; ++idx) {
                                            JSONObject stream = streams.optJSONObject(idx);
                                            // Only streams of Type "Subtitle" with a non-negative
                                            // Index are kept. Codec defaults to an empty string
                                            // and language to null. The label comes from
                                            // DisplayTitle, then Language, then an empty string.
                                            if (stream != null && "Subtitle".equals(stream.optString("Type"))) {
                                                int streamIndex = stream.optInt("Index", -1);
                                                if (streamIndex < 0) {
                                                    continue;
                                                }

                                                String codec = stream.optString("Codec");
                                                if (StringUtils.isBlank(codec)) {
                                                    codec = "";
                                                }

                                                String language = stream.optString("Language");
                                                language = !StringUtils.isBlank(language) ? language : null;

                                                String label = stream.optString("DisplayTitle");
                                                if (StringUtils.isBlank(label)) {
                                                    label = null;
                                                }
                                                if (label == null) {
                                                    label = stream.optString("Language");
                                                    if (StringUtils.isBlank(label)) {
                                                        label = null;
                                                    }
                                                    if (label == null) {
                                                        label = "";
                                                    }
                                                }

                                                boolean isForced = stream.optBoolean("IsForced");
                                                subtitleTracks.add(new MediaSubtitleTrack(streamIndex, language, label, isForced, codec));
                                            }
                                        }

                                        sourceInfo = new Pair(sourceId, subtitleTracks);
                                    }
                                }
                            }

                            String mediaSourceId = (String) sourceInfo.getFirst();
                            List subtitleTracks = (List) sourceInfo.getSecond();
                            // Only episodes, movies and videos are marked playable; series,
                            // seasons and folders are navigation-only.
                            boolean playable = kind == ItemKind.EPISODE || kind == ItemKind.MOVIE || kind == ItemKind.VIDEO;

                            JSONObject tagsObj = obj.optJSONObject("ImageTags");
                            String imageTag;
                            if (tagsObj == null || (imageTag = tagsObj.optString("Primary")) == null || StringUtils.isBlank(imageTag)) {
                                imageTag = null;
                            }

                            String seriesName = obj.optString("SeriesName");
                            seriesName = !StringUtils.isBlank(seriesName) ? seriesName : null;

                            // These keep whatever number is present, including 0 or negatives,
                            // unlike the SxxEyy summary above, which needs both values positive. A
                            // JSON null reads as 0.
                            Integer parentIndex = obj.has("ParentIndexNumber")
                                    ? Integer.valueOf(obj.optInt("ParentIndexNumber")) : null;
                            Integer indexNumber = obj.has("IndexNumber")
                                    ? Integer.valueOf(obj.optInt("IndexNumber")) : null;

                            result.add(new MediaServerItem(id, name, kind, durationOrSeason, playable, imageTag, seriesName,
                                    parentIndex, indexNumber, mediaSourceId, subtitleTracks));
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns a session only when both a user id and an access token are present, and null
     * otherwise. User.Id is preferred, with the top-level UserId as the fallback.
     */
    public static MediaSession parseUserSession(String raw) throws JSONException {
        JSONObject obj = new JSONObject(raw);
        JSONObject user = obj.optJSONObject("User");
        String userId = null;
        if (user != null) {
            userId = user.optString("Id");
            if (userId != null && StringUtils.isBlank(userId)) {
                userId = null;
            }
        }

        if (userId == null) {
            userId = obj.optString("UserId");
            if (StringUtils.isBlank(userId)) {
                userId = null;
            }

            if (userId == null) {
                return null;
            }
        }

        String token = obj.optString("AccessToken");
        if (StringUtils.isBlank(token)) {
            token = null;
        }

        if (token == null) {
            return null;
        }
        return new MediaSession(userId, token);
    }

    public static int readVariableLength(
            BitReader bitArray,
            int bitsOfLength1,
            int bitsOfLength2,
            int bitsOfLength3) {
        // Assert that we will not overflow.
        com.google.common.base.Preconditions.checkArgument(Math.max(Math.max(bitsOfLength1, bitsOfLength2), bitsOfLength3) <= 31);

        // The overflow check confirms that the largest possible total, the first field's maximum
        // plus the second's plus 2^bitsOfLength3, fits in an int. Otherwise checkedAdd2 throws
        // ArithmeticException.
        int valueMax1 = (1 << bitsOfLength1) - 1;
        int valueMax2 = (1 << bitsOfLength2) - 1;
        checkedAdd2(checkedAdd2(valueMax1, valueMax2), 1 << bitsOfLength3);

        // Ensure there is enough bits we can read with bitsLength1.
        if (bitArray.bitsLeft() < bitsOfLength1) {
            return -1;
        }

        // Escape coding: a field whose bits are all ones means the next field is added on top.
        // With widths (5, 8, 16), reading 31 then 255 then 7 yields 31 + 255 + 7 = 293. Running
        // out of bits at any stage returns -1.
        int value = bitArray.readBits(bitsOfLength1);
        // If the first part has a value made of all 1 bits (i.e. 2^N - 1),
        // read the next part and add it to the total value.
        if (value == valueMax1) {
            // Ensure there is enough bits we can read with bitsLength2.
            if (bitArray.bitsLeft() < bitsOfLength2) {
                return -1;
            }
            int value2 = bitArray.readBits(bitsOfLength2);
            value += value2;
            if (value2 == valueMax2) {
                // Ensure there is enough bits we can read with bitsLength3.
                if (bitArray.bitsLeft() < bitsOfLength3) {
                    return -1;
                }
                value += bitArray.readBits(bitsOfLength3);
            }
        }
        return value;
    }

    /**
     * Builds a record for an http or https page. It returns null when url is blank, uses another
     * scheme, has no code in either the title or the url, or has no parseable host. The title is
     * searched for a code first.
     */
    public static HitRecord createSiteEntry(long place, String url, String title) {
        String trimmedTitle = null;
        if (url != null && !StringUtils.isBlank(url)) {
            if (!StringUtils2.startsWith(url, "http://", false) && !StringUtils2.startsWith(url, "https://", false)) {
                return null;
            }
            Set codes = MediaHintParser.STUDIO_PREFIXES;
            String display = "";
            String code = MediaHintParser.extractCode(title != null ? title : "");
            if (code == null) {
                code = MediaHintParser.extractCode(url);
                if (code == null) {
                    return null;
                }
            }

            String host;
            try {
                String rawHost = new URI(url).getHost();
                if (rawHost != null) {
                    host = StringUtils.removePrefix(rawHost, "www.").toLowerCase(Locale.ROOT);
                } else {
                    host = null;
                }
            } catch (Exception e) {
                host = null;
            }

            if (host == null) {
                return null;
            }
            if (title != null) {
                trimmedTitle = StringUtils.trim(title).toString();
            }
            if (trimmedTitle != null) {
                display = trimmedTitle;
            }

            // The display text is the trimmed title, or the code when the title is missing or
            // blank, capped via take with 80. The stored path is the url with any fragment after
            // '#' removed.
            String finalDisplay = StringUtils.isBlank(display) ? code : display;
            String path = StringUtils.substringBefore(url, '#');
            return new HitRecord(path, code, host, StringUtils.take(80, finalDisplay), place);
        }
        return null;
    }

    /**
     * Collections.singleton returns an immutable one-element set.
     */
    public static Set singletonSet(Object element) {
        Set set = Collections.singleton(element);
        return set;
    }

    /**
     * Zero elements give an empty set and one gives a singleton, both immutable. More elements
     * give a LinkedHashSet presized by mapCapacity that keeps first-seen order and collapses
     * duplicates, so only this case returns a mutable set.
     */
    public static Set setOf(Object... elements) {
        int length = elements.length;
        Set set;
        if (length != 0) {
            int i = 0;
            if (length != 1) {
                set = new LinkedHashSet<>(Maps.mapCapacity(elements.length));
                int count = elements.length;
                for (; i < count; i++) {
                    set.add(elements[i]);
                }
            } else {
                set = singletonSet(elements[0]);
            }
        } else {
            set = SetsKt.emptySet();
        }
        return set;
    }

    /**
     * Wraps the socket's output stream in a TimeoutSink. The same PostTask built from the socket
     * is passed to both the inner and the outer wrapper, so both layers share one timeout object.
     */
    public static final TimeoutSink socketSink(Socket socket) throws IOException {
        Logger logger = StreamLog.LOGGER;
        PostTask timeout = new PostTask(socket);
        OutputStream outputStream = socket.getOutputStream();
        TimeoutSink sink = new TimeoutSink(outputStream, timeout);
        return new TimeoutSink(timeout, sink);
    }

    public static final String extractLowerHost(String url) {
        if (url != null && !StringUtils.isBlank(url)) {
            String host;
            try {
                host = new URI(url).getHost();
            } catch (Exception e) {
                return null;
            }
            if (host == null) {
                return null;
            }
            String lowerHost = StringUtils.removePrefix(host, "www.").toLowerCase(Locale.ROOT);
            return lowerHost;
        }
        return null;
    }

    /**
     * Skips fields of 3 and 8 bits, then reads both flags before any optional field, so the
     * optional 5-bit and 6-bit fields follow the two flags. The total consumed is 13, 18, 19 or 24
     * bits.
     */
    public static void skipHeaderFields(BitReader bitArray) {
        bitArray.skipBits(3);
        bitArray.skipBits(8);
        boolean firstFlag = bitArray.readBit();
        boolean secondFlag = bitArray.readBit();
        if (firstFlag) {
            bitArray.skipBits(5);
        }
        if (secondFlag) {
            bitArray.skipBits(6);
        }
    }

    /**
     * The 2-bit layout type selects the format. Type 0 is followed by 6 bits, type 1 by 7 bits per
     * entry, and type 2 by per-entry fields. Type 3 consumes nothing more.
     */
    public static void skipLayoutConfig(BitReader bitArray) {
        int layoutType = bitArray.readBits(2);
        int secondFieldBits = 6;
        if (layoutType == 0) {
            bitArray.skipBits(6);
            return;
        }
        int firstFieldBits = 5;
        // If readVariableLength runs out of bits it returns -1, so count becomes 0 and no entries
        // are skipped.
        int count = readVariableLength(bitArray, 5, 8, 16) + 1;
        if (layoutType == 1) {
            bitArray.skipBits(count * 7);
        } else if (layoutType == 2) {
            // The precision flag picks both the step and the field widths together: step 1 with
            // widths 7 and 8, or step 5 with widths 5 and 6.
            boolean highPrecision = bitArray.readBit();
            int step;
            if (highPrecision) {
                step = 1;
            } else {
                step = 5;
            }
            if (highPrecision) {
                firstFieldBits = 7;
            }
            if (highPrecision) {
                secondFieldBits = 8;
            }
            for (int i = 0; i < count; i++) {
                int angle;
                // An entry with its leading bit set is a fixed 7-bit record and counts as angle 0,
                // so no trailing flag bit is read for it.
                if (bitArray.readBit()) {
                    bitArray.skipBits(7);
                    angle = 0;
                } else {
                    // Thanks to the short-circuit, the first field is read only when the 2-bit
                    // value is 3, and the extra bit is skipped only when that field is non-zero.
                    if (bitArray.readBits(2) == 3 && bitArray.readBits(firstFieldBits) * step != 0) {
                        bitArray.skipBit();
                    }
                    // For example, in low precision a field value of 36 gives 180. Angles 0 and
                    // 180 skip neither the extra bit nor the trailing flag bit.
                    angle = bitArray.readBits(secondFieldBits) * step;
                    if (angle != 0 && angle != 180) {
                        bitArray.skipBit();
                    }
                    bitArray.skipBit();
                }
                // 标志位置位时，下一个条目随本条目一起计入
                if (angle != 0 && angle != 180 && bitArray.readBit()) {
                    i++;
                }
            }
        }
    }

    /**
     * Mirrors socketSink for input: one PostTask built from the socket is shared by the inner
     * adapter around the socket stream and the outer adapter.
     */
    public static final SourceAdapter socketSource(Socket socket) throws IOException {
        Logger logger = StreamLog.LOGGER;
        PostTask timeout = new PostTask(socket);
        InputStream inputStream = socket.getInputStream();
        SourceAdapter source = new SourceAdapter(inputStream, 1, timeout);
        return new SourceAdapter(timeout, 0, source);
    }

    /**
     * When result is an instance of that type, the Throwable in its field a is rethrown unchecked.
     * Any other value, including null, returns normally.
     */
    public static final void throwOnFailure(Object result) {
        if (result instanceof D1.c_2) {
            throw sneakyThrow(((D1.c_2) result).a);
        }
    }

    public static void beginTrace(String name) {
        // Android's Trace rejects section names longer than 127 characters, so longer names are
        // cut to their first 127. A null name throws NullPointerException here.
        String safe = name.length() > 127 ? name.substring(0, 127) : name;
        Trace.beginSection(safe);
    }

    /**
     * The checks run in order. The disabled setting, a blank url, the blank page, home pages and
     * the bundled first page all give false. A popup redirect gives true even right after a
     * subtitle load. Otherwise the result is false after a subtitle load, and the cross-site test
     * decides in every other case.
     */
    public static final boolean shouldHandleUrl(String currentUrl, String url, boolean populateBackEnabled, boolean lastLoadWasSubtitle) {
        if (!populateBackEnabled) {
            return false;
        }
        if (url != null && !StringUtils.isBlank(url)) {
            if (url.equals("about:blank")
                    || url.equals("sub://home")
                    || StringUtils2.startsWith(url, "sub://home", false)) {
                return false;
            }
            if (StringUtils2.startsWith(url, "file:///android_asset/first_page", false)) {
                return false;
            }
            if (isPopupRedirect(url)) {
                return true;
            }
            if (lastLoadWasSubtitle) {
                return false;
            }
            return isCrossSite(currentUrl, url);
        }
        return false;
    }

    public static String buildRemoteUri(String serverId, String path) {
        // Uses the same character set that parseRemoteUri accepts for the server id; anything else
        // throws IllegalArgumentException before the path is touched.
        if (!Pattern.compile("[0-9A-Za-z_-]+").matcher(serverId).matches()) {
            throw new IllegalArgumentException("服务器编号不合法");

        }

        // 路径拆段后逐段转换，再用 / 拼接
        String encodedPath = ListUtils.joinToString(common.ByteUtilsKt.splitPath(path), "/", null, null, new app.remote2.ValueMapper(0), 30);

        return Counts.concat4("subbox-remote://", serverId, "/", encodedPath);
    }

    public static void requireNonNull(Object obj, String method) {
        // The exception message is just the method name passed in.
        if (obj == null) throw new NullPointerException(method);
    }

    public static void checkRadix(int i) {
        // Valid radixes are 2 through 36 inclusive, so 37 and anything above it is rejected.
        if (2 > i || i >= 37) {
            throw new IllegalArgumentException(Counts.concatNumberToBuilder(i, "radix ", " was not in valid range ").append(new NumberRange(2, 36, 1)).toString());
        }
    }

    public static int checkedAdd2(int a, int b) {
        // The sum is computed in long and narrowed, and a mismatch means the int sum wrapped. For
        // example, Integer.MAX_VALUE + 1 is 2147483648 as a long but -2147483648 as an int, so it
        // throws.
        long sum = (long) a + (long) b;
        int result = (int) sum;
        if (sum != (long) result) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        } else {
            return result;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored and IOException on close is swallowed; runtime exceptions
        // from close still propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }

        }
    }

    public static CallbackSet allOf(Callback... callbacks) {
        // At least one callback is required; an empty argument list throws
        // IllegalArgumentException.
        if (callbacks.length > 0) {
            return new CallbackSet(0, callbacks);
        } else {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public static int compareNullsFirst(Comparable c1, Comparable c2) {
        // The same reference, including two nulls, compares equal. A null sorts before any
        // non-null value, and two non-null values use compareTo.
        int val = c1 == c2 ? 0 : (c1 == null ? -1 : (c2 == null ? 1 : c1.compareTo(c2)));
        return val;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Neither stream is closed here, and IOException
     * is rethrown unchecked.
     */
    public static void copyStream(InputStream from, ByteArrayOutputStream to) {
        try {
            byte[] buffer = new byte[8192];

            int numRead = from.read(buffer);
            while (numRead >= 0) {
                to.write(buffer, 0, numRead);
                numRead = from.read(buffer);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static boolean copyRawResourceToFile(File out, Resources res, int id) {
        InputStream is = null;
        boolean copied;
        // The raw resource stream is closed in the finally block whether or not the copy succeeds.
        // A missing resource id throws from openRawResource and propagates.
        try {
            is = res.openRawResource(id);
            copied = copyStreamToFile(out, is);
        } finally {
            closeQuietly(is);
        }

        return copied;
    }

    public static boolean copyStreamToFile(File out, InputStream input) {
        // Disk writes are allowed under StrictMode only for this copy, and the finally block
        // restores the previous policy even on failure.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        FileOutputStream outputStream = null;

        boolean copied;
        try {
            // Append is false, so an existing file is truncated. FileNotFoundException from
            // opening it is an IOException and goes to the logging branch, which returns false.
            outputStream = new FileOutputStream(out, false);
            byte[] buffer = new byte[1024];

            while (true) {
                int byteCount = input.read(buffer);
                if (byteCount == -1) {
                    copied = true;
                    break;
                }

                outputStream.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            copied = false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(old);
        }

        return copied;
    }

    public static BytesBody toRequestBody(String string, ContentType mediaType) {
        Charset encoding = Charsets.UTF_8;

        if (mediaType != null) {
            // 编码解析：从 mediaType 参数提取字符集
            Pattern pattern = ContentType.PATTERN;
            // An explicit charset in the media type is used for the bytes. Without one, the type
            // is re-parsed with "; charset=utf-8" appended, so "text/plain" becomes "text/plain;
            // charset=utf-8".
            Charset rawCharset = mediaType.charset(null);
            if (rawCharset == null) {
                // 无字符集，补充 UTF-8 后重新解析
                String withCharset = mediaType + "; charset=utf-8";
                // If the extended type does not parse, the body is sent without a media type, but
                // its bytes are still UTF-8.
                try {
                    mediaType = MiscUtils.parseContentType(withCharset);
                } catch (IllegalArgumentException e) {
                    // 格式错误，置为 null（不抛出）
                    mediaType = null;
                }
                // encoding 保持 UTF-8
            } else {
                // 已有字符集，直接使用
                encoding = rawCharset;
            }
        }

        byte[] bytes = string.getBytes(encoding);

        int length = bytes.length;
        DateConstants.checkOffsetAndCount(bytes.length, 0, length);
        return new BytesBody(mediaType, length, bytes, 0);
    }

    public static int divideRounded(int x, int y, RoundingMode mode) {
        // getClass() makes a null mode throw NullPointerException before any arithmetic.
        mode.getClass();

        if (y == 0) {
            throw new ArithmeticException("/ by zero");
        }
        // Java integer division truncates toward zero, so rem has the sign of x. For example, -7 /
        // 2 gives div -3 and rem -1.
        int div = x / y;
        int rem = x - y * div;
        if (rem == 0) {
            return div;
        }
        // (x ^ y) >> 31 is -1 when the signs differ and 0 when they match. ORing with 1 gives -1
        // or +1, the direction one step away from zero takes.
        int signum = 1 | (x ^ y) >> 31;
        boolean increment;
        switch (mode) {
            case UNNECESSARY:
                MiscUtils.checkRoundingUnnecessary(rem == 0);
                return div;
            case DOWN:
                return div;
            case FLOOR:
                increment = signum < 0;
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                increment = signum > 0;
                break;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN: {
                int absRem = Math.abs(rem);
                // Compares the remainder with the divisor's other part instead of halving the
                // divisor, so odd divisors need no fractional half. A result of zero means an
                // exact tie.
                int cmpRemToHalfDivisor = absRem - (Math.abs(y) - absRem);
                if (cmpRemToHalfDivisor == 0) {
                    // For example, 7 / 2 is 3 rem 1, a tie. HALF_EVEN bumps the odd 3 to 4,
                    // HALF_UP also gives 4, and HALF_DOWN stays at 3.
                    increment = mode == RoundingMode.HALF_UP | mode == RoundingMode.HALF_EVEN & (div & 1) != 0;
                } else {
                    increment = cmpRemToHalfDivisor > 0;
                }
                break;
            }
            default:
                throw new AssertionError();
        }

        // Continuing the sign example with -7 / 2: FLOOR increments by signum -1 to -4, while
        // CEILING leaves -3.
        if (increment) {
            return div + signum;
        } else {
            return div;
        }
    }

    public static final boolean charsEqualIgnoreCase(char c, char other, boolean ignoreCase) {
        if (c == other) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else {
            char upper = Character.toUpperCase(c);
            char otherUpper = Character.toUpperCase(other);
            // Comparing both the uppercase and the lowercase forms also matches characters whose
            // uppercase forms differ but share a lowercase form.
            return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper);
        }
    }

    /**
     * Returns 0 when no AVC decoder reports performance points or the codec query fails. Otherwise
     * it returns 2 or 1, depending on whether the first decoder with a non-empty point list has a
     * point covering the target from PerformancePoints.create. Later decoders are not consulted
     * once one list is found.
     */
    public static int supportsHighResolutionAvc(boolean secure) {
        try {
            FormatBuilder builder = new FormatBuilder();
            builder.mimeType = MimeTypeUtils.normalize("video/avc");
            TrackFormat format = new TrackFormat(builder);
            if (format.mimeType != null) {
                ItemList decoderInfos =
                        CodecSelector.getDecoderInfos(DecoderSelector.DEFAULT, format, secure, false);
                for (int i = 0; i < decoderInfos.size; i++) {
                    if (((CodecDescriptor) decoderInfos.get(i)).capabilities != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities =
                                ((CodecDescriptor) decoderInfos.get(i)).capabilities.getVideoCapabilities();
                        if (videoCapabilities != null) {
                            List<MediaCodecInfo.VideoCapabilities.PerformancePoint> performancePointList =
                                    videoCapabilities.getSupportedPerformancePoints();
                            if (performancePointList != null && !performancePointList.isEmpty()) {
                                PerformancePoints.prepare();
                                MediaCodecInfo.VideoCapabilities.PerformancePoint targetPoint = PerformancePoints.create();
                                for (int j = 0; j < performancePointList.size(); j++) {
                                    if (performancePointList.get(j).covers(targetPoint)) {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
        } catch (CodecQueryException e) {
        }
        return 0;
    }

    /** 将单个 JSONObject 解析为 Danmaku，必需字段缺失时返回 null */
    public static Danmaku parseComment(JSONObject o) {
        // Both id and time_ms keys must be present; non-numeric values still read as 0 through
        // optInt.
        if (!o.has("id") || !o.has("time_ms")) return null;

        int id = o.optInt("id");
        String text = o.optString("text");
        int timeMs = o.optInt("time_ms");

        // Blank color becomes an empty string, blank mode becomes "scroll", and blank video_id
        // becomes null. created_at is kept whenever the key exists, so a JSON null reads as 0.
        String rawColor = o.optString("color", "");
        String color = !StringUtils.isBlank(rawColor) ? rawColor : "";

        String rawMode = o.optString("mode", "scroll");
        String mode = !StringUtils.isBlank(rawMode) ? rawMode : "scroll";

        String rawVideoId = o.optString("video_id");
        String videoId = !StringUtils.isBlank(rawVideoId) ? rawVideoId : null;

        Integer createdAt = o.has("created_at")
                ? Integer.valueOf(o.optInt("created_at"))
                : null;

        return new Danmaku(id, text, timeMs, color, mode, videoId, createdAt);
    }

    public static TlsHandshake readHandshake(SSLSession session) throws IOException {
        List empty = CollectionsKt.emptyList();
        // A null cipher suite or protocol throws IllegalStateException. The NULL suites and
        // protocol "NONE" are what a session reports before any handshake has completed, so those
        // throw IOException.
        String cipherSuite = session.getCipherSuite();
        if (cipherSuite == null) {
            throw new IllegalStateException("cipherSuite == null");
        }
        if (cipherSuite.equals("TLS_NULL_WITH_NULL_NULL") ? true : cipherSuite.equals("SSL_NULL_WITH_NULL_NULL")) {
            throw new IOException("cipherSuite == ".concat(cipherSuite));
        }
        CipherSuiteType suite = CipherSuiteType.LOOKUP.byName(cipherSuite);
        String protocol = session.getProtocol();
        if (protocol == null) {
            throw new IllegalStateException("tlsVersion == null");
        }
        if ("NONE".equals(protocol)) {
            throw new IOException("tlsVersion == NONE");
        }
        B_2 tlsVersion = MiscUtils.tlsVersionOf(protocol);
        List peerCertificateList;
        try {
            // An unverified peer yields an empty peer list instead of an error. Both certificate
            // arrays are copied before being wrapped in lists.
            Certificate[] peerCertificates = session.getPeerCertificates();
            if (peerCertificates != null) {
                peerCertificateList = DateConstants.immutableListOf(Arrays.copyOf(peerCertificates, peerCertificates.length));
            } else {
                peerCertificateList = empty;
            }
        } catch (SSLPeerUnverifiedException e) {
            peerCertificateList = empty;
        }
        Certificate[] localCertificates = session.getLocalCertificates();
        List localCertificateList = localCertificates != null
                ? DateConstants.immutableListOf(Arrays.copyOf(localCertificates, localCertificates.length)) : empty;
        return new TlsHandshake(tlsVersion, suite, localCertificateList, new ValueSupplier(2, peerCertificateList));
    }

    public static synchronized AudioManager getAudioManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            audioManager = null;
        }
        AudioManager cached = audioManager;
        if (cached != null) {
            return cached;
        }

        // The main thread and threads without a Looper fetch the service directly. Other looper
        // threads post the work to the main executor and wait for it to finish.
        Looper myLooper = Looper.myLooper();

        if (myLooper != null && myLooper != Looper.getMainLooper()) {
            // 非主线程：交给主线程执行器处理，并等待其完成
            BlockingCondition condition = new BlockingCondition();
            MainDispatcher.mainExecutor().execute(new ContextRunnable(applicationContext, 0, condition));
            // The wait cannot be interrupted, and the getClass() call after it throws if the field
            // is still null.
            condition.blockUninterruptible();
            AudioManager loaded = audioManager;
            loaded.getClass();
            return loaded;
        }
        // "audio" is the Context.AUDIO_SERVICE name; the fetched service is stored in the static
        // cache before it is returned.
        AudioManager systemService = (AudioManager) applicationContext.getSystemService("audio");
        audioManager = systemService;
        systemService.getClass();
        return systemService;
    }

    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        } else {
            // File names have the form .font<pid>-<tid>-<n>, so different threads and processes
            // use separate name ranges.
            String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";

            // createNewFile succeeds only when the file did not exist yet, so names already taken
            // are skipped. The result is null after 100 failed attempts or when there is no cache
            // directory.
            for (int i = 0; i < 100; ++i) {
                File file = new File(cacheDir, prefix + i);

                try {
                    if (file.createNewFile()) {
                        return file;
                    }
                } catch (IOException e) {
                }
            }

            return null;
        }
    }

    /**
     * 判断 URL 是否是 {@code /pop?url=<encoded>} 形式的跳转链接，
     * 且其 url 参数指向的目标与该链接跨站。
     */
    public static final boolean isPopupRedirect(String url) {
        String targetUrl = null;

        // The labelled block lets a null or unparseable url exit early with targetUrl still null,
        // which then gives false.
        search:
        {
            URI uri;
            try {
                if (url == null) {
                    break search;
                }
                uri = new URI(url);
            } catch (Exception e) {
                break search;
            }

            String rawPath = uri.getRawPath();
            // The raw path must be exactly "/pop" or end with "/pop", so "/a/pop" matches but
            // "/popup" does not.
            if (rawPath != null && (rawPath.equals("/pop") || StringUtils2.endsWith(rawPath, "/pop"))) {
                String rawQuery = uri.getRawQuery();
                if (rawQuery != null) {
                    for (String param : (List<String>) StringUtils.split(rawQuery, new char[]{'&'}, 0, 6)) {
                        int eq = StringUtils.indexOf(param, '=', 0, false, 6);
                        if (eq > 0) {
                            String key = param.substring(0, eq);
                            if (!key.equals("url")) {
                                continue;
                            }

                            String decoded;
                            try {
                                String encoded = param.substring(eq + 1);
                                // URLDecoder also turns '+' into a space. A malformed escape
                                // throws, and that parameter is skipped instead of failing the
                                // whole check.
                                decoded = URLDecoder.decode(encoded, Charsets.UTF_8.name());
                            } catch (Exception e) {
                                continue;
                            }

                            if (!StringUtils2.startsWith(decoded, "http://", false)
                                    && !StringUtils2.startsWith(decoded, "https://", false)) {
                                continue;
                            }

                            targetUrl = decoded;
                            break;
                        }
                    }
                }
            }
        }

        if (targetUrl == null) {
            return false;
        }

        return isCrossSite(url, targetUrl);
    }

    public static final boolean isGetsocknameFailure(AssertionError error) {
        Logger logger = StreamLog.LOGGER;
        Throwable cause = error.getCause();
        boolean result = false;
        // The result is true only when the error has a cause and its own message contains
        // "getsockname failed". The cause's message is not examined.
        if (cause != null) {
            String message = error.getMessage();
            if (message != null ? StringUtils.contains(message, "getsockname failed", false) : false) {
                result = true;
            }
        }
        return result;
    }

    /** 判断两个 URL 是否跨站（host 不同且非父子域）。 */
    public static final boolean isCrossSite(String currentUrl, String targetUrl) {
        // Returns false when either host is missing or both hosts are equal. The dot prefix means
        // only true subdomains count as related. So "a.example.com" and "example.com" are
        // same-site, while "badexample.com" and "example.com" are cross-site.
        String currentHost = extractLowerHost(currentUrl);
        if (currentHost == null) {
            return false;
        } else {
            String targetHost = extractLowerHost(targetUrl);
            if (targetHost == null) {
                return false;
            } else {
                return currentHost.equals(targetHost) ? false : !(StringUtils2.endsWith(currentHost, ".".concat(targetHost)) || StringUtils2.endsWith(targetHost, ".".concat(currentHost)));
            }
        }
    }

    public static boolean isTracingEnabled() {
        // From API 29 the public tracing query is used. Older systems reach the hidden
        // isTagEnabled method by reflection and cache the method and the tag value in static
        // fields.
        if (Build.VERSION.SDK_INT >= 29) {
            return TraceSupport.isEnabled();
        } else {
            boolean result;

            try {
                // 旧版本系统通过反射查询 Trace 标签是否开启
                if (tagEnabledMethod == null) {
                    traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                    Class[] params = new Class[]{long.class};
                    tagEnabledMethod = Trace.class.getMethod("isTagEnabled", params);
                }

                result = (Boolean) tagEnabledMethod.invoke(null, traceTag);
            } catch (Exception e) {
                // An exception thrown inside isTagEnabled itself is rethrown unchecked. Failures
                // to find or call the method are only logged and reported as tracing off.
                if (e instanceof InvocationTargetException) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    } else {
                        throw new RuntimeException(cause);
                    }
                }
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
                result = false;
            }

            return result;
        }
    }

    /** 沿异常链查找是否有超时异常。 */
    public static boolean isTimeoutCause(Exception exception) {
        // Walks the sequence that Sequences.generate builds from the exception with the mapping
        // function. It stops with true at the first TimeoutException or SocketTimeoutException
        // found.
        for (Iterator iterator = Sequences.generate(exception, new MappingFunction(27)).iterator(); iterator.hasNext();) {
            Throwable it = (Throwable) iterator.next();
            if (it instanceof TimeoutException || it instanceof SocketTimeoutException) {
                return true;
            }
        }

        return false;
    }

    /**
     * T is inferred as RuntimeException at each call site, so a checked exception escapes without
     * being declared. The return type lets callers write throw sneakyThrow(e), and the method
     * itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
