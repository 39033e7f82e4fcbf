/*
 * Bundles many unrelated one-argument functions behind a single Callback: the int given to the
 * constructor is kept, and each invoke call switches on it to pick one branch. The branches cover
 * regex-match rewriting (number normalising, code building and masking of credentials), regex
 * building from text parts, byte-to-hex formatting, query-pair encoding, forwarding to
 * SubBoxBridge, showing the account overlay, media item tests and keys, a JSON playback body and
 * exception unwrapping. The argument's runtime type must match what the chosen branch casts it to,
 * or a ClassCastException follows.
 */
package app.cover;

import kotlin.Pair;
import kotlin.Unit;
import club.alreto.subbox.SubBoxBridge;

import app.lookup.MediaHintParser;
import app.media2.Item;
import app.ui.AccountManager;
import app.ui.AccountSession;
import java.util.List;
import functions.Callback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import text.StringUtils;
import text.StringUtils2;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several small one-argument functions in one class; {@code kind} selects which one runs.
 */
public final class ControlBar implements Callback {
    /**
     * Chooses the switch branch in invoke; it is final, so one instance always runs the same
     * function.
     */
    public final int kind;

    public ControlBar(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Fallback for case 3 when a numeric part has no non-zero digit.
        String str = "0";
        // Result returned by the branches that only act and produce nothing (cases 6 and 11).
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                MatchResult mr = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(mr, "it");
                // Yields true only when group 1 of the match fails HomeCoverCache.thumbPattern, so
                // a filter using this branch keeps non-matching captures.
                return Boolean.valueOf(!HomeCoverCache.thumbPattern.matches((CharSequence) ((List) mr.getGroupValues()).get(1)));
            case 1:
                MatchResult m = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m, "it");
                Object prefix = ((List) m.getGroupValues()).get(1);
                // Leading zeros are stripped from group 2, and an all-zero number becomes empty
                // and is replaced by "0": prefix "AB" with "0042" gives "AB42", and with "000"
                // gives "AB0".
                String n = StringUtils.trimStart((String) ((List) m.getGroupValues()).get(2), '0');
                String withoutPrefixZeros = "0";
                if (n.length() != 0) {
                    withoutPrefixZeros = n;
                }
                Object normalized = withoutPrefixZeros;
                return "" + prefix + normalized;
            case 2:
                MatchResult match = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(match, "it");
                // Returns the whole matched text, ignoring groups.
                return match.getValue();
            case 3:
                String part = (String) obj;
                Intrinsics.checkNotNullParameter(part, "g");
                // Scans every character; an empty part counts as all digits and so becomes
                // 0*\Q0\E.
                boolean allDigits = true;
                int i2 = 0;
                while (true) {
                    if (i2 < part.length()) {
                        if (!Character.isDigit(part.charAt(i2))) {
                            allDigits = false;
                            break;
                        }
                        i2++;
                    } else {
                        break;
                    }
                }
                if (!allDigits) {
                    // Non-numeric parts are quoted so regex metacharacters in them match
                    // literally.
                    String quote = Pattern.quote(part);
                    Intrinsics.checkNotNullExpressionValue(quote, "quote(...)");
                    return quote;
                }
                // Numeric parts match with any number of leading zeros
                String withoutPrefixZeros2 = StringUtils.trimStart(part, '0');
                if (withoutPrefixZeros2.length() != 0) {
                    str = withoutPrefixZeros2;
                }
                String withoutPrefixZeros3 = str;
                String quote2 = Pattern.quote(withoutPrefixZeros3);
                Intrinsics.checkNotNullExpressionValue(quote2, "quote(...)");
                // Example: "007" trims to "7" and yields 0*\Q7\E, which matches "7", "07" and
                // "007"; "000" yields 0*\Q0\E, which still needs at least one zero.
                return "0*".concat(quote2);
            case 4:
                // Two lowercase hex digits per byte; a negative byte formats as its unsigned
                // value, so -1 gives "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 5:
                Pair kv = (Pair) obj;
                Intrinsics.checkNotNullParameter(kv, "it");
                // Key and value are each percent-encoded by UrlUtils before being passed with "="
                // to a_2.e.
                return org.bouncycastle.jcajce.provider.digest.a_2.e(UrlUtils.percentEncode((String) kv.getFirst()), "=", UrlUtils.percentEncode((String) kv.getSecond()));
            case 6:
                // Only rejects a null argument and returns Unit.
                Intrinsics.checkNotNullParameter((String) obj, "it");
                return unit;
            case 7:
                // Cases 7 to 10 forward the argument, cast to the type each bridge method takes,
                // to SubBoxBridge.
                return SubBoxBridge.ignoreSingleText((String) obj);
            case 8:
                return SubBoxBridge.ignoreText((String) obj);
            case 9:
                return SubBoxBridge.ignoreResult((D1.d_2) obj);
            case 10:
                return SubBoxBridge.ignoreFlag((Boolean) obj);
            case 11:
                Q1.a_2 task = (Q1.a_2) obj;
                Intrinsics.checkNotNullParameter(task, "onSuccess");
                AccountSession accountSession = AccountManager.session;
                // The task is passed to AccountManager.showOverlay and the branch returns Unit, so
                // callers get no result from it.
                AccountManager.showOverlay(task);
                return unit;
            // Cases 12 to 16 mask credentials and secrets in text
            case 12:
                MatchResult m2 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m2, "m");
                Object scheme = ((List) m2.getGroupValues()).get(1);
                Object user = ((List) m2.getGroupValues()).get(2);
                return "" + scheme + user + ":***@";
            case 13:
                MatchResult m3 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m3, "m");
                Object scheme2 = ((List) m3.getGroupValues()).get(1);
                Object user2 = ((List) m3.getGroupValues()).get(2);
                // Like case 12, but no ":" or "@" is added, so "***" directly follows group 2.
                return "" + scheme2 + user2 + "***";
            case 14:
                MatchResult m4 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m4, "m");
                // Keeps group 1 and puts a space before the mask.
                return ((List) m4.getGroupValues()).get(1) + " ***";
            case 15:
                MatchResult m5 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m5, "m");
                return ((List) m5.getGroupValues()).get(1) + "***";
            case 16:
                MatchResult m6 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m6, "m");
                String value = (String) ((List) m6.getGroupValues()).get(2);
                // A value that already starts with *** or "*** returns the match unchanged, so
                // masking the same text twice changes nothing. A value that opens with a quote is
                // replaced by "***" with both quotes, so the surrounding syntax stays intact.
                if (!StringUtils2.startsWith(value, "***", false) && !StringUtils2.startsWith(value, "\"***", false)) {
                    Object key = ((List) m6.getGroupValues()).get(1);
                    String quote3 = "***";
                    if (StringUtils2.startsWith(value, "\"", false)) {
                        quote3 = "\"***\"";
                    }
                    return key + quote3;
                }
                return m6.getValue();
            case 17:
                MatchResult m7 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m7, "it");
                // Builds the result from a fixed prefix and the part captured in group 1.
                return "FC2-PPV-" + ((List) m7.getGroupValues()).get(1);
            case 18:
                MatchResult m8 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m8, "it");
                String groupValue = (String) ((List) m8.getGroupValues()).get(1);
                String digits = (String) ((List) m8.getGroupValues()).get(2);
                // Group 1 is searched for CODE_PATTERN from index 0. If it is found and its
                // uppercased group 2 is not in STUDIO_PREFIXES, that group becomes the prefix.
                // Otherwise the whole of group 1, uppercased, is used.
                MatchResult code = MediaHintParser.CODE_PATTERN.find(groupValue, 0);
                if (code != null) {
                    String studio = ((String) ((List) code.getGroupValues()).get(2)).toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(studio, "toUpperCase(...)");
                    if (!MediaHintParser.STUDIO_PREFIXES.contains(studio)) {
                        return org.bouncycastle.jcajce.provider.digest.a_2.e(studio, "-", digits);
                    }
                }
                String upperCase = groupValue.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                return upperCase + "-" + digits;
            case 19:
                MatchResult m9 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m9, "it");
                // Locale.ROOT keeps the uppercasing the same on every device locale, so the
                // NOISE_WORDS lookup and the output do not vary.
                String prefix2 = ((String) ((List) m9.getGroupValues()).get(1)).toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(prefix2, "toUpperCase(...)");
                if (MediaHintParser.NOISE_WORDS.contains(prefix2)) {
                    // A null result means this match gives no code.
                    return null;
                }
                return prefix2 + "-" + ((List) m9.getGroupValues()).get(2);
            case 20:
                MatchResult m10 = (MatchResult) obj;
                Intrinsics.checkNotNullParameter(m10, "it");
                // Unlike case 19, group 1 is looked up as captured, without uppercasing, so only
                // an entry with the same letter case rejects it.
                if (MediaHintParser.NOISE_WORDS.contains(((List) m10.getGroupValues()).get(1))) {
                    return null;
                }
                return ((List) m10.getGroupValues()).get(1) + "-" + ((List) m10.getGroupValues()).get(2);
            case 21:
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 22:
                Item it = (Item) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // True for files and false for directories.
                return Boolean.valueOf(!it.isDirectory);
            case 23:
                Item it2 = (Item) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                String title = it2.title;
                Locale locale = Locale.ROOT;
                // Lowercasing with Locale.ROOT gives a key that does not depend on the device
                // locale.
                String lowerCase = title.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                return lowerCase;
            case 24:
                JSONObject request = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(request, "body");
                JSONObject params;
                try {
                    // Changes and returns the same request object; put replaces any value already
                    // stored under these four keys.
                    params = request.put("PlayMethod", "DirectStream").put("CanSeek", true).put("IsPaused", false).put("VolumeLevel", 100);
                } catch (JSONException ex) {
                    // JSONException is a checked exception; rethrowing it through sneakyThrow lets
                    // invoke keep the Callback signature.
                    throw sneakyThrow(ex);
                }
                Intrinsics.checkNotNullExpressionValue(params, "put(...)");
                return params;
            case 25:
                Throwable e = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e, "it");
                // Null when the throwable has no cause.
                return e.getCause();
            case 26:
                Throwable e2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e2, "it");
                // Null when the throwable was created without a message.
                return e2.getMessage();
            case 27:
                Throwable e3 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e3, "it");
                return e3.getCause();
            case 28:
                Throwable e4 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e4, "it");
                return e4.getCause();
            default:
                // Covers kind 29 and above and any negative kind, unwrapping the cause like cases
                // 25, 27 and 28.
                Throwable e5 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(e5, "it");
                return e5.getCause();
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write "throw
        // sneakyThrow(ex)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
