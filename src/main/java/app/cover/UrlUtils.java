/*
 * Normalizes and compares http and https URLs and offers percent-encoding helpers. normalizeUrl
 * splits a URL with URL_PATTERN and lower-cases scheme and host. It converts non-ASCII hosts with
 * IDN, drops default ports, trims leading slashes from the path and filters tracking keys out of
 * the query, returning a PageParts or null. isSameUrl normalizes both inputs and also
 * percent-decodes their paths before comparing, so encoded and literal path characters match.
 * validateHttpUrl is a separate check based on java.net.URI that returns the trimmed input itself,
 * not a normalized form.
 */
package app.cover;

import kotlin.Pair;
import java.io.ByteArrayOutputStream;
import java.net.IDN;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import collections.ListUtils;
import R.CommonUtils;
import app.comparisons.SelectorComparator;
import app.text.NumberParser;
import text.StringUtils;
import app.text.StringUtils2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class UrlUtils {

    /** Query keys dropped during normalization, in addition to every key starting with "utm_". */
    public static final Set TRACKING_PARAMS = CommonUtils.setOf(new String[]{"fbclid", "gclid", "spm", "dclid", "gbraid", "wbraid", "gclsrc", "mc_cid", "mc_eid", "_ga", "_gl", "igshid", "igsh", "yclid", "msclkid", "twclid", "ttclid"});
    /**
     * Group 1 is the scheme, group 2 the authority up to the first slash, question mark, hash or
     * backslash, group 3 the path, group 4 the query without its question mark. The fragment is
     * matched but not captured, so it is discarded. Unmatched groups read as empty strings, and
     * DOT_MATCHES_ALL lets input with line breaks still match.
     */
    public static final Regex URL_PATTERN = new Regex("^([A-Za-z][A-Za-z0-9+.-]*)://([^/?#\\\\]*)([^?#]*)(?:\\?([^#]*))?(?:#.*)?$", RegexOption.DOT_MATCHES_ALL);

    public static final boolean isHexDigit(char c) {
        // Each upper bound is the character right after 9, f or F, so exactly 0-9, a-f and A-F are
        // accepted.
        return ('0' <= c && c < ':') || ('a' <= c && c < 'g') || ('A' <= c && c < 'G');
    }

    /** Splits an http(s) URL into origin, path and sorted query without tracking parameters; null if it cannot be parsed. */
    public static final PageParts normalizeUrl(String str) {
        String string;
        if (str == null) {
            string = null;
        } else {
            string = StringUtils.trim(str).toString();
        }
        if (string == null) {
            string = "";
        }
        // Null and whitespace-only input both reach this point as an empty string and give null.
        if (string.length() == 0) {
            return null;
        }
        MatchResult find = URL_PATTERN.find(string, 0);
        if (find == null) {
            return null;
        }
        String schemeText = find.getGroupValues().get(1);
        Locale locale = Locale.ROOT;
        String lowerCase = schemeText.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (!lowerCase.equals("http") && !lowerCase.equals("https")) {
            return null;
        }
        String authority = find.getGroupValues().get(2);
        int atIndex = StringUtils.indexOf(authority, '@', 0, 6);
        String userInfo;
        if (atIndex >= 0) {
            // User info keeps its trailing @ and its case; the host is taken from the text after
            // the first @.
            userInfo = authority.substring(0, atIndex + 1);
            Intrinsics.checkNotNullExpressionValue(userInfo, "substring(...)");
        } else {
            userInfo = "";
        }
        if (atIndex >= 0) {
            authority = authority.substring(atIndex + 1);
            Intrinsics.checkNotNullExpressionValue(authority, "substring(...)");
        }
        String host;
        String portText;

        if (!StringUtils2.startsWith(authority, "[", false)) {
            // Without brackets the first colon splits host from port: example.com:8080 gives
            // example.com and 8080.
            int colonIndex = StringUtils.indexOf(authority, ':', 0, 6);
            String hostText;
            if (colonIndex >= 0) {
                hostText = authority.substring(0, colonIndex);
                Intrinsics.checkNotNullExpressionValue(hostText, "substring(...)");
            } else {
                hostText = authority;
            }
            if (colonIndex >= 0) {
                portText = authority.substring(colonIndex + 1);
                Intrinsics.checkNotNullExpressionValue(portText, "substring(...)");
            } else {
                portText = "";
            }
            int i = 0;
            String lower = hostText.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lower, "toLowerCase(...)");
            // Only hosts containing non-ASCII characters are converted to their ASCII (IDN) form
            while (i < lower.length() && lower.charAt(i) < 128) {
                i++;
            }
            // IDN.toASCII turns bücher.de into xn--bcher-kva.de; a host it rejects throws
            // IllegalArgumentException, and the whole URL then gives null.
            if (i < lower.length()) {
                try {
                    String ascii = IDN.toASCII(lower);
                    Intrinsics.checkNotNullExpressionValue(ascii, "toASCII(...)");
                    host = ascii.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(host, "toLowerCase(...)");
                } catch (IllegalArgumentException e) {
                    host = null;
                }
            } else {
                host = lower;
            }

            if (host == null) {
                return null;
            }

        } else {
            // A bracketed IPv6 host keeps its brackets. The remainder must be empty or start with
            // a colon, so [::1]x is rejected; substringAfter returns an empty remainder unchanged,
            // which leaves no port.
            int bracketIndex = StringUtils.indexOf(authority, ']', 0, false, 6);
            if (bracketIndex < 0) {
                return null;
            }
            String bracketHost = authority.substring(0, bracketIndex + 1);
            Intrinsics.checkNotNullExpressionValue(bracketHost, "substring(...)");
            String lowerBracketHost = bracketHost.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerBracketHost, "toLowerCase(...)");
            String rest = authority.substring(bracketIndex + 1);
            Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
            if (rest.length() <= 0 || StringUtils2.startsWith(rest, ":", false)) {
                portText = StringUtils.substringAfter(rest, ":");
                host = lowerBracketHost;
            } else {
                return null;
            }
        }

        if (host.length() == 0 || host.equals("[]")) {
            return null;
        }

        Integer port = null;
        // A port that is present must be a number from 0 to 65535, or the URL is rejected;
        // example.com: with an empty port counts as having no port.
        if (portText.length() != 0) {
            Integer parsed = NumberParser.toIntOrNull(portText);
            if (parsed == null) {
                return null;
            }
            int intValue = parsed.intValue();
            if (!(intValue < 0 || intValue >= 65536)) {
                port = parsed;
            }
            if (port == null) {
                return null;
            }
        }

        boolean defaultPort = (lowerCase.equals("http") && port != null && port.intValue() == 80) || (lowerCase.equals("https") && port != null && port.intValue() == 443);
        String authorityPart = org.bouncycastle.jcajce.provider.digest.a_2.e(userInfo, host, port != null && !defaultPort ? ":" + port : "");

        String rawPath = find.getGroupValues().get(3);
        // An empty path becomes /, otherwise leading slashes are stripped: /a/b becomes a/b and //
        // collapses to /. The path is not decoded here.
        String path = rawPath.length() == 0 ? "/" : rawPath;
        if (!path.equals("/")) {
            String trimmed = StringUtils.trimStart(path, '/');
            path = trimmed.length() != 0 ? trimmed : "/";
        }

        String rawQuery = find.getGroupValues().get(4);
        String query;
        if (rawQuery.length() == 0) {
            query = "";
        } else {
            // Parts left empty by && or a trailing & are skipped. The key before the first = is
            // decoded with + as space, and its lower-cased form is tested against utm_ and
            // TRACKING_PARAMS. A kept pair stores the key in its original case, and duplicate keys
            // are all kept.
            Iterable parts = StringUtils.split(rawQuery, new char[]{'&'}, 0, 6);
            ArrayList list = new ArrayList<>();
            for (String part : (Iterable<String>) parts) {
                Pair pair;
                if (part.length() == 0) {
                    pair = null;
                } else {
                    int eqIndex = StringUtils.indexOf(part, '=', 0, false, 6);
                    String rawKey;
                    if (eqIndex < 0) {
                        rawKey = part;
                    } else {
                        rawKey = part.substring(0, eqIndex);
                        Intrinsics.checkNotNullExpressionValue(rawKey, "substring(...)");
                    }
                    String key = percentDecode(rawKey, true);
                    String lowerKey = key.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerKey, "toLowerCase(...)");
                    if (!StringUtils2.startsWith(lowerKey, "utm_", false) && !TRACKING_PARAMS.contains(lowerKey)) {
                        String rawValue;
                        if (eqIndex < 0) {
                            rawValue = "";
                        } else {
                            rawValue = part.substring(eqIndex + 1);
                            Intrinsics.checkNotNullExpressionValue(rawValue, "substring(...)");
                        }
                        String value = percentDecode(rawValue, true);
                        pair = new Pair(key, value);
                    } else {
                        pair = null;
                    }
                }
                if (pair != null) {
                    list.add(pair);
                }
            }
            BinaryFunction comparator = new BinaryFunction(0);
            query = ListUtils.joinToString$default(ListUtils.sortedWith(list, new SelectorComparator(2, comparator)), "&", null, null, new ControlBar(5), 30);
        }

        // A query with no pairs left adds no question mark, so ?utm_source=x normalizes to an
        // empty suffix.
        return new PageParts(org.bouncycastle.jcajce.provider.digest.a_2.e(lowerCase, "://", authorityPart), path, query.length() != 0 ? "?".concat(query) : "");
    }

    public static final String percentDecode(String str, boolean plusAsSpace) {
        // A string with no %, and with no + when plusAsSpace is set, is returned unchanged without
        // building a copy.
        if (StringUtils.indexOf(str, '%', 0, false, 6) >= 0 || (plusAsSpace && StringUtils.indexOf(str, '+', 0, false, 6) >= 0)) {
            StringBuilder builder = new StringBuilder();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = 0;
            while (i < str.length()) {
                char charAt = str.charAt(i);
                // Escapes are gathered as raw bytes and turned into text only when a literal
                // character or the end comes, so %C3%A9 decodes to é. A % without two hex digits
                // after it, such as %zz or a trailing %4, is copied literally.
                if (charAt != '%' || i + 2 >= str.length() || !isHexDigit(str.charAt(i + 1)) || !isHexDigit(str.charAt(i + 2))) {
                    if (out.size() > 0) {
                        byte[] byteArray = out.toByteArray();
                        Intrinsics.checkNotNullExpressionValue(byteArray, "toByteArray(...)");
                        // The String constructor replaces malformed UTF-8 bytes with U+FFFD
                        // instead of failing.
                        builder.append(new String(byteArray, Charsets.UTF_8));
                        out.reset();
                    }
                    if (plusAsSpace && charAt == '+') {
                        charAt = ' ';
                    }
                    builder.append(charAt);
                    i++;
                } else {
                    String substring = str.substring(i + 1, i + 3);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    CommonUtils.checkRadix(16);
                    out.write(Integer.parseInt(substring, 16));
                    i += 3;
                }
            }
            if (out.size() > 0) {
                byte[] remaining = out.toByteArray();
                Intrinsics.checkNotNullExpressionValue(remaining, "toByteArray(...)");
                builder.append(new String(remaining, Charsets.UTF_8));
                out.reset();
            }
            String result = builder.toString();
            Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
            return result;
        }
        return str;
    }

    public static final String percentEncode(String str) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        for (byte b : bytes) {
            int i = b & 255;
            char c = (char) i;
            // Only A-Z, a-z, 0-9, -, ., _ and ~ pass through; every other UTF-8 byte becomes %XX
            // in uppercase hex, so a space gives %20 and é gives %C3%A9.
            if (('A' <= c && c < '[') || (('a' <= c && c < '{') || (('0' <= c && c < ':') || c == '-' || c == '.' || c == '_' || c == '~'))) {
                sb.append(c);
            } else {
                sb.append('%');
                // i is the unsigned byte 0-255, so i >> 4 is its high nibble, and masking b with
                // 15 yields the low nibble whatever the sign.
                sb.append("0123456789ABCDEF".charAt(i >> 4));
                sb.append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static final boolean isSameUrl(String str, String other) {

        PageParts pageParts;
        PageParts otherParts;

        if ((pageParts = normalizeUrl(str)) == null) {
            return false;
        }
        if ((otherParts = normalizeUrl(other)) == null) {
            return false;
        }
        return Intrinsics.areEqual(pageParts.origin, otherParts.origin) && percentDecode(pageParts.path, false).equals(percentDecode(otherParts.path, false)) && Intrinsics.areEqual(pageParts.querySuffix, otherParts.querySuffix);
    }

    public static final String validateHttpUrl(String str) {
        String string;
        if (str == null) {
            string = null;
        } else {
            string = StringUtils.trim(str).toString();
        }
        if (string == null) {
            string = "";
        }
        // Input longer than 2048 characters is rejected before parsing.
        if (string.length() == 0 || string.length() > 2048) {
            return null;
        }

        URI uri;
        try {
            // Malformed input makes the URI constructor throw, which gives null.
            uri = new URI(string);
        } catch (Exception e) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme != null) {
            String lowerCase = scheme.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (!lowerCase.equals("http") && !lowerCase.equals("https")) {
                return null;
            }
            // A relative URI has no scheme and falls through to null, as does an http URI with no
            // host, such as http:/path.
            String host = uri.getHost();
            if (host != null && !StringUtils.isBlank(host)) {
                // The trimmed input is returned as it is, not normalized.
                return string;
            }
        }
        return null;
    }
}
