/*
 * Shared static rules for cover images and cover URLs. extractSourceUrl pulls a code out of the
 * first http(s) link's path segments. compressJpeg and classify read the image size first and then
 * do a sampled full decode. The URL helpers compare pages, covers and codes. normalizePath feeds
 * both matchesCodeInPath and shouldFetchCover, and isSameSource combines normalizeUrl with
 * matchesCodeInPath, so changing path normalization changes every match. classify is the only
 * instance method and passes a 32x32 thumbnail to isUniform; the class keeps no state.
 */
package app.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import collections.ArrayUtils;
import collections.CollectionUtils;
import collections.ListUtils;
import collections.StringList;
import collections.StringListIterator;
import sequence.GeneratorSequence;
import sequences.ExceptionChain;
import sequences.FilterSequence;
import support.DataHelpers;
import text.ClassifierHolder;
import kotlin.text.MatchResult;
import text.MatchOption;
import text.StringUtils;
import text.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 封面 byte 分类 + URL/cover 匹配共用规则。 */
public final class CoverHelper {

    /** 取字符串里第一个 http(s) 链接，从其 path 段（自后向前）匹配出 code；无则 null。 */
    public static String extractSourceUrl(String raw) {
        String r = StringUtils.trim(raw).toString();
        Pattern urlPattern = Pattern.compile("https?://[^\\s<>\"']+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = urlPattern.matcher(r);
        MatchResult first = android.support.v4.media.session.a_2.a(m, 0, r);
        // With no link found, the trimmed input itself goes on to URI parsing, so plain text
        // usually ends with a null host and a null result.
        String head = first != null ? first.getValue() : r;
        int cut = StringUtils.indexOfAny(head, new char[]{'?', '#'}, 0, false);
        if (cut >= 0) head = head.substring(0, cut);
        // Trailing ASCII and full-width punctuation is stripped because links pasted from prose
        // often end with it; "…/abc-123。" would otherwise keep the mark in the last segment.
        String cleaned = StringUtils.trimEnd(head, '。', '．', '.', '，', ',', '、', '!', '！', '?',
                '？', ';', '；', ':', '：');
        URI u;
        try {
            u = new URI(cleaned);
        } catch (Throwable t) {
            // Any parse failure yields null instead of propagating.
            u = null;
        }
        if (u == null) return null;

        String host = u.getHost();
        // A link without a host, such as a relative or malformed one, cannot yield a code.
        if (host == null || host.length() == 0) return null;
        String p = u.getRawPath();
        if (p == null) p = "";
        // Splits the raw, still percent-encoded path on '/'; the loop below drops the empty pieces
        // left by leading, trailing or doubled slashes.
        Iterable parts = StringUtils.split(p, new char[]{'/'}, 0, 6);
        ArrayList nonEmpty = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                nonEmpty.add(part);
            }
        }
        ArrayList segs = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(nonEmpty));
        for (String it : (ArrayList<String>) nonEmpty) {
            CoverHelper helper = HomeCoverCache.Companion;
            String decoded;
            try {
                // Each segment is percent-decoded as UTF-8; a malformed escape such as "%zz"
                // throws, and the encoded text is kept instead.
                decoded = URLDecoder.decode(it, "UTF-8");
            } catch (Throwable t2) {
                decoded = null;
            }
            String unescaped = decoded != null ? decoded : it;
            char[] cArr = "-_.".toCharArray();
            // Trailing '-', '_' and '.' are trimmed, e.g. "abc-123_" becomes "abc-123".
            segs.add(StringUtils.trimEnd(unescaped, Arrays.copyOf(cArr, cArr.length)));
        }
        // The three patterns are tried per segment in this order: a fixed two-part tag followed by
        // 5 to 8 digits; 2 to 10 letters anchored at the segment start, then 2 to 6 digits; then
        // the same kind of pair anywhere, with up to 4 leading digits and a required '-' or '_'.
        Pattern singleGroupPattern = Pattern.compile("(?i)(?<![a-z0-9])fc2[-_ ]?ppv[-_ ]?([0-9]{5,8})(?![0-9])");
        Pattern pairPattern = Pattern.compile("(?i)^([a-z]{2,10})[-_]?([0-9]{2,6})(?![0-9])");
        Pattern fallbackPairPattern = Pattern.compile("(?i)(?<![a-z0-9])([0-9]{0,4}[a-z]{2,10})[-_]([0-9]{2,6})(?![0-9])");
        // 从最后一个 path 段往前找
        Iterator iterator = new StringList(segs).iterator();
        while (true) {
            ListIterator back = ((StringListIterator) iterator).delegate;
            // Running out of segments without a match gives null.
            if (!back.hasPrevious()) return null;
            String seg = (String) back.previous();
            // Generic segments are skipped: "video", "videos", "v", "dm" plus digits, two letters
            // optionally followed by '-' and 2 to 4 letters (e.g. "en", "zh-hans"), or pure
            // digits.
            Pattern skipPattern = Pattern.compile("(?i)^(?:videos?|v|dm[0-9]+|[a-z]{2}(?:-[a-z]{2,4})?|[0-9]+)$");
            if (!skipPattern.matcher(seg).matches()) {
                Matcher singleM = singleGroupPattern.matcher(seg);
                MatchResult single = android.support.v4.media.session.a_2.a(singleM, 0, seg);
                // Returns the fixed upper-case prefix joined to the 5 to 8 digits of group 1.
                if (single != null) return "FC2-PPV-" + ((List) single.getGroupValues()).get(1);
                Matcher pairM = pairPattern.matcher(seg);
                MatchResult pair = android.support.v4.media.session.a_2.a(pairM, 0, seg);
                if (pair != null) {
                    // The prefix is upper-cased and joined with '-' whatever separator the segment
                    // used, so "abc123" and "ABC_123" both give "ABC-123".
                    return ((String) ((List) pair.getGroupValues()).get(1)).toUpperCase(Locale.ROOT) + "-"
                            + ((List) pair.getGroupValues()).get(2);
                }
                // The fallback finds a pair anywhere but needs an explicit separator. For
                // "x_9abc-045" the anchored pattern fails on the single leading letter, and this
                // one gives "9ABC-045".
                Matcher fallbackM = fallbackPairPattern.matcher(seg);
                MatchResult fallback = android.support.v4.media.session.a_2.a(fallbackM, 0, seg);
                if (fallback != null) {
                    return ((String) ((List) fallback.getGroupValues()).get(1)).toUpperCase(Locale.ROOT) + "-"
                            + ((List) fallback.getGroupValues()).get(2);
                }
            }
        }
    }

    /** decode → 长边缩放到 720px → JPEG q82。
     *  null = 损坏/过小/失败。 */
    public static byte[] compressJpeg(byte[] input) {
        // Empty input is rejected before any decode.
        if (input.length == 0) return null;

        BitmapFactory.Options imageInfo = new BitmapFactory.Options();
        // The first pass reads only the header size without allocating pixels; unreadable data
        // leaves outWidth/outHeight non-positive.
        imageInfo.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(input, 0, input.length, imageInfo);
        int outWidth = imageInfo.outWidth;
        int outHeight = imageInfo.outHeight;
        if (outWidth > 0 && outHeight > 0) {
            // Rejects images under 64 px on a side or under 6400 px in area, e.g. 64x99 = 6336;
            // the long cast keeps the product from overflowing int.
            if (outWidth >= 64 && outHeight >= 64 && (long) outWidth * outHeight >= 6400L) {
                int sample = 1;
                int decW = outWidth;
                int decH = outHeight;
                // inSampleSize doubles until both sampled sides are at most 1440. For 4000x3000,
                // sample 2 gives 2000x1500, still too large, so sample 4 gives 1000x750.
                while (decW > 1440 || decH > 1440) {
                    sample *= 2;
                    decW = outWidth / sample;
                    decH = outHeight / sample;
                }
                BitmapFactory.Options decOpts = new BitmapFactory.Options();
                decOpts.inSampleSize = sample;
                Bitmap decoded = BitmapFactory.decodeByteArray(input, 0, input.length, decOpts);
                if (decoded == null) return null;
                try {
                    int max = Math.max(decoded.getWidth(), decoded.getHeight());
                    Bitmap resized;
                    if (max > 720) {
                        // Scales so the longer side becomes 720 and the other keeps the ratio,
                        // floored and at least 1; e.g. 1000x750 becomes 720x540.
                        float scale = 720.0F / max;
                        resized = Bitmap.createScaledBitmap(decoded,
                                Math.max(1, (int) (decoded.getWidth() * scale)),
                                Math.max(1, (int) (decoded.getHeight() * scale)), true);
                        if (resized != decoded) decoded.recycle();   // scaled 与原解码图不同实例，释放
                    } else {
                        resized = decoded;
                    }
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // compress returning false counts as failure.
                        if (!resized.compress(Bitmap.CompressFormat.JPEG, 82, out)) return null;
                        byte[] jpg = out.toByteArray();
                        int jpgSize = jpg.length;
                        // 只接受 32B ~ 1.5MB 的结果
                        return 32 > jpgSize || jpgSize >= 1572865 ? null : jpg;
                    } finally {
                        // The output bitmap is recycled on every exit from the compress block,
                        // including the early null return.
                        resized.recycle();
                    }
                } catch (Exception inner) {
                    // Any exception after the decode frees the sampled bitmap and reports null;
                    // errors from recycle are swallowed.
                    try { decoded.recycle(); } catch (Throwable ignore) {}
                    return null;
                }
            }
            // Reached when the size is readable but below the limits.
            return null;
        }
        // 读不出尺寸：仅当以 JPEG 头 (FF D8) 开始才原样返回。
        return input.length < 3 || input[0] != -1 || input[1] != -40 ? null : input;
    }

    /** cover path 里既不精确含 code、又有符合规则的 token 时返回 true。 */
    public static boolean shouldFetchCover(String coverUrl, String metaPrice) {
        // A blank cover URL or code leaves nothing to compare, so no fetch.
        if (StringUtils.isNullOrBlank(coverUrl) || StringUtils.isNullOrBlank(metaPrice)) return false;
        // A path that already contains the code counts as a match, so no fetch is needed.
        if (matchesCodeInPath(coverUrl, metaPrice)) return false;
        // Finds all matches of HomeCoverCache.codePattern's regex in the normalized, lower-cased
        // path, then filters and maps them through the ControlBar callbacks; any match that
        // remains makes the result true.
        GeneratorSequence tokens = ClassifierHolder.findAll(new ClassifierHolder(HomeCoverCache.codePattern.toPattern().pattern()), normalizePath(coverUrl));
        ControlBar filter = new ControlBar(0);
        return !ExceptionChain.toList(ExceptionChain.map(new FilterSequence(tokens, true, filter),
                new ControlBar(1))).isEmpty();
    }

    /** 像素近乎单色（主色桶 > 95%）或亮度标准差 < 2.5 时视为纯色图；有效像素不足 16 也算。 */
    public static boolean isUniform(CoverHelper helper, int[] pixels) {
        HashMap<Integer, Integer> buckets = new HashMap<>();
        int counted = 0;
        double sum = 0.0;
        double sumSq = 0.0;
        // Starts true so that fewer than 16 counted pixels, including an empty array, count as
        // uniform.
        boolean uniform = true;
        for (int pixel : pixels) {
            // 跳过几乎透明的像素
            if ((pixel >>> 24 & 0xff) >= 16) {
                int red = pixel >> 16 & 0xff;
                int green = pixel >> 8 & 0xff;
                int blue = pixel & 0xff;
                // Buckets use the top 4 bits of each channel, at most 4096 keys. For 0xFF12AB34,
                // red 0x12, green 0xAB and blue 0x34 give key 0x1A3.
                int key = red >> 4 << 8 | green >> 4 << 4 | blue >> 4;
                Integer previous = buckets.get(key);
                buckets.put(key, (previous != null ? previous.intValue() : 0) + 1);
                // Luma uses the Rec. 601 weights 0.299, 0.587 and 0.114, in the range 0 to 255.
                double luma = blue * 0.114 + (green * 0.587 + red * 0.299);
                sum += luma;
                sumSq += luma * luma;
                counted++;
            }
        }
        if (counted >= 16) {
            // Finds the largest bucket count by a linear scan; buckets is never empty here because
            // counted is at least 16.
            Iterator<Integer> values = buckets.values().iterator();
            Integer top;
            if (!values.hasNext()) {
                top = null;
            } else {
                top = values.next();
                while (values.hasNext()) {
                    Integer next = values.next();
                    if (top.compareTo(next) < 0) {
                        top = next;
                    }
                }
            }
            int topCount = top != null ? top.intValue() : 0;
            double total = counted;
            // A dominant bucket above 95%, e.g. 980 of 1000 pixels (0.98), returns true without
            // the spread test.
            if (!(topCount / total > 0.95)) {
                double mean = sum / total;
                // Population standard deviation as sqrt(E[x²] − mean²), clamped at zero because
                // rounding can make the difference slightly negative; under 2.5 luma levels counts
                // as flat.
                uniform = Math.sqrt(Math.max(0.0, sumSq / total - mean * mean)) < 2.5;
            }
        }
        return uniform;
    }

    /** status 是否为失败分类 key。 */
    public static boolean isFailureStatus(String s) {
        // find with the ^ anchor matches on the prefix, so classify's "too-small " result with its
        // size appended also counts; s must be non-null.
        Pattern pattern = Pattern.compile("^(tiny-bytes|tiny-jpeg|uniform|too-small|undecodable|fetch-failed|no-cover|not-complete)");
        return pattern.matcher(s).find();
    }

    /** url 的 path（去 fragment、小写）。 */
    public static final String normalizePath(String url) {
        // The fragment is dropped first so a '#' never reaches the URI parser.
        String s = StringUtils.substringBefore(url, '#');
        try {
            // Spaces are encoded because java.net.URI rejects a literal space; getPath decodes
            // them again, so "/a b" stays "/a b".
            URI u = new URI(StringUtils2.replace(s, " ", "%20"));
            String p = u.getPath();
            // getPath is null for opaque URIs such as "mailto:x", and getRawPath is null there
            // too, giving an empty string.
            if (p == null) {
                p = u.getRawPath();
                if (p == null) p = "";
            }
            return p.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            // URI 解析失败：去掉 fragment 和 query 后小写。
            String stripped = StringUtils.substringBefore(StringUtils.substringBefore(url, '#'), '?');
            return stripped.toLowerCase(Locale.ROOT);
        }
    }

    /** host（小写）+ path（去末尾 /），去 query/fragment。 */
    public static String normalizeUrl(String url) {
        String s;
        try {
            // Only the fragment is removed before parsing; the query is left out because only host
            // and path are kept.
            URI u = new URI(StringUtils.substringBefore(url, '#'));
            String host = u.getHost();
            String lowerHost;
            if (host != null) {
                lowerHost = StringUtils.removePrefix(host, "www.").toLowerCase(Locale.ROOT);
            } else {
                lowerHost = null;
            }
            String hostPart = lowerHost == null ? "" : lowerHost;
            String path = u.getPath();
            s = hostPart + StringUtils.trimEnd(path != null ? path : "", '/');
        } catch (Exception e) {
            // On parse failure the text without fragment and query is returned in its original
            // case, which is why isSameSource lower-cases both results.
            s = StringUtils.substringBefore(StringUtils.substringBefore(url, '#'), '?');
        }
        return s;
    }

    /** page 相对 coverUrl 解析后，与 picked 归一化相同，或其 path 含 code，即视为同源。 */
    public static boolean isSameSource(String page, String picked, String code, String coverUrl) {
        String p;
        try {
            // page is trimmed, its spaces are encoded, and it is resolved against coverUrl, so a
            // relative "../p/1" takes the cover's scheme and host; any parse or resolve error
            // means not the same source.
            p = new URI(coverUrl).resolve(StringUtils2.replace(StringUtils.trim(page).toString(), " ", "%20")).toString();
        } catch (Throwable t) {
            p = null;
        }
        if (p == null) return false;
        String pn = normalizeUrl(p).toLowerCase(Locale.ROOT);
        String qn = normalizeUrl(picked).toLowerCase(Locale.ROOT);
        if (pn.equals(qn)) return true;
        // Otherwise the resolved page's path must contain the code; code must be non-null because
        // matchesCodeInPath lower-cases it.
        return matchesCodeInPath(p, code);
    }

    /**
     * Digests bytes with SHA-256 and joins the 32 digest bytes with no separator, each byte
     * rendered by the ControlBar(4) callback.
     */
    public static String sha256Hex(byte[] bytes) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
        return ArrayUtils.joinToString(digest, "", new ControlBar(4));
    }

    /** url 的 path 是否含 code；code 拼出的部分不足 3 个字符时不匹配。
     *  末尾用 (?![0-9]) 防止数字后缀更长的 code 误命中。 */
    public static boolean matchesCodeInPath(String url, String code) {
        // Splits the code into its lower-case alphanumeric runs, e.g. "ABC-0123" into "abc" and
        // "0123".
        ClassifierHolder m = new ClassifierHolder("[a-z0-9]+");
        String codeL = code.toLowerCase(Locale.ROOT);
        List prefsL = ExceptionChain.toList(ExceptionChain.map(ClassifierHolder.findAll(m, codeL), new ControlBar(2)));
        ClassifierHolder codeRegex;
        // Runs that join to fewer than 3 characters, e.g. "a-1" giving "a1", build no regex.
        if (!prefsL.isEmpty() && ListUtils.joinToString(prefsL, "", null, null, null, 62).length() >= 3) {
            // Runs, each passed through ControlBar(3), are joined with [^a-z0-9]* so separators in
            // the path may differ from the code's or be missing; the lookbehind rejects a match
            // that continues a longer alphanumeric word on its left.
            String joined = ListUtils.joinToString(prefsL, "[^a-z0-9]*", null, null, new ControlBar(3), 30);
            codeRegex = new ClassifierHolder(org.bouncycastle.jcajce.provider.digest.a_2.v("(?<![a-z0-9])", joined, "(?![0-9])"),
                    MatchOption.IGNORE_CASE);
        } else {
            codeRegex = null;
        }
        if (codeRegex == null) return false;

        // Only the lower-cased, fragment-free path is searched, so a code that appears only in the
        // host or the query is not found.
        return codeRegex.containsMatchIn(normalizePath(url));
    }

    /** client 端重解码分类：返 null=好图；否则 failure key。 */
    public final String classify(byte[] input) {
        // Inputs under 3072 bytes fail before any decode.
        if (input.length < 3072) {
            return "tiny-bytes";
        }
        BitmapFactory.Options imageInfo = new BitmapFactory.Options();
        imageInfo.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(input, 0, input.length, imageInfo);
        int outWidth = imageInfo.outWidth;
        int outHeight = imageInfo.outHeight;
        String s = "undecodable";
        if (outWidth > 0 && outHeight > 0) {
            // Same size limits as compressJpeg, so anything compressJpeg rejects for size fails
            // here as "too-small".
            if (outWidth >= 64 && outHeight >= 64 && (long) outWidth * outHeight >= 6400L) {
                // 最大的采样倍数，使两边仍不小于 64
                int sample = 1;
                // For 1000x300, sample 2 gives 500x150 and sample 4 gives 250x75; sample 8 would
                // give a 37-pixel side, so 4 is kept.
                while (true) {
                    int next = sample * 2;
                    if (outWidth / next < 64 || outHeight / next < 64) {
                        break;
                    }
                    sample = next;
                }
                int length = input.length;
                BitmapFactory.Options decOpts = new BitmapFactory.Options();
                decOpts.inSampleSize = sample;
                Bitmap decoded = BitmapFactory.decodeByteArray(input, 0, length, decOpts);
                if (decoded == null) {
                    return "undecodable";
                }
                String result;
                try {
                    // The sampled bitmap is squeezed to 32x32, ignoring aspect ratio, giving
                    // exactly the 1024 ARGB pixels that isUniform reads.
                    Bitmap thumb = Bitmap.createScaledBitmap(decoded, 32, 32, true);
                    try {
                        int[] pixels = new int[1024];
                        thumb.getPixels(pixels, 0, 32, 0, 0, 32, 32);
                        result = isUniform(this, pixels) ? "uniform" : null;
                    } finally {
                        // createScaledBitmap can return the source itself when no scaling is
                        // needed, so this check stops decoded from being recycled here before the
                        // outer finally.
                        if (thumb != decoded) {
                            thumb.recycle();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while scaling or reading pixels is reported as "undecodable";
                    // the finally still recycles decoded.
                    return s;
                } finally {
                    decoded.recycle();
                }
                // null here means a readable, non-uniform picture.
                s = result;
                return s;
            }
            // A readable image under the limits yields "too-small " with the two dimensions added
            // by formatPair, which isFailureStatus recognizes by its prefix.
            return DataHelpers.formatPair(outWidth, outHeight, "too-small ", "");
        }
        return "undecodable";
    }
}
