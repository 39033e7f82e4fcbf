/*
 * Static helpers for several separate jobs: building an HTTP client with optional credentials and
 * self-signed TLS, and the header, URL and host-name helpers that go with it; canonicalizing IPv6
 * and IDN hosts (canonicalHost relies on decodeIpv6); ASCII, hex and integer conversions; scroll
 * offset and size arithmetic for a list view; Android permission and text-field state; parsing API
 * error bodies (parseApiError reads numbers through optIntOrNull); and status lines for an audio
 * clock, which scale progress with advancePerMille. No method reads another's result through
 * shared state, so each can be called on its own, in any order.
 */
package app.util;

import app.ui.util.Lifecycle;

import kotlin.text.Charsets;
import text.NumberParser;
import text.StringUtils;
import text.StringUtils2;

import common.ByteUtilsKt;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import recycler.LayoutManager;
import recycler.RecyclerState;

import http.HttpClient;
import http.HttpClientBuilder;

import compat.AttributionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.IDN;
import java.net.InetAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.cover.ApiException;
import app.cover.SupplierClickListener;

import app.log.Logger2;

import app.media2.MediaServerConfig;
import app.media2.TrustAllHostnameVerifier;

import media.extractor.RemoteServerManager;

import app.playback.AudioWatch;


import app.remote2.AuthInterceptor;
import app.remote2.RemoteFile2;
import app.remote2.RemoteFileSystem;
import app.remote2.ServerConfig;
import app.remote2.TrustAllManager;
import app.remote2.ValueMapper;

import app.stream.Buffer2;
import app.stream.PublicKeyPin;

import bounds.ByteBounds;

import primitives.DigitTable;
import primitives.IntArrayList;


import collections.ArrayCopyUtil;
import collections.CollectionView;
import collections.ListUtils;

import internal.DateConstants;

import app.common.Counts;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public abstract class CoreUtils implements Lifecycle {
    /**
     * Declared volatile so a reference written on one thread is visible to readers on others.
     */
    public static volatile WeakReference cachedReference;

    public static HttpClient buildHttpClient(ServerConfig serverConfig, String password) {
        Object outcome;
        HttpClientBuilder builder = new HttpClientBuilder();
        // Connect is limited to 10 s, read to 30 s, and write to 30 s; the write limit is set
        // directly on the field as milliseconds from DateConstants.durationMillis.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout = DateConstants.durationMillis(30L, TimeUnit.SECONDS);
        String username = serverConfig.username;
        // A blank username becomes "anonymous" and a null password becomes "", so the credential
        // pair is always complete once authentication is enabled.
        String user = StringUtils.isBlank(username) ? "anonymous" : username;
        String pass = password == null ? "" : password;
        // Authentication is set up only when a real username or a non-empty password exists; with
        // neither, requests go out with no credentials.
        if (!StringUtils.isBlank(username) || (password != null && password.length() != 0)) {
            // Credentials are sent two ways: up front on every request through the interceptor,
            // and again through the authenticator the builder holds.
            builder.interceptors.add(new AuthInterceptor(ByteUtilsKt.basicCredentials(user, pass, Charsets.UTF_8)));
            builder.authenticator = new RemoteServerManager(user, pass);
        }
        // Custom TLS is installed only when the server is both secure and marked to trust
        // self-signed certificates.
        if (serverConfig.secure && serverConfig.trustSelfSigned) {
            try {
                TrustAllManager trustAllManager = new TrustAllManager();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // A fresh SecureRandom seeds the context, and the one TrustAllManager serves both
                // as the context's trust manager and as the manager handed to the builder.
                sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());
                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                builder.sslSocketFactory(socketFactory, trustAllManager);
                builder.hostnameVerifier = new TrustAllHostnameVerifier();
                outcome = builder;
            } catch (Throwable th) {
                outcome = new D1.c_2(th);
            }
            // A non-null throwable from D1.d_2.a leads to a warning that names only the exception
            // class; the client is still built.
            Throwable error = D1.d_2.a(outcome);
            if (error != null) {
                Logger2.warn("webdav", "自签名 TLS 配置失败：" + error.getClass().getSimpleName(), null);
            }
        }
        return new HttpClient(builder);
    }

    /**
     * Writes key as a double-quoted value, percent-escaping LF as %0A, CR as %0D and '"' as %22 so
     * the value cannot end the quotes or break the line early; for example, a"b becomes "a%22b".
     */
    public static void appendHeaderValue(StringBuilder sb, String key) {
        sb.append('\"');
        int length = key.length();
        for (int i = 0; i < length; i++) {
            char charAt = key.charAt(i);
            if (charAt == '\n') {
                sb.append("%0A");
            } else if (charAt == '\r') {
                sb.append("%0D");
            } else if (charAt == '\"') {
                sb.append("%22");
            } else {
                sb.append(charAt);
            }
        }
        sb.append('\"');
    }

    /**
     * When locked, the field loses focus and text, cannot be focused or show a cursor, shows a
     * fixed hint instead of the hint argument, and a tap runs task; when unlocked, the hint
     * argument is used and the tap handler is removed.
     */
    public static void applyFieldLock(EditText editText, boolean locked, String hint, Q1.a_2 task) {
        if (locked) {
            editText.clearFocus();
            Editable text = editText.getText();
            if (text != null) {
                text.clear();
            }
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setCursorVisible(false);
            editText.setHint("注销冷静期内不能发言");
            editText.setHintTextColor(-7697782);
            // The field can't be focused, but it still receives clicks, so the lock message or
            // action in task stays reachable.
            editText.setOnClickListener(new SupplierClickListener(task, 3));
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.setHint(hint);
        editText.setOnClickListener(null);
        editText.setClickable(true);
    }

    /**
     * Packs four bytes big-endian: 0x12, 0x34, 0x56, 0x78 gives 0x12345678. The first byte needs
     * no mask because shifting it by 24 drops its sign-extended bits, so (byte) 0xFF, 0, 0, 0
     * gives 0xFF000000.
     */
    public static int bytesToInt(byte b, byte b2, byte b3, byte b4) {
        return ((b2 & 255) << 16) | (b << 24) | ((b3 & 255) << 8) | (b4 & 255);
    }

    /**
     * Returns 0 when both the runtime permission and its app op allow access, -1
     * (PackageManager.PERMISSION_DENIED) when the permission check fails or no package is found
     * for the uid, and -2 when the app-op mode is anything other than allowed.
     */
    public static int checkAppPermission(Context context, String permission) {
        String targetPackage;
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, myPid, myUid) == -1) {
            return -1;
        }
        // A permission with no app op needs only the runtime check that already passed.
        String permissionToOp = AppOpsManager.permissionToOp(permission);
        if (permissionToOp == null) {
            return 0;
        }
        // Without a package name, the first package registered for this uid is used; a uid with
        // none counts as denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            targetPackage = packagesForUid[0];
        } else {
            targetPackage = packageName;
        }
        int currentUid = android.os.Process.myUid();
        String currentPackage = context.getPackageName();
        int mode;
        if (currentUid == myUid && Objects.equals(currentPackage, targetPackage)) {
            // On API 29+, the op is checked with checkOpNoThrow, first for the calling uid and
            // then, only if that is allowed, again for this uid with the attribution tag. A
            // missing AppOpsManager yields mode 1, which ends as -2.
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                int callingUid = Binder.getCallingUid();
                int fallbackMode = 1;
                int checkOpNoThrow = appOpsManager == null ? 1 : appOpsManager.checkOpNoThrow(permissionToOp, callingUid, targetPackage);
                if (checkOpNoThrow == 0) {
                    String attributionTag = AttributionUtils.attributionTag(context);
                    if (appOpsManager != null) {
                        fallbackMode = appOpsManager.checkOpNoThrow(permissionToOp, myUid, attributionTag);
                    }
                    checkOpNoThrow = fallbackMode;
                }
                mode = checkOpNoThrow;
            } else {
                // Older releases use noteProxyOpNoThrow, which records the op as well as checking
                // it.
                mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, targetPackage);
            }
        } else {
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, targetPackage);
        }
        // Every mode other than 0 (allowed) maps to -2.
        return mode != 0 ? -2 : 0;
    }

    /**
     * Returns 0 when the layout has no children, the list is empty, or either boundary view is
     * null. Otherwise it counts the items before the visible range: the lower position, or in
     * reverse the items after the higher one. For example, 100 items showing positions 10..19 give
     * 10, or 80 in reverse.
     */
    public static int computeItemPosition(RecyclerState recyclerState, androidx.emoji2.text.f_2 helper, View view, View view2, LayoutManager linearLayoutManager, boolean smooth, boolean reverse) {
        if (linearLayoutManager.getChildCount() == 0 || recyclerState.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        int min = Math.min(LayoutManager.getPosition(view), LayoutManager.getPosition(view2));
        int max = Math.max(LayoutManager.getPosition(view), LayoutManager.getPosition(view2));
        int itemsBefore = reverse ? Math.max(0, (recyclerState.getItemCount() - max) - 1) : Math.max(0, min);
        if (!smooth) {
            return itemsBefore;
        }
        // The per-item extent is the absolute difference of helper.b(view2) and helper.e(view),
        // divided by the number of items between the two views inclusive. For example, 500 across
        // positions 10..19 gives 50, so 10 items before gives 500 plus the difference of
        // helper.k() and helper.e(view).
        float abs = Math.abs(helper.b(view2) - helper.e(view)) / ((Math.abs(LayoutManager.getPosition(view) - LayoutManager.getPosition(view2)) + 1) * 1.0f);
        return Math.round((itemsBefore * abs) + (helper.k() - helper.e(view)));
    }

    /**
     * Has the same guards as computeItemPosition. Without smooth it returns the item count; with
     * smooth it returns the per-item extent times the count, truncated. For example, 50 × 100
     * gives 5000.
     */
    public static int computeItemSize(RecyclerState recyclerState, androidx.emoji2.text.f_2 helper, View view, View view2, LayoutManager linearLayoutManager, boolean smooth) {
        if (linearLayoutManager.getChildCount() == 0 || recyclerState.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!smooth) {
            return recyclerState.getItemCount();
        }
        float perItem = (helper.b(view2) - helper.e(view)) / ((Math.abs(LayoutManager.getPosition(view) - LayoutManager.getPosition(view2)) + 1) * 1.0f);
        return (int) (perItem * recyclerState.getItemCount());
    }

    /**
     * Decodes two hex digits per byte, high nibble first: "0aff" gives {0x0a, (byte) 0xff}. For an
     * odd-length string, the last character is read together with a missing partner and charAt
     * throws.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length();
        byte[] bArr = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bArr[i / 2] = (byte) (Character.digit(str.charAt(i + 1), 16) + (Character.digit(str.charAt(i), 16) << 4));
        }
        return bArr;
    }

    /**
     * An empty argument gives the shared immutable empty list; otherwise the array is wrapped as
     * an IntArrayList covering indices 0 to length.
     */
    public static List intArrayAsList(int... iArr) {
        return iArr.length == 0 ? Collections.emptyList() : new IntArrayList(0, iArr.length, iArr);
    }

    /**
     * Equal values are allowed; only an index past the size throws.
     */
    public static final void checkRangeBounds(int i, int i2) {
        if (i > i2) {
            throw new IndexOutOfBoundsException("toIndex (" + i + ") is greater than size (" + i2 + ").");
        }
    }

    /**
     * Has the same guards as computeItemPosition. Without smooth it returns how many positions the
     * two views span inclusive, for example positions 10 and 19 give 10; with smooth it returns
     * the smaller of helper.l() and the difference of helper.b(view2) and helper.e(view).
     */
    public static int countVisibleSpan(RecyclerState recyclerState, androidx.emoji2.text.f_2 helper, View view, View view2, LayoutManager linearLayoutManager, boolean smooth) {
        if (linearLayoutManager.getChildCount() == 0 || recyclerState.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!smooth) {
            return Math.abs(LayoutManager.getPosition(view) - LayoutManager.getPosition(view2)) + 1;
        }
        return Math.min(helper.l(), helper.b(view2) - helper.e(view));
    }

    /**
     * Compares ASCII letters without regard to case; every other character must match exactly. str
     * is dereferenced before the identity check, so a null str throws even when other is also
     * null.
     */
    public static boolean equalsIgnoreAsciiCase(String str, String other) {
        int length = str.length();
        if (str == other) {
            return true;
        }
        if (length != other.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            char otherChar = other.charAt(i);
            if (charAt != otherChar) {
                // OR-ing with 0x20 lowercases an ASCII letter, so subtracting 'a' maps both cases
                // of a letter to 0..25. Non-letters land at 26 or above, or wrap past zero to a
                // large char, so a mismatch there is rejected; for example, 'A' and 'a' both map
                // to 0.
                char lowerCase = (char) ((charAt | ' ') - 'a');
                if (lowerCase >= 26 || lowerCase != ((char) ((otherChar | ' ') - 'a'))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The comparison is case-sensitive, and only "GET" and "HEAD" are refused a body; any other
     * string, including lowercase "get", permits one.
     */
    public static boolean permitsRequestBody(String method) {
        return (method.equals("GET") || method.equals("HEAD")) ? false : true;
    }

    public static boolean isUpperAscii(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static String urlKey(String url) {
        String key;
        try {
            // The fragment is cut first; the query never appears in the key because URI.getPath
            // excludes it.
            URI uri = new URI(StringUtils.substringBefore(url, '#'));
            String host = uri.getHost();
            String bareHost;
            if (host != null) {
                // Locale.ROOT keeps lowercasing independent of the device language.
                bareHost = StringUtils.removePrefix(host, "www.").toLowerCase(Locale.ROOT);
            } else {
                bareHost = null;
            }
            String hostPart = bareHost == null ? "" : bareHost;
            String path = uri.getPath();
            key = hostPart + StringUtils.trimChar(path != null ? path : "", '/');
        } catch (Exception e) {
            // When the URL is not a valid URI, the key falls back to the raw text before '#' and
            // then before '?', keeping its scheme and case.
            key = StringUtils.substringBefore(StringUtils.substringBefore(url, '#'), '?');
        }
        return key;
    }

    /**
     * Hashes the certificate's encoded public key with SHA-256 and returns it base64-encoded after
     * a "sha256/" prefix.
     */
    public static String certificatePin(X509Certificate certificate) throws NoSuchAlgorithmException {
        PublicKeyPin empty = PublicKeyPin.EMPTY;
        byte[] encoded = certificate.getPublicKey().getEncoded();
        int length = encoded.length;
        ByteBounds.checkOffsetAndCount(encoded.length, 0, length);
        // The digest runs over a copy of the full encoded key, and key.size() sets how many of
        // those bytes are hashed.
        byte[] keyBytes = ArrayCopyUtil.copyOfRange(encoded, 0, length);
        PublicKeyPin key = new PublicKeyPin(keyBytes);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyBytes, 0, key.size());
        byte[] hash = digest.digest();
        return "sha256/" + new PublicKeyPin(hash).base64();
    }

    /**
     * Expresses advanced as thousandths of elapsed: 750 over 1000 gives 750. A zero or negative
     * elapsed returns 1000, and a negative advanced counts as 0.
     */
    public static long advancePerMille(long advanced, long elapsed) {
        if (elapsed <= 0L) {
            return 1000L;
        }
        return Math.max(advanced, 0L) * 1000L / elapsed;
    }

    /**
     * Reads a whole remote file into memory, refusing any file larger than maxSize bytes, either
     * by its reported length or by the bytes actually read.
     */
    public static byte[] readBytes(RemoteFileSystem fileSystem, String path, int maxSize) throws IOException {
        RemoteFile2 file = fileSystem.open(path);
        byte[] bytes;
        try {
            long length = file.getLength();
            long limit = maxSize;
            // The reported length is checked before any byte is read, so a file known to be too
            // large costs no transfer.
            if (length > limit) {
                throw new IOException("\u6587\u4ef6\u592a\u5927");
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] chunk = new byte[65536];
            long offset = 0L;
            while (true) {
                // Reads by absolute offset in 64 KiB chunks until a negative count marks the end.
                int read = file.read(offset, chunk, 0, 65536);
                if (read < 0) {
                    break;
                }
                stream.write(chunk, 0, read);
                offset += (long) read;
                // The running total is checked again because the file can yield more bytes than
                // getLength reported.
                if (offset > limit) {
                    throw new IOException("\u6587\u4ef6\u592a\u5927");
                }
            }
            bytes = stream.toByteArray();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // On failure, a_2.p receives the file and the pending throwable before the
                // throwable propagates.
                android.support.v4.media.session.a_2.p(file, th);
            }
        }
        // On success, the same call receives the file with no throwable.
        android.support.v4.media.session.a_2.p(file, null);
        return bytes;
    }

    /**
     * Copies the reader in 8192-char chunks until read returns a negative count, then returns the
     * text; an empty reader gives "".
     */
    public static final String readText(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        char[] chunk = new char[8192];
        for (int read = reader.read(chunk); read >= 0; read = reader.read(chunk)) {
            writer.write(chunk, 0, read);
        }
        return writer.toString();
    }

    /**
     * Builds a one-line status text showing a fixed 8000 ms figure, the wall time, progress per
     * mille from advancePerMille, the head delta and the played time.
     */
    public static String recoveryStatus(AudioWatch watch, long played) {
        long head = watch.headDelta;
        long wall = watch.wallMs;
        return "\u97f3\u8f68\u949f\u6062\u590d \u00b7 \u51b7\u5374 8000 ms + \u7a33\u5b9a " + wall + " ms \u63a8\u8fdb "
                + advancePerMille(head, wall) + "/1000 \u00b7 \u5934\u2248" + head + " ms / \u5899\u949f " + wall
                + " ms \u00b7 played " + played + " ms";
    }

    /**
     * Searches the half-open range [from, to) and returns the first index holding value, or -1;
     * from >= to returns -1 at once.
     */
    public static int indexOfInRange(int[] iArr, int value, int from, int to) {
        while (from < to) {
            if (iArr[from] == value) {
                return from;
            }
            from++;
        }
        return -1;
    }

    /**
     * Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. Infinities saturate to
     * Integer.MAX_VALUE or MIN_VALUE, and NaN throws.
     */
    public static int roundToInt(float f) {
        if (!Float.isNaN(f)) {
            return Math.round(f);
        }
        throw new IllegalArgumentException("Cannot round NaN value.");
    }

    /**
     * Saturates instead of wrapping: 3000000000L gives Integer.MAX_VALUE, where a plain cast would
     * give a negative number.
     */
    public static int clampToInt(long j) {
        if (j > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        if (j < -2147483648L) {
            return Integer.MIN_VALUE;
        }
        return (int) j;
    }

    public static int[] toIntArray(Collection collection) {
        // An IntArrayList is copied straight from its backing array over its start..end window,
        // skipping boxing.
        if (collection instanceof IntArrayList) {
            IntArrayList list = (IntArrayList) collection;
            int start = list.start;
            int end = list.end;
            return Arrays.copyOfRange(list.array, start, end);
        }
        // Any other collection is unboxed element by element; a non-Number element throws
        // ClassCastException and a null element throws NullPointerException.
        Object[] items = collection.toArray();
        int length = items.length;
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            Object item = items[i];
            result[i] = ((Number) item).intValue();
        }
        return result;
    }

    /**
     * Returns a host in canonical form, or null when it is invalid. A host with a colon is parsed
     * as IPv6, with or without square brackets. Any other host is converted to ASCII through IDN
     * and lowercased.
     */
    public static final String canonicalHost(String host) {
        int pos = 0;
        boolean hasColon = StringUtils.contains(host, ":", false);
        String result = null;
        int longestRunStart = -1;
        if (hasColon) {
            InetAddress address;
            if (StringUtils2.startsWith(host, "[", false) && StringUtils2.endsWith(host, "]")) {
                address = decodeIpv6(1, host.length() - 1, host);
            } else {
                address = decodeIpv6(0, host.length(), host);
            }
            if (address == null) {
                return null;
            }
            byte[] addressBytes = address.getAddress();
            // With ties, the first longest run wins, since a later run must be strictly longer to
            // replace it.
            if (addressBytes.length == 16) {
                // find the longest run of zero groups (at least two) to compress as "::"
                int longestRunLength = 0;
                int runEnd;
                // Groups 2001, db8, 0, 0, 0, 0, 0, 1 give a run from byte 4 that is 10 bytes long,
                // so bytes 4 through 13 collapse into "::".
                for (int runStart = 0; runStart < addressBytes.length; runStart = runEnd + 2) {
                    for (runEnd = runStart; runEnd < 16 && addressBytes[runEnd] == 0 && addressBytes[runEnd + 1] == 0; runEnd += 2) {}
                    int runLength = runEnd - runStart;
                    if (runLength > longestRunLength && runLength >= 4) {
                        longestRunStart = runStart;
                        longestRunLength = runLength;
                    }
                }
                Buffer2 buffer = new Buffer2();
                while (pos < addressBytes.length) {
                    // Byte 58 is ':'. Entering the run writes one colon; the colon that precedes
                    // the next group completes the "::".
                    if (pos == longestRunStart) {
                        buffer.writeByte(58);
                        pos += longestRunLength;
                        // A run that reaches the end of the address gets its second colon here,
                        // since no group follows it.
                        if (pos == 16) {
                            buffer.writeByte(58);
                        }
                        continue;
                    }
                    if (pos > 0) {
                        buffer.writeByte(58);
                    }
                    byte high = addressBytes[pos];
                    byte[] emptyBytes = DateConstants.EMPTY_BYTES;
                    buffer.writeHexadecimal((high & 0xff) << 8 | addressBytes[pos + 1] & 0xff);
                    pos += 2;
                }
                return buffer.readString(buffer.size, Charsets.UTF_8);
            }
            if (addressBytes.length != 4) {
                throw new AssertionError("Invalid IPv6 address: '" + host + "'");
            }
            return address.getHostAddress();
        }
        try {
            // IDN.toASCII converts Unicode labels to ASCII; an input it rejects throws
            // IllegalArgumentException and leads to null.
            String ascii = IDN.toASCII(host);
            Locale locale = Locale.US;
            String lower = ascii.toLowerCase(locale);
            if (lower.length() == 0) {
                return null;
            }
            int length = lower.length();
            for (int i = 0; i < length; i++) {
                char charAt = lower.charAt(i);
                // Control characters, DEL and above, and each of the listed delimiter characters
                // make the host invalid.
                if (Intrinsics.compare(charAt, 31) <= 0 || Intrinsics.compare(charAt, 127) >= 0
                        || StringUtils.indexOf(" #%/:?@[\\]", charAt, 0, false, 6) != -1) {
                    return result;
                }
            }
            result = lower;
        } catch (IllegalArgumentException e) {
            // not a valid IDN host: no canonical form
        }
        return result;
    }

    /**
     * Returns the same instance when no 'A'..'Z' is present; otherwise it copies once, from the
     * first uppercase letter on, and flips bit 0x20 of every ASCII uppercase letter.
     */
    public static String toLowerAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt >= 'A' && charAt <= 'Z') {
                char[] charArray = str.toCharArray();
                while (i < length) {
                    char c = charArray[i];
                    if (isUpperAscii(c)) {
                        charArray[i] = (char) (c ^ 0x20);
                    }
                    i++;
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }

    /**
     * Mirrors toLowerAscii for 'a'..'z'; non-ASCII characters are never changed.
     */
    public static String toUpperAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char charAt = str.charAt(i);
            if (charAt >= 'a' && charAt <= 'z') {
                char[] charArray = str.toCharArray();
                while (i < length) {
                    char c = charArray[i];
                    if (c >= 'a' && c <= 'z') {
                        charArray[i] = (char) (c ^ 0x20);
                    }
                    i++;
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }

    /**
     * Parses an optional '-' followed only by characters whose DigitTable entry is 0..9, first as
     * a long and then narrowed to int. An empty string, a lone '-', any other character or
     * overflow gives null.
     */
    public static Integer parseIntOrNull(String str) {
        Long l = null;
        if (!str.isEmpty()) {
            boolean negative = str.charAt(0) == '-';
            int i = negative ? 1 : 0;
            if (i != str.length()) {
                char first = str.charAt(i);
                byte digit;
                if (first < '\u0080') {
                    digit = DigitTable.DIGITS[first];
                } else {
                    byte[] table = DigitTable.DIGITS;
                    digit = -1;
                }
                if (digit >= 0 && digit < 10) {
                    // accumulate negatively so Long.MIN_VALUE stays representable
                    long value = -digit;
                    int i2 = i + 1;
                    // If value is already below MIN_VALUE / 10, multiplying by 10 would overflow,
                    // so parsing stops there and returns null.
                    long limit = Long.MIN_VALUE / 10;
                    while (true) {
                        if (i2 >= str.length()) {
                            // A positive number equal to 2^63 would need a long greater than
                            // Long.MAX_VALUE, so it is rejected.
                            if (negative) {
                                l = Long.valueOf(value);
                            } else if (value != Long.MIN_VALUE) {
                                l = Long.valueOf(-value);
                            }
                            break;
                        }
                        int next = i2 + 1;
                        char c = str.charAt(i2);
                        byte digit2;
                        if (c < '\u0080') {
                            digit2 = DigitTable.DIGITS[c];
                        } else {
                            byte[] table = DigitTable.DIGITS;
                            digit2 = -1;
                        }
                        if (digit2 < 0 || digit2 >= 10 || value < limit) {
                            break;
                        }
                        long scaled = value * 10;
                        long digitValue = digit2;
                        // The check is written as a comparison with digitValue + MIN_VALUE so the
                        // subtraction after it cannot wrap.
                        if (scaled < digitValue + Long.MIN_VALUE) {
                            break;
                        }
                        value = scaled - digitValue;
                        i2 = next;
                    }
                }
            }
        }
        // "2147483648" parses as a long but does not survive the int round-trip, so it gives null;
        // "-2147483648" gives Integer.MIN_VALUE.
        return l != null && l.longValue() == l.intValue() ? Integer.valueOf(l.intValue()) : null;
    }

    /**
     * Splits path into segments, joins them with "/" after mapping each through ValueMapper(4),
     * and passes baseUrl, "/" and that result to a_2.e.
     */
    public static String joinUrl(String baseUrl, String path) {
        return org.bouncycastle.jcajce.provider.digest.a_2.e(baseUrl, "/",
                ListUtils.joinToString(ByteUtilsKt.splitPath(path), "/", null, null, new ValueMapper(4), 30));
    }

    /**
     * True only when other has exactly length elements and each equals items[offset + i] under
     * null-safe equality.
     */
    public static final boolean rangeEquals(Object[] items, int offset, int length, List other) {
        int size = other.size();
        boolean equal = false;
        if (length == size) {
            for (int i = 0; i < length; i++) {
                if (!Intrinsics.areEqual(items[offset + i], other.get(i))) {
                    return equal;
                }
            }
            return true;
        }
        return equal;
    }

    /**
     * Renders items[offset .. offset+length) in list style, e.g. "[a, b]". An element that is the
     * owner itself prints as "(this Collection)" so a self-containing collection does not recurse.
     */
    public static final String rangeToString(Object[] items, int offset, int length, CollectionView owner) {
        StringBuilder builder = new StringBuilder(length * 3 + 2);
        builder.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            Object item = items[offset + i];
            if (item == owner) {
                builder.append("(this Collection)");
            } else {
                builder.append(item);
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Builds an authorization value carrying fixed client, device and version fields plus
     * deviceId. A User field is added only for a non-blank username, with its double quotes
     * removed so it cannot close the quoted value.
     */
    public static String authorizationHeader(MediaServerConfig config, String deviceId) {
        String username = config.username;
        return Counts.concat("MediaBrowser Client=\"SubBox\", Device=\"Android\", DeviceId=\"", deviceId, "\", Version=\"1.0.0\"",
                !StringUtils.isBlank(username) ? ", User=\"".concat(StringUtils2.replace(username, "\"", "")).concat("\"") : "");
    }

    /**
     * Gives two lowercase hex digits per byte, with negative bytes formatted from their unsigned
     * value: {0x0a, (byte) 0xff} gives "0aff". This is the inverse of hexToBytes.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            builder.append(String.format("%02x", Byte.valueOf(bytes[i])));
        }
        return builder.toString();
    }

    public static int checkedCast(long value) {
        int result = (int) value;
        // Guava's checkArgument throws IllegalArgumentException when the cast changed the value,
        // for example 2^31.
        com.google.common.base.Preconditions.checkArgument(result == value, "Out of range: %s", value);
        return result;
    }

    /**
     * An int[] is widened into a new long[], a long[] is returned as the same array, and any other
     * value gives null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    /**
     * Parses IPv6 text in input[pos, limit) into 16 bytes, returning null for malformed text: more
     * than 8 groups, a second "::", a group of zero or more than four hex digits, or a bad IPv4
     * tail.
     */
    public static final InetAddress decodeIpv6(int pos, int limit, String input) {
        try {
            byte[] address = new byte[16];
            int written = 0;
            // compress is the byte index where the "::" gap starts, or -1 when there is none;
            // groupOffset is where the current group's text begins.
            int compress = -1;
            int groupOffset = -1;
            while (pos < limit) {
                if (written == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                if (afterColons <= limit && StringUtils2.regionMatches(pos, input, "::", false)) {
                    if (compress != -1) {
                        return null;
                    }
                    // "::" reserves one zero group up front, so it must stand for at least one
                    // group, and eight written groups plus "::" fail at the next loop check.
                    written += 2;
                    if (afterColons == limit) {
                        compress = written;
                        break;
                    }
                    compress = written;
                    groupOffset = afterColons;
                } else {
                    // Every group after the first must be preceded by ':'. A '.' instead means the
                    // group just parsed was the first octet of an IPv4 tail, so parsing restarts
                    // from groupOffset.
                    if (written != 0) {
                        if (!StringUtils2.regionMatches(pos, input, ":", false)) {
                            if (StringUtils2.regionMatches(pos, input, ".", false)) {
                                // trailing embedded IPv4 address replaces the last group
                                int addressOffset;
                                int addressStart = addressOffset = written - 2;
                                int octetEnd;
                                for (; groupOffset < limit; groupOffset = octetEnd) {
                                    if (addressOffset == 16) {
                                        return null;
                                    }
                                    if (addressOffset != addressStart) {
                                        if (input.charAt(groupOffset) != '.') {
                                            return null;
                                        }
                                        groupOffset++;
                                    }
                                    int octet = 0;
                                    for (octetEnd = groupOffset; octetEnd < limit; octetEnd++) {
                                        char c = input.charAt(octetEnd);
                                        if (Intrinsics.compare(c, 48) < 0 || Intrinsics.compare(c, 57) > 0) {
                                            break;
                                        }
                                        // An octet may not have leading zeros: "01" fails, while
                                        // "0" alone is accepted.
                                        if (octet == 0 && groupOffset != octetEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + c - 48;
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    if (octetEnd - groupOffset == 0) {
                                        return null;
                                    }
                                    address[addressOffset] = (byte) octet;
                                    addressOffset++;
                                }
                                // The IPv4 tail must supply exactly four octets, which fill the
                                // last group and one more.
                                if (addressOffset == written + 2) {
                                    written += 2;
                                    break;
                                }
                            }
                            return null;
                        }
                        pos++;
                    }
                    // The first group starts at pos with no colon before it; an input starting
                    // with a single ':' then has an empty group and fails.
                    groupOffset = pos;
                }
                pos = groupOffset;
                int group = 0;
                for (; pos < limit; pos++) {
                    int hex = DateConstants.hexDigit(input.charAt(pos));
                    if (hex == -1) {
                        break;
                    }
                    group = (group << 4) + hex;
                }
                int groupLength = pos - groupOffset;
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int lowIndex = written + 1;
                address[written] = (byte) (group >>> 8 & 0xff);
                written += 2;
                address[lowIndex] = (byte) (group & 0xff);
            }
            // With fewer than 16 bytes, the groups after the gap move to the end and the gap is
            // zeroed. For example, "1::2" writes 0,1 and then 0,2 at index 4, and that group moves
            // to bytes 14..15.
            if (written != 16) {
                if (compress == -1) {
                    return null;
                }
                int tail = written - compress;
                System.arraycopy(address, compress, address, 16 - tail, tail);
                Arrays.fill(address, compress, 16 - written + compress, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a status text for a stalled or slow clock. A stalled watch shows a fixed label;
     * otherwise a_2.c formats the per-mille progress. Head delta, wall time and played time
     * follow.
     */
    public static String fallbackStatus(AudioWatch watch, long played) {
        long head = watch.headDelta;
        long wall = watch.wallMs;
        long perMille = advancePerMille(head, wall);
        String state = watch.stalled ? "\u505c\u6ede" : org.bouncycastle.jcajce.provider.digest.a_2.c(perMille, "\u6162\u8d70 ", "/1000");
        return Counts.appendTail(new StringBuilder("\u97f3\u8f68\u949f").append(state)
                .append(" \u2192 \u6539\u7528\u5899\u949f \u00b7 \u5934\u2248").append(head).append(" ms / \u5899\u949f ")
                .append(wall).append(" ms \u00b7 played "), played, " ms");
    }

    /**
     * Uses binary units with 1024 as the step and Locale.ROOT so the decimal point is always '.'.
     * For example, 1023 gives "1023 B", 1536 gives "1.5 KB", and 1073741824 gives "1.00 GB";
     * negative sizes fall through to bytes.
     */
    public static String formatSize(long bytes) {
        return bytes >= 1073741824L
                ? String.format(Locale.ROOT, "%.2f GB",
                Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1.073741824E09)}, 1))
                : bytes >= 1048576L
                ? String.format(Locale.ROOT, "%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1.048576E06)}, 1))
                : bytes >= 1024L
                ? String.format(Locale.ROOT, "%.1f KB", Arrays.copyOf(new Object[]{Double.valueOf(bytes / 1024.0)}, 1))
                : bytes + " B";
    }

    /**
     * Builds an ApiException from an HTTP status and a JSON body with an optional "error" object.
     * A body that is not JSON still yields an exception with fallback as the message and the other
     * fields empty, apart from the header retry time.
     */
    public static ApiException parseApiError(int status, String rawBody, String fallback, String retryAfterHeader) {
        String code;
        String message;
        String reason;
        Object parsed;
        try {
            parsed = new JSONObject(rawBody).optJSONObject("error");
        } catch (Throwable th) {
            parsed = new D1.c_2(th);
        }
        JSONObject jsonObject = (JSONObject) (parsed instanceof D1.c_2 ? null : parsed);
        // A retry_after in the body wins; otherwise the trimmed header is parsed, and text that is
        // not an integer gives null.
        Integer retryAfter = optIntOrNull("retry_after", jsonObject);
        if (retryAfter == null) {
            if (retryAfterHeader != null) {
                String trimmed = StringUtils.trim(retryAfterHeader).toString();
                if (trimmed != null) {
                    retryAfter = NumberParser.toIntOrNull(trimmed);
                } else {
                    retryAfter = null;
                }
            } else {
                retryAfter = null;
            }
        }
        // optString gives "" for a missing key, so empty code, message and reason become null.
        if (jsonObject == null || (code = jsonObject.optString("code")) == null || code.length() <= 0) {
            code = null;
        }
        if (jsonObject == null || (message = jsonObject.optString("message")) == null || message.length() <= 0) {
            message = null;
        }
        String text = message != null ? message : fallback;
        // Negative retry and attempt counts are discarded as null instead of passed on.
        Integer validRetryAfter = retryAfter != null && retryAfter.intValue() >= 0 ? retryAfter : null;
        Integer attemptsLeft = optIntOrNull("attempts_left", jsonObject);
        Integer validAttemptsLeft = attemptsLeft != null && attemptsLeft.intValue() >= 0 ? attemptsLeft : null;
        // An account counts as locked through either a true "locked" flag or an error code equal
        // to "locked".
        boolean locked = (jsonObject != null && jsonObject.optBoolean("locked", false))
                || Intrinsics.areEqual(jsonObject != null ? jsonObject.optString("code") : null, "locked");
        if (jsonObject == null || (reason = jsonObject.optString("reason")) == null || reason.length() <= 0) {
            reason = null;
        }
        return new ApiException(status, code, text, validRetryAfter, validAttemptsLeft, locked, reason);
    }

    /**
     * Returns null for a null object, a missing key, or a JSON null value.
     */
    public static final Integer optIntOrNull(String key, JSONObject jsonObject) {
        Integer result = null;
        if (jsonObject != null) {
            if (!jsonObject.has(key) || jsonObject.isNull(key)) {
                jsonObject = null;
            }
            if (jsonObject != null) {
                // optInt falls back to Integer.MIN_VALUE when the value cannot be read as an int,
                // so a non-numeric value, and a stored Integer.MIN_VALUE itself, give null.
                int optInt = jsonObject.optInt(key, Integer.MIN_VALUE);
                Integer boxed = optInt;
                if (optInt != Integer.MIN_VALUE) {
                    result = boxed;
                }
            }
        }
        return result;
    }

    /**
     * Returns 1 when the low eight bits of i and i2 are equal, and 0 otherwise. For example, 0x1FF
     * and 0x0FF differ only above bit 7, giving 1, while 3 and 1 give 0.
     */
    public static int parityOfXor(int i, int i2) {
        int i3 = i ^ i2;
        int i4 = 0;
        // After the eight shifts, bit 0 of i4 is the OR of bits 0..7 of the XOR.
        for (int i5 = 0; i5 < 8; i5++) {
            i4 |= i3 >> i5;
        }
        return (i4 ^ 1) & 1;
    }

    /**
     * The Lifecycle callbacks have no work to do here.
     */
    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is never checked and the original throwable propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
