/*
 * Static helpers for byte-range reads and checks, text and number formatting, JSON parsing of
 * server configs, comments and string lists, HTTP status-line and date parsing, bitmap decoding
 * with EXIF rotation, and opening an SFTP session. The class holds no fields, so no state is
 * shared and any helper can be called at any time. A few helpers feed each other: parseHttpDate
 * splits its input into tokens with delimiterIndex, parseComment calls itself for nested replies
 * and uses optNonBlankString, and both buildMediaServerConfig and parseServerConfig produce
 * MediaServerConfig objects. The class is abstract and declares five callback methods that a
 * concrete subclass must implement.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.widget.EdgeEffect;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media2.MediaServerConfig;
import app.media2.ServerType;
import app.playback.CommentItem;
import app.remote2.RemoteFile2;
import app.remote2.ServerConfig;
import app.remote2.SftpFileStore;
import app.remote2.TrustingHostKeyVerifier;
import kotlin.jvm.internal.Intrinsics;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppUtils {

    // Reads until length bytes are read or the file reports no more data; returns the count read.
    public static int readFully(RemoteFile2 file, long position, byte[] buffer, int length) {
        int offset = 0;
        while (offset < length) {
            int nRead = file.read(position + offset, buffer, offset, length - offset);
            // A non-positive count ends the loop early, so callers must compare the result with
            // length: asking for 100 bytes when the file returns 60 and then 0 yields 60, with the
            // rest of the buffer untouched.
            if (nRead <= 0) {
                return offset;
            }
            offset += nRead;
        }
        return offset;
    }

    /**
     * Collects up to two parts, a fixed label when role is exactly "admin" and a join date built
     * from joined_month, and hands them to E1.i.Y with a middle-dot separator; with neither
     * present the list is empty.
     */
    public static String formatJoinInfo(JSONObject o) {
        String joined = o.optString("joined_month");
        ArrayList arrayList = new ArrayList();
        if (Intrinsics.areEqual(o.optString("role"), "admin")) {
            arrayList.add("\u7ba1\u7406\u5458");
        }
        // Assumes a year-month layout: for "2023-04" the year is characters 0 to 3 ("2023") and
        // the month characters 5 to 6 ("04"), which goes through Z1.i.S0 with '0' before joining
        // the fixed text; values shorter than seven characters add no date part.
        if (joined.length() >= 7) {
            String year = joined.substring(0, 4);
            Intrinsics.checkNotNullExpressionValue(year, "substring(...)");
            String month = joined.substring(5, 7);
            Intrinsics.checkNotNullExpressionValue(month, "substring(...)");
            arrayList.add(year + " \u5e74 " + Z1.i.S0(month, '0') + " \u6708\u52a0\u5165");
        }
        return E1.i.Y(arrayList, " \u00B7 ", null, null, null, 62);
    }

    /**
     * An index at or past the end is ignored, but a negative index reaches the array store and
     * throws ArrayIndexOutOfBoundsException.
     */
    public static void clearElement(int on, Object[] clear) {
        Intrinsics.checkNotNullParameter(clear, "array");
        if (on < clear.length) {
            clear[on] = null;
        }
    }

    /**
     * Channels come from Color as 0 to 255 and alpha is scaled to a fraction with three decimals
     * under Locale.US so the decimal mark is a dot; 0x80FF0000 gives "rgba(255,0,0,0.502)" since
     * 128 / 255 is about 0.502.
     */
    public static String toRgbaString(int color) {
        String ignored = T.I_2.a;
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", new Object[]{Integer.valueOf(Color.red(color)), Integer.valueOf(Color.green(color)), Integer.valueOf(Color.blue(color)), Double.valueOf(Color.alpha(color) / 255.0d)});
    }

    /**
     * Keeps only characters below 128 that are letters or digits, then uppercases with Locale.ROOT
     * so the result does not depend on the device locale; "ab-12é" becomes "AB12".
     */
    public static final String toAlnumUpper(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (Character.isLetterOrDigit(charAt) && charAt < 128) {
                sb.append(charAt);
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
        String upperCase = sb2.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        return upperCase;
    }

    /**
     * Compares byteCount bytes starting at aStart in a and bStart in b and returns false at the
     * first difference; there is no bounds check, so a range past either array throws, and a
     * byteCount of 0 returns true.
     */
    public static final boolean regionMatches(int aStart, byte[] a, int bStart, byte[] b, int byteCount) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aStart] != b[i + bStart]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls f() on the builder and sets its c flag before the check; the builder itself is
     * returned only when its b field is positive, otherwise the shared F1.c_2.d instance is
     * returned in its place.
     */
    public static F1.c_2 takeSegment(F1.c_2 builder) {
        builder.f();
        builder.c = true;
        if (builder.b > 0) {
            return builder;
        }
        return F1.c_2.d;
    }

    public static final void checkOffsetCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative when either one is, and size - offset <
        // byteCount avoids the overflow that offset + byteCount could hit; for size 10, offset 4
        // and byteCount 7 only 6 bytes remain, so it throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Sums the lengths as a long first so that a total past the int range is caught instead of
     * wrapping.
     */
    public static long[] concatLongArrays(long[]... elements) {
        long total = 0;
        for (long[] elements2 : elements) {
            total += (long) elements2.length;
        }
        int result = (int) total;
        // The condition handed to A2.i.j is true only when the long total equals its int cast,
        // which is the case the accompanying message describes.
        A2.i.j("the total number of elements (%s) in the arrays must fit in an int", total == ((long) result), total);
        long[] result2 = new long[result];
        int offset = 0;
        for (long[] array : elements) {
            System.arraycopy(array, 0, result2, offset, array.length);
            offset += array.length;
        }
        return result2;
    }

    /**
     * Connects, authenticates and opens an SFTP channel, returning both the SSH client and the
     * SFTP client wrapped together in an SftpFileStore; on any failure the connection is torn down
     * before the exception is rethrown.
     */
    public static SftpFileStore openSftpSession(ServerConfig serverConfig, String password) throws IOException {
        SSHClient ssh = new SSHClient();
        ssh.addHostKeyVerifier(new TrustingHostKeyVerifier(serverConfig.host, serverConfig.effectivePort(), serverConfig.trustSelfSigned));
        // Connect timeout is 10 seconds and the socket timeout 30 seconds, both in milliseconds.
        ssh.setConnectTimeout(10000);
        ssh.setTimeout(30000);
        try {
            ssh.connect(serverConfig.host, serverConfig.effectivePort());
            String username = serverConfig.username;
            // When Z1.i.u0 holds for the username the login uses the name "anonymous"; a null
            // password becomes an empty string on both branches before authPassword is called.
            if (Z1.i.u0(username)) {
                if (password == null) {
                    password = "";
                }
                ssh.authPassword("anonymous", password);
            } else {
                if (password == null) {
                    password = "";
                }
                try {
                    ssh.authPassword(username, password);
                } catch (Exception e) {
                    // Fall back to key authentication when the secret is a private key
                    if (!Z1.i.m0(password, "PRIVATE KEY", false)) {
                        throw e;
                    }
                    KeyProvider loadKeys = ssh.loadKeys(password, null, null);
                    Intrinsics.checkNotNullExpressionValue(loadKeys, "loadKeys(...)");
                    ssh.authPublickey(username, loadKeys);
                }
            }
            SFTPClient sftpClient = ssh.newSFTPClient();
            Intrinsics.checkNotNull(sftpClient);
            return new SftpFileStore(ssh, sftpClient);
        } catch (Exception e) {
            // Errors from disconnect are swallowed so that the original connect or auth exception
            // is the one the caller sees.
            try {
                ssh.disconnect();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }

    /**
     * Builds a multipart part whose only header is Content-Disposition, of the form form-data;
     * name=... and, when filename is non-null, ; filename=..., with both values written through
     * m2.l_2.f.
     */
    public static e2.r_2 createFormDataPart(String name, String filename, e2.w_2 body) {
        StringBuilder disposition = G.h_2.o("form-data; name=");
        e2.q_2 companion = e2.s_2.f;
        m2.l_2.f(disposition, name);
        if (filename != null) {
            disposition.append("; filename=");
            m2.l_2.f(disposition, filename);
        }
        String stringBuilder = disposition.toString();
        Intrinsics.checkNotNullExpressionValue(stringBuilder, "StringBuilder().apply(builderAction).toString()");
        ArrayList namesAndValues = new ArrayList(20);
        // Header names may only contain visible ASCII characters
        for (int i = 0; i < 19; i++) {
            // "Content-Disposition" is 19 characters long, matching the loop bound; each must lie
            // between '!' and '~'.
            char c = "Content-Disposition".charAt(i);
            if ('!' > c || c >= '\u007f') {
                String message = f2.b_2.i("Unexpected char %#04x at %d in header name: %s", (int) c, i,
                        "Content-Disposition");
                throw new IllegalArgumentException(message);
            }
        }
        // Headers are stored as a flat name, value sequence, so the value follows the name; the
        // value first passes through Z1.i.O0.
        namesAndValues.add("Content-Disposition");
        namesAndValues.add(Z1.i.O0(stringBuilder).toString());
        e2.m_2 headers = new e2.m_2((String[]) namesAndValues.toArray(new String[0]));
        // A part must not carry its own Content-Type or Content-Length header, so the built
        // headers are checked for both and an IllegalArgumentException is thrown if either is
        // present.
        if (headers.a("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers.a("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        return new e2.r_2(headers, body);
    }

    public static F1.c_2 newSegmentBuffer() {
        return new F1.c_2(10);
    }

    // Returns the first index in [pos, limit) holding a date character, or a non-date character when invert is set.
    public static int delimiterIndex(String input, int pos, int limit, boolean invert) {
        while (pos < limit) {
            char c = input.charAt(pos);
            // Date characters are digits, ASCII letters, the colon, control characters other than
            // tab, and anything from 0x7f up; in "Sun, 06 Nov" a search from 0 finds 'S', and an
            // inverted search from 1 stops at the comma at index 3, giving the token "Sun".
            boolean dateCharacter = (c < ' ' && c != '\t') || c >= '\u007f' || ('0' <= c && c < ':')
                    || ('a' <= c && c < '{') || ('A' <= c && c < '[') || c == ':';
            if (dateCharacter == !invert) {
                return pos;
            }
            pos++;
        }
        return limit;
    }

    /**
     * Decodes the first length bytes of data, shrinking the image by powers of two so its longer
     * side ends at or below maxSize, then rotates it according to the EXIF orientation; a maxSize
     * of -1 decodes at full size.
     */
    public static Bitmap decodeSampledBitmap(int length, int maxSize, byte[] data) throws IOException {
        BitmapFactory.Options options;
        if (maxSize != -1) {
            BitmapFactory.Options bO = new BitmapFactory.Options();
            BitmapFactory.Options o = bO;
            // The first decode reads only the bounds into outWidth and outHeight without
            // allocating pixels; inJustDecodeBounds is cleared before the real decode.
            bO.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, length, o);
            int sample = Math.max(o.outWidth, o.outHeight);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            // Doubles the sample size while halving the longer side: 4000x3000 with maxSize 1000
            // goes 4000 to 2000 (size 2) to 1000 (size 4), so the bitmap decodes at about
            // 1000x750.
            while (sample > maxSize) {
                o.inSampleSize *= 2;
                sample /= 2;
            }
            options = o;
        } else {
            options = null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        BitmapFactory.Options options2 = options;
        if (options2 != null) {
            options2.inSampleSize = 1;
        }
        // BitmapFactory returns null for data it cannot decode, which is turned into an exception
        // here rather than being returned.
        if (bitmap == null) {
            throw Q.J_2.a(new IllegalStateException(), "Could not decode image data");
        }
        L.g_2 exif;
        try (ByteArrayInputStream stream = new ByteArrayInputStream(data)) {
            exif = new L.g_2(stream);
        }
        // Orientation stays at 1, the EXIF value for no rotation, when the tag is absent or its
        // value cannot be parsed as a number.
        L.c_2 orientationAttribute = exif.c("Orientation");
        int orientation = 1;
        if (orientationAttribute != null) {
            try {
                orientation = orientationAttribute.e(exif.f);
            } catch (NumberFormatException e) {
            }
        }
        int degrees = 0;
        // Follows the EXIF orientation numbering: 3 and 4 turn the image 180 degrees, 6 and 7 turn
        // it 90, 5 and 8 turn it 270, and every other value leaves it as it is.
        switch (orientation) {
            case 3:
            case 4:
                degrees = 180;
                break;
            case 5:
            case 8:
                degrees = 270;
                break;
            case 6:
            case 7:
                degrees = 90;
                break;
        }
        int rotationDegrees = degrees;
        // A new rotated bitmap is created only when a turn is needed; otherwise the decoded bitmap
        // is returned directly.
        if (rotationDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) rotationDegrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    public static boolean equalsNullable(Object o1, Object o2) {
        // Identity comparison comes first, so two nulls are equal, and equals is reached only when
        // o1 is non-null.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    /**
     * Uses decimal units with 1000 as the step, not 1024; 0 and negative inputs return "0" with no
     * unit.
     */
    public static String formatBitrate(long bps) {
        if (bps <= 0) {
            return "0";
        }
        double kbps = ((double) bps) / 1000.0d;
        // 1,500,000 bps is 1500 kbps, which is printed as "1.5 Mbps"; 64,000 bps stays in kilobits
        // as "64 Kbps".
        if (kbps >= 1000.0d) {
            return String.format(Locale.ROOT, "%.1f Mbps", new Object[]{Double.valueOf(kbps / 1000.0d)});
        }
        return String.format(Locale.ROOT, "%.0f Kbps", new Object[]{Double.valueOf(kbps)});
    }

    /**
     * Negative sizes give an empty string and sizes under 1024 are printed as whole bytes; larger
     * values are divided by 1024 per unit.
     */
    public static final String formatFileSize(long j) {
        if (j < 0) {
            return "";
        }
        if (j < 1024) {
            return j + " B";
        }
        List units = E1.j_2.K(new String[]{"KB", "MB", "GB", "TB"});
        double size = ((double) j) / 1024.0d;
        int i = 0;
        // The index stops at the last unit, so sizes past the TB range keep growing in TB;
        // 1,572,864 bytes is 1536 KB, which becomes 1.5 with MB.
        while (size >= 1024.0d && i < units.size() - 1) {
            size /= 1024.0d;
            i++;
        }
        // Values of 100 or more drop the decimal, so 150 KB is printed as "150 KB" while 1.5 MB
        // keeps one decimal.
        String str = size >= 100.0d ? "%.0f %s" : "%.1f %s";
        return String.format(Locale.US, str, new Object[]{Double.valueOf(size), units.get(i)});
    }

    /**
     * Converts milliseconds to seconds with two decimals, so 1234 gives "1.23"; zero or negative
     * input returns a fixed label instead.
     */
    public static String formatLatency(int millis) {
        if (millis <= 0) {
            return "未知";
        }
        return String.format(Locale.ROOT, "%.2f", new Object[]{Double.valueOf(((double) millis) / 1000.0d)});
    }

    /**
     * Checks a media-server form and builds its config under the given id. An http:// or
     * https:// prefix sets HTTPS; a path after the host is dropped. Throws
     * IllegalArgumentException with the message for the form.
     */
    public static MediaServerConfig buildMediaServerConfig(app.media2.MediaServerDraft draft, String id) {
        String host = draft.host.trim();
        String portInput = draft.port.trim();
        boolean secure = draft.secure;
        // A leading scheme is accepted only as http or https (compared case-insensitively) and
        // overrides the draft's secure flag; any other scheme is rejected with a form message.
        Matcher scheme = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://").matcher(host);
        if (scheme.find()) {
            String name = scheme.group(1).toLowerCase(Locale.ROOT);
            if (!name.equals("http") && !name.equals("https")) {
                throw new IllegalArgumentException("地址协议和所选类型不一致");
            }
            secure = name.equals("https");
            host = host.substring(scheme.end());
        }
        // Everything from the first slash on, such as a path or query, is cut off before the host
        // and port are checked.
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        // An '@' in the host means credentials were typed into the address, so the form is
        // rejected instead of parsing them.
        if (host.indexOf('@') >= 0) {
            throw new IllegalArgumentException("用户名和密码请填在下面的输入框里");
        }
        // A bracketed host such as "[::1]:8096" becomes "::1", and the port after "]:" is used
        // only when the port field is empty; a "]" at index 0 or missing altogether is a format
        // error.
        if (host.startsWith("[")) {
            int close = host.indexOf(']');
            if (close <= 0) {
                throw new IllegalArgumentException("地址格式不对");
            }
            String suffix = host.substring(close + 1);
            host = host.substring(1, close);
            if (suffix.startsWith(":") && portInput.length() == 0) {
                portInput = suffix.substring(1);
            }
        } else if (host.indexOf(':') >= 0 && host.indexOf(':') == host.lastIndexOf(':')) {
            if (portInput.length() == 0) {
                portInput = host.substring(host.indexOf(':') + 1);
            }
            host = host.substring(0, host.indexOf(':'));
        }
        if (host.length() == 0) {
            throw new IllegalArgumentException("请填写服务器地址");
        }
        for (int i = 0; i < host.length(); i++) {
            if (Character.isWhitespace(host.charAt(i))) {
                throw new IllegalArgumentException("服务器地址不能有空格");
            }
        }
        Integer port = null;
        // An empty port field leaves the port null; text that does not parse as an integer and
        // numbers outside 1 to 65535 both raise the same message.
        if (portInput.length() != 0) {
            try {
                port = Integer.valueOf(portInput);
            } catch (NumberFormatException e) {
                port = null;
            }
            if (port == null || port < 1 || port > 65535) {
                throw new IllegalArgumentException("端口应为 1 到 65535");
            }
        }
        return new MediaServerConfig(id, draft.type, draft.name.trim(), host, port, secure, draft.trustSelfSigned,
                draft.username.trim());
    }

    /**
     * Rebuilds a saved config from JSON and returns null instead of throwing when id, type or host
     * is unusable.
     */
    public static MediaServerConfig parseServerConfig(JSONObject o) {
        Object result;
        String id = o.optString("id");
        Intrinsics.checkNotNull(id);
        if (Z1.i.u0(id)) {
            id = null;
        }
        if (id == null) {
            return null;
        }
        // Any failure from valueOf, such as an unknown type name, is caught as a Throwable and
        // wrapped in D1.c_2, which the next line treats as a missing type so the method returns
        // null.
        try {
            String optString = o.optString("type");
            Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
            result = ServerType.valueOf(optString);
        } catch (Throwable th) {
            result = new D1.c_2(th);
        }
        ServerType type2 = (ServerType) (result instanceof D1.c_2 ? null : result);
        if (type2 == null) {
            return null;
        }
        String host = o.optString("host");
        Intrinsics.checkNotNull(host);
        if (Z1.i.u0(host)) {
            host = null;
        }
        if (host == null) {
            return null;
        }
        Integer valueOf = null;
        // A port is kept only when present, not JSON null and within 1 to 65535; optInt yields 0
        // for values that are not numbers, so those also end up as a null port.
        if (!o.isNull("port")) {
            int value = o.optInt("port");
            if (1 <= value && value < 65536) {
                valueOf = Integer.valueOf(value);
            }
        }
        Integer port2 = valueOf;
        String optString2 = o.optString("name");
        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
        boolean secure = o.optBoolean("secure");
        boolean trustSelfSigned = o.optBoolean("trust_self_signed");
        String optString3 = o.optString("username");
        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
        return new MediaServerConfig(id, type2, optString2, host, port2, secure, trustSelfSigned, optString3);
    }

    /**
     * Builds one comment with its nested replies and mentions, returning null when the comment id
     * is not positive or its text is empty after Z1.i.O0.
     */
    public static CommentItem parseComment(JSONObject json) {
        int commentId = json.optInt("id", 0);
        String rawText = json.optString("text", "");
        Intrinsics.checkNotNullExpressionValue(rawText, "optString(...)");
        String text = Z1.i.O0(rawText).toString();
        if (commentId <= 0 || text.length() == 0) {
            return null;
        }
        String videoId = json.optString("video_id", "");
        Intrinsics.checkNotNullExpressionValue(videoId, "optString(...)");
        String userId = optNonBlankString(json, "user_id");
        JSONObject author = json.optJSONObject("author");
        String name;
        // The author's name is chosen in order: a fixed label for a deleted author, then a
        // non-empty author.name, then the top-level user_name through optNonBlankString; a missing
        // author object goes straight to user_name.
        if (author != null) {
            if (author.optBoolean("deleted")) {
                name = "已注销用户";
            } else if (author.has("name") && !author.isNull("name")) {
                String rawName = author.optString("name", "");
                Intrinsics.checkNotNullExpressionValue(rawName, "optString(...)");
                String trimmedName = Z1.i.O0(rawName).toString();
                name = trimmedName.length() > 0 ? trimmedName : null;
            } else {
                name = null;
            }
            if (name == null) {
                name = optNonBlankString(json, "user_name");
            }
        } else {
            name = optNonBlankString(json, "user_name");
        }
        // A parent id is kept only when present and positive, so 0, negatives and JSON null all
        // mean a top-level comment.
        Integer parentId = null;
        if (!json.isNull("parent_id")) {
            int value = json.optInt("parent_id");
            if (value > 0) {
                parentId = Integer.valueOf(value);
            }
        }
        int likes = json.optInt("likes", 0);
        int mine = json.optInt("mine", 0);
        long createdAt = json.optLong("created_at", 0);
        boolean isMine = json.optBoolean("is_mine", false);
        boolean isDeleted = json.optBoolean("deleted", false);
        String replyToName = optNonBlankString(json, "reply_to_name");
        JSONArray repliesArr = json.optJSONArray("replies");
        List replyingComments;
        // Replies are parsed by calling this method again for each index in the range over the
        // array; entries that are not objects or that fail the id and text checks are skipped, and
        // a missing array becomes an empty list.
        if (repliesArr != null) {
            W1.a_2 range = m2.d_2.T(0, repliesArr.length());
            ArrayList parsedReplies = new ArrayList();
            Iterator it = range.iterator();
            while (((W1.b_2) it).c) {
                JSONObject replyJson = repliesArr.optJSONObject(((W1.b_2) it).a());
                CommentItem reply;
                if (replyJson != null) {
                    reply = parseComment(replyJson);
                } else {
                    reply = null;
                }
                if (reply != null) {
                    parsedReplies.add(reply);
                }
            }
            replyingComments = parsedReplies;
        } else {
            replyingComments = null;
        }
        List replies = replyingComments != null ? replyingComments : CollectionsKt.emptyList();
        boolean folded = json.optBoolean("folded", false);
        // account_id and role are each read from the author object, which must be present and
        // non-null, and are kept only when non-empty after Z1.i.O0; otherwise they are null.
        JSONObject author2 = json.optJSONObject("author");
        String accountId;
        if (author2 != null) {
            if (!author2.has("account_id") || author2.isNull("account_id")) {
                accountId = null;
            } else {
                String rawAccountId = author2.optString("account_id", "");
                Intrinsics.checkNotNullExpressionValue(rawAccountId, "optString(...)");
                String trimmedAccountId = Z1.i.O0(rawAccountId).toString();
                accountId = trimmedAccountId.length() > 0 ? trimmedAccountId : null;
            }
        } else {
            accountId = null;
        }
        String cleanAccountId = accountId;
        JSONObject author3 = json.optJSONObject("author");
        boolean isAccountDeleted;
        if (author3 != null) {
            isAccountDeleted = author3.optBoolean("deleted", false);
        } else {
            isAccountDeleted = false;
        }
        JSONObject author4 = json.optJSONObject("author");
        String role;
        if (author4 != null) {
            if (!author4.has("role") || author4.isNull("role")) {
                role = null;
            } else {
                String rawRole = author4.optString("role", "");
                Intrinsics.checkNotNullExpressionValue(rawRole, "optString(...)");
                String trimmedRole = Z1.i.O0(rawRole).toString();
                role = trimmedRole.length() > 0 ? trimmedRole : null;
            }
        } else {
            role = null;
        }
        // Each mention becomes a pair of account id and name; entries without a usable account id
        // are dropped, and a missing array yields an empty list.
        JSONArray mentionsArr = json.optJSONArray("mentions");
        List referenceList;
        if (mentionsArr != null) {
            W1.a_2 range = m2.d_2.T(0, mentionsArr.length());
            ArrayList parsedMentions = new ArrayList();
            Iterator it = range.iterator();
            while (((W1.b_2) it).c) {
                JSONObject mentionJson = mentionsArr.optJSONObject(((W1.b_2) it).a());
                Pair mention = null;
                if (mentionJson != null) {
                    String mentionAccountId;
                    if (mentionJson.has("account_id") && !mentionJson.isNull("account_id")) {
                        String rawMentionId = mentionJson.optString("account_id", "");
                        Intrinsics.checkNotNullExpressionValue(rawMentionId, "optString(...)");
                        String trimmedMentionId = Z1.i.O0(rawMentionId).toString();
                        mentionAccountId = trimmedMentionId.length() > 0 ? trimmedMentionId : null;
                    } else {
                        mentionAccountId = null;
                    }
                    if (mentionAccountId != null) {
                        String mentionName = mentionJson.optString("name");
                        mention = new Pair(mentionAccountId, mentionName);
                    }
                }
                if (mention != null) {
                    parsedMentions.add(mention);
                }
            }
            referenceList = parsedMentions;
        } else {
            referenceList = null;
        }
        List mentions = referenceList != null ? referenceList : CollectionsKt.emptyList();
        return new CommentItem(commentId, videoId, text, userId, name, parentId, likes, mine, createdAt, isMine, isDeleted, replyToName, replies, folded, cleanAccountId, isAccountDeleted, role, mentions);
    }

    /**
     * EdgeEffect reports a distance only from API level 31, where the call is delegated to
     * G.c_2.b; older versions always get 0.
     */
    public static float getEdgeDistance(EdgeEffect edgeDistance) {
        if (Build.VERSION.SDK_INT >= 31) {
            return G.c_2.b(edgeDistance);
        }
        return 0.0f;
    }

    /**
     * Non-primitive classes come back unchanged; primitive ones are matched by type name to their
     * boxed classes, with void mapped to Void.
     */
    public static final Class primitiveToWrapper(X1.a_2 asJavaClass) {
        Intrinsics.checkNotNullParameter(asJavaClass, "<this>");
        Class javaClass = ((R1.b_2) asJavaClass).a();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        switch (javaClass.getName()) {
            case "void":
                return Void.class;
            case "boolean":
                return Boolean.class;
            case "byte":
                return Byte.class;
            case "char":
                return Character.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            default:
                return javaClass;
        }
    }

    // Last value reached when stepping from i towards 'to' by step.
    public static final int coerceTowardStep(int i, int to, int step) {
        // For a positive step with i below to, moves to down to the last value reachable from i: i
        // 1, to 10, step 4 gives non-negative remainders 2 and 1, an adjustment of 1, and 9, since
        // the values run 1, 5, 9.
        if (step > 0) {
            if (i < to) {
                int toMod = to % step;
                if (toMod < 0) {
                    toMod += step;
                }
                int fromMod = i % step;
                if (fromMod < 0) {
                    fromMod += step;
                }
                // Each remainder is shifted into 0 to step - 1 because Java's % keeps the sign of
                // the dividend, which would break the adjustment for negative inputs.
                int pAdj = (toMod - fromMod) % step;
                if (pAdj < 0) {
                    pAdj += step;
                }
                to -= pAdj;
            }
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else {
            // For a negative step with i above to, to moves up instead: i 10, to 1, step -4 gives
            // remainders 2 and 1, an adjustment of 1, and 2, since the values run 10, 6, 2; when i
            // is already past to, to is returned unchanged.
            if (i > to) {
                int pStep = -step;
                int fromMod = i % pStep;
                if (fromMod < 0) {
                    fromMod += pStep;
                }
                int toMod = to % pStep;
                if (toMod < 0) {
                    toMod += pStep;
                }
                int pPrime = (fromMod - toMod) % pStep;
                if (pPrime < 0) {
                    pPrime += pStep;
                }
                to += pPrime;
            }
        }
        return to;
    }

    /**
     * Folds the high 32 bits into the low 32 by XOR, the same mix Long.hashCode uses.
     */
    public static int hashLong(long j) {
        return (int) (j ^ (j >>> 32));
    }

    /**
     * Collections.singletonList gives an immutable one-element list, so callers cannot add to or
     * remove from the result.
     */
    public static List singletonListOf(Object t) {
        List<Object> singletonList = Collections.singletonList(t);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }

    /**
     * From API level 31 the result comes from G.c_2.c; on older versions G.b_2.a is called and the
     * requested delta is returned as if fully consumed.
     */
    public static float pullEdge(EdgeEffect edge, float deltaDistance, float pickupX) {
        if (Build.VERSION.SDK_INT >= 31) {
            return G.c_2.c(edge, deltaDistance, pickupX);
        }
        G.b_2.a(edge, deltaDistance, pickupX);
        return deltaDistance;
    }

    /**
     * Returns null for a missing key, a JSON null or a value that is empty after Z1.i.O0;
     * otherwise returns that processed text.
     */
    public static String optNonBlankString(JSONObject json, String key) {
        String text = null;
        if (!json.has(key) || json.isNull(key)) {
            return null;
        }
        String text2 = json.optString(key, "");
        Intrinsics.checkNotNullExpressionValue(text2, "optString(...)");
        String trimmed = Z1.i.O0(text2).toString();
        if (trimmed.length() > 0) {
            text = trimmed;
        }
        return text;
    }

    /**
     * Parses a status line into code, protocol and message; every malformed case raises
     * ProtocolException quoting the whole line.
     */
    public static W0.E_2 parseStatusLine(String line) throws ProtocolException {
        int codeStart;
        Intrinsics.checkNotNullParameter(line, "statusLine");
        int version = 0;
        if (Z1.q_2.l0(line, "HTTP/1.", false)) {
            // After the "HTTP/1." prefix the minor digit sits at index 7 and a space must follow
            // at index 8: digit 0 maps to HTTP/1.0, 1 to HTTP/1.1, and any other digit is
            // rejected.
            if (line.length() >= 9 && line.charAt(8) == ' ') {
                int versionDigit = line.charAt(7) - '0';
                if (versionDigit != 0) {
                    if (versionDigit != 1) {
                        throw new ProtocolException("Unexpected status line: ".concat(line));
                    }
                    version = 1;
                }
                codeStart = 9;
            } else {
                throw new ProtocolException("Unexpected status line: ".concat(line));
            }
        } else if (Z1.q_2.l0(line, "ICY ", false)) {
            version = 0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(line));
        }
        // The code is exactly three characters; after it the line must either end, giving an empty
        // message, or continue with a space: "HTTP/1.1 404 Not Found" gives 404, HTTP/1.1 and "Not
        // Found".
        if (line.length() >= codeStart + 3) {
            try {
                String substring = line.substring(codeStart, codeStart + 3);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
                int code = Integer.parseInt(substring);
                String message = "";
                if (line.length() > codeStart + 3) {
                    if (line.charAt(codeStart + 3) == ' ') {
                        String substring2 = line.substring(codeStart + 4);
                        Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
                        message = substring2;
                    } else {
                        throw new ProtocolException("Unexpected status line: ".concat(line));
                    }
                }
                return new W0.E_2(code, 3, version == 0 ? e2.v_2.HTTP_1_0 : e2.v_2.HTTP_1_1, message);
            } catch (NumberFormatException e) {
                throw new ProtocolException("Unexpected status line: ".concat(line));
            }
        } else {
            throw new ProtocolException("Unexpected status line: ".concat(line));
        }
    }

    /**
     * Returns the non-empty itemKey strings from the objects in the listKey array, in array order;
     * non-object entries and empty values are skipped, and a missing array yields an empty list.
     */
    public static final List parseStringList(String listKey, String itemKey, JSONObject json) {
        JSONArray array = json.optJSONArray(listKey);
        if (array == null) {
            return CollectionsKt.emptyList();
        }
        W1.a_2 range = m2.d_2.T(0, array.length());
        ArrayList values = new ArrayList();
        Iterator it = range.iterator();
        while (((W1.b_2) it).c) {
            JSONObject obj = array.optJSONObject(((W1.b_2) it).a());
            String value = null;
            if (obj != null) {
                String text = obj.optString(itemKey);
                if (text != null && text.length() > 0) {
                    value = text;
                }
            }
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Walks the tokens of value up to limit and fills time, day, month and year from the first
     * token matching each pattern, then validates them and returns epoch milliseconds from a
     * non-lenient Gregorian calendar.
     */
    public static long parseHttpDate(int limit, String value) {
        int day = -1;
        int hour = -1;
        int month = -1;
        int year = -1;
        int second = -1;
        int minute = -1;
        int pos = AppUtils.delimiterIndex(value, 0, limit, false);
        Matcher matcher = e2.i.m.matcher(value);
        while (pos < limit) {
            // A token runs from pos up to the next non-date character, and the matcher region is
            // narrowed to it so that matches() must cover the whole token.
            int end = AppUtils.delimiterIndex(value, pos + 1, limit, true);
            matcher.region(pos, end);
            // Patterns are tried in the order time, day, month, year, and each slot is filled at
            // most once, so a later token that also fits a filled slot falls through to the next
            // pattern.
            if (hour == -1 && matcher.usePattern(e2.i.m).matches()) {
                String group = matcher.group(1);
                Intrinsics.checkNotNullExpressionValue(group, "matcher.group(1)");
                hour = Integer.parseInt(group);
                String group2 = matcher.group(2);
                Intrinsics.checkNotNullExpressionValue(group2, "matcher.group(2)");
                minute = Integer.parseInt(group2);
                String group3 = matcher.group(3);
                Intrinsics.checkNotNullExpressionValue(group3, "matcher.group(3)");
                second = Integer.parseInt(group3);
            } else if (day == -1 && matcher.usePattern(e2.i.l).matches()) {
                String group4 = matcher.group(1);
                Intrinsics.checkNotNullExpressionValue(group4, "matcher.group(1)");
                day = Integer.parseInt(group4);
            } else {
                Pattern monthPattern = e2.i.k;
                if (month == -1 && matcher.usePattern(monthPattern).matches()) {
                    String group5 = matcher.group(1);
                    Intrinsics.checkNotNullExpressionValue(group5, "matcher.group(1)");
                    Locale locale = Locale.US;
                    Intrinsics.checkNotNullExpressionValue(locale, "US");
                    String lowerCase = group5.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
                    String pattern = monthPattern.pattern();
                    Intrinsics.checkNotNullExpressionValue(pattern, "MONTH_PATTERN.pattern()");
                    // The month number is the position of the lowercased name within the month
                    // pattern's own text divided by four, so it depends on that pattern's layout;
                    // it is later treated as 1-based.
                    month = Z1.i.s0(pattern, lowerCase, 0, false, 6) / 4;
                } else if (year == -1 && matcher.usePattern(e2.i.j).matches()) {
                    String group6 = matcher.group(1);
                    Intrinsics.checkNotNullExpressionValue(group6, "matcher.group(1)");
                    year = Integer.parseInt(group6);
                }
            }
            pos = AppUtils.delimiterIndex(value, end + 1, limit, false);
        }
        int year2 = year;
        // Two-digit years are widened: 70 to 99 become 1970 to 1999 and 0 to 69 become 2000 to
        // 2069, so "94" gives 1994 and "05" gives 2005.
        if (70 <= year2 && year2 < 100) {
            year2 += 1900;
        }
        if (year2 >= 0 && year2 < 70) {
            year2 += 2000;
        }
        // Every field must have been found and be in range, and years before 1601 are rejected;
        // any failure throws IllegalArgumentException.
        if (year2 < 1601) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (month == -1) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (1 > day || day >= 32) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (hour < 0 || hour >= 24) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (minute < 0 || minute >= 60) {
            throw new IllegalArgumentException("Failed requirement.");
        } else if (second < 0 || second >= 60) {
            throw new IllegalArgumentException("Failed requirement.");
        } else {
            Calendar calendar = new GregorianCalendar(f2.b_2.f);
            // With leniency off, a day that does not exist in the given month, such as 31 in a
            // 30-day month, makes getTimeInMillis throw instead of rolling over into the next
            // month.
            calendar.setLenient(false);
            // The numeric fields are Calendar.YEAR, MONTH (0-based, hence month - 1),
            // DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
            calendar.set(1, year2);
            calendar.set(2, month - 1);
            calendar.set(5, day);
            calendar.set(11, hour);
            calendar.set(12, minute);
            calendar.set(13, second);
            calendar.set(14, 0);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Abstract callbacks that a concrete subclass must implement; onResult receives an untyped
     * ArrayList.
     */
    public abstract void onStart();

    public abstract void onStop();

    public abstract void onReset();

    public abstract void onResult(ArrayList arrayList);

    public abstract void onCancel();
}
