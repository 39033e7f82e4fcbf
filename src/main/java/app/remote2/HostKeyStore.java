/*
 * Persists trusted host-key fingerprints as one JSON object in SharedPreferences under "map",
 * mapping a lowercased "host:port" to a fingerprint string. readMap parses that object,
 * saveFingerprint reads it, adds or replaces one key and writes the whole object back, and
 * loadEntries turns it into HostKeyEntry values. prefs must be assigned before any read or save,
 * or IllegalStateException is thrown. formatFingerprint only reshapes a string for display and
 * touches no state.
 */
package app.remote2;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;

import app.cover.OrderedComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HostKeyStore {
    // Holds the "host:port" -> fingerprint map under the key "map"
    public static volatile SharedPreferences prefs;

    /**
     * Builds entries from every key of the stored map, skipping keys that don't split into a host
     * and a port that Z1.p_2.c0 parses, and values that meet the Z1.i.u0 check.
     */
    public static List loadEntries() {
        JSONObject json = readMap();
        ArrayList entries = new ArrayList();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Intrinsics.checkNotNull(key);

            // Split key on colon
            String[] delimiters = {":"};
            List parts;
            String separator = delimiters[0];
            if (separator.length() == 0) {
                Z1.c_2 splitResult = Z1.i.x0(key, delimiters, false, 2);
                Y1.m_2 sequence = new Y1.m_2(splitResult);
                ArrayList partList = new ArrayList(E1.k_2.N(sequence));
                parts = partList;
                Iterator rangeIterator = sequence.iterator();
                while (true) {
                    Z1.b_2 ranges = (Z1.b_2) rangeIterator;
                    if (!ranges.hasNext()) {
                        break;
                    }
                    partList.add(Z1.i.F0(key, (W1.c_2) ranges.next()));
                }
            } else {
                // Splits at the last colon so a host containing colons keeps them: "::1:22" gives
                // "::1" and "22", while a key with no colon yields an empty list that the size
                // check below drops.
                int cut = key.lastIndexOf(separator);
                parts = cut < 0 ? new ArrayList() : Arrays.asList(key.substring(0, cut), key.substring(cut + 1));
            }

            if (parts.size() == 2) {
                Integer parsedPort = Z1.p_2.c0((String) parts.get(1));
                if (parsedPort != null) {
                    int port = parsedPort;
                    String value = json.optString(key, "");
                    Intrinsics.checkNotNull(value);
                    if (!Z1.i.u0(value)) {
                        entries.add(new HostKeyEntry((String) parts.get(0), port, value));
                    }
                }
            }
        }

        Comparator<String> comparator = String.CASE_INSENSITIVE_ORDER;
        Intrinsics.checkNotNullExpressionValue(comparator, "CASE_INSENSITIVE_ORDER");
        // The list is produced by E1.i.d0 with an OrderedComparator over case-insensitive order;
        // hosts read here are already lowercase because storeKey wrote them that way.
        return E1.i.d0(entries, new OrderedComparator(comparator, 1));
    }

    /**
     * Lowercases with Locale.US, keeps only 0-9 and a-f, and groups what remains in pairs after a
     * "SHA-256 " prefix; input with no hex characters returns a fixed placeholder instead.
     */
    public static String formatFingerprint(String fingerprint) {
        try {
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            String lower = fingerprint.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");

            // Filter to keep only hex chars
            StringBuilder hex = new StringBuilder();
            int length = lower.length();
            int start = 0;
            for (int idx = start; idx < length; idx++) {
                char charAt = lower.charAt(idx);
                if (Z1.i.n0("0123456789abcdef", charAt)) {
                    ((Appendable) hex).append(charAt);
                }
            }
            String hexString = hex.toString();
            Intrinsics.checkNotNullExpressionValue(hexString, "toString(...)");

            if (hexString.length() == 0) {
                return "SHA-256 \u2014";
            }

            int hexLength = hexString.length();
            android.support.v4.media.session.a_2.k(2, 2);
            // Chunk into pairs
            int pairCount = hexLength / 2;
            int extra = hexLength % 2 == 0 ? 0 : 1;
            ArrayList pairs = new ArrayList(pairCount + extra);
            // Takes two characters at a time and clamps the last end to the length, so "ABc12f"
            // gives ab, c1, 2f and an odd-length "abc" gives ab and a lone c.
            while (start >= 0 && start < hexLength) {
                int end = start + 2;
                int safeEnd = (end >= 0 && end <= hexLength) ? end : hexLength;
                CharSequence pair = hexString.subSequence(start, safeEnd);
                Intrinsics.checkNotNullParameter(pair, "it");
                pairs.add(pair.toString());
                start = end;
            }
            return "SHA-256 " + E1.i.Y(pairs, ":", null, null, null, 62);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * A fixed locale makes lookups ignore host case: (22, "Example.COM") and (22, "example.com")
     * both give "example.com:22".
     */
    public static String storeKey(int port, String host) {
        Locale locale = Locale.US;
        Intrinsics.checkNotNullExpressionValue(locale, "US");
        String lowerHost = host.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerHost, "toLowerCase(...)");
        return lowerHost + ":" + port;
    }

    /**
     * Re-reads and re-parses the preference on each call, returning a new object the caller may
     * modify; with no stored "map" the object is empty.
     */
    public static JSONObject readMap() {
        SharedPreferences prefs = HostKeyStore.prefs;
        if (prefs == null) {
            throw new IllegalStateException("SftpHostKeyStore.init(context) not called");
        }
        String json = prefs.getString("map", null);
        if (json == null) {
            return new JSONObject();
        }
        // A parse exception is held in a D1.c_2 rather than propagated; the return swaps in an
        // empty JSONObject whenever D1.d_2.a gives a non-null result for parsed.
        Object parsed;
        try {
            parsed = new JSONObject(json);
        } catch (Throwable e) {
            parsed = new D1.c_2(e);
        }
        return (JSONObject) (D1.d_2.a(parsed) != null ? new JSONObject() : parsed);
    }

    /**
     * Read-modify-write of the whole map: an existing entry for the same lowercased host and port
     * is replaced, and apply() queues the write asynchronously rather than committing before
     * returning.
     */
    public static void saveFingerprint(int port, String host, String value) throws JSONException {
        Intrinsics.checkNotNullParameter(host, "host");
        JSONObject map = readMap();
        String key = storeKey(port, host);
        map.put(key, value);
        SharedPreferences prefs = HostKeyStore.prefs;
        if (prefs == null) {
            throw new IllegalStateException("SftpHostKeyStore.init(context) not called");
        }
        prefs.edit().putString("map", map.toString()).apply();
    }

    /**
     * Rethrows any Throwable, checked or not, through an unchecked generic cast; it never returns,
     * and callers write "throw sneakyThrow(t)" only to satisfy the compiler's flow analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
