/*
 * Derives a lookup code and a cleaned title from a media file name, falling back to parent
 * directory names for the code. fromFileName strips the path and extension, collapses whitespace
 * and caps the title at 300 characters, then asks extractCode, which runs the four CODE_RULES over
 * the text and keeps the earliest-starting match. Each rule's extractor turns a regex match into a
 * code or null. Texts consisting only of a channel-style suffix yield no code.
 */
package app.lookup;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import R.CommonUtils;
import app.cover.ControlBar;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public final class MediaHintParser {
    public static final Set STUDIO_PREFIXES = CommonUtils.setOf(new String[]{"LUXU", "MIUM"});
    public static final List CODE_RULES;
    public static final Set NOISE_WORDS = CommonUtils.setOf(new String[]{"HD", "SD", "FHD", "UHD", "MP4", "MKV", "AVI", "VOL", "PART", "EP", "CD", "DVD", "BD", "FPS", "ISO", "NO", "ID", "PS", "PDF", "UTF", "HTTP", "HTTPS", "WWW"});
    /**
     * Removes a final dot with 1 to 5 letters or digits: "clip.mp4" becomes "clip", "a.tar.gz"
     * becomes "a.tar".
     */
    public static final Regex EXTENSION_PATTERN = new Regex("\\.[A-Za-z0-9]{1,5}$");
    public static final Regex WHITESPACE_PATTERN = new Regex("\\s+");
    public static final Regex CODE_PATTERN = new Regex("^([0-9]{2,4})([A-Za-z]{2,12})$");
    /**
     * Used with matches(), which needs the whole trimmed text to match, so only texts like "-ch",
     * "_C" or "-c" qualify; the digit lookbehinds have no preceding character to see.
     */
    public static final Regex CHANNEL_SUFFIX_PATTERN = new Regex("(?i)(?:(?<=\\d)ch|[-_]ch|(?<=\\d)c|[-_]c)$");

    static {
        PatternRule[] patternRules = new PatternRule[4];
        // FC2, optional separators (Unicode spaces, underscore, hyphen), PPV, optional separators,
        // then 5 to 8 digits, ignoring case, e.g. "fc2-ppv-1234567".
        patternRules[0] = new PatternRule(new Regex("FC2[\\s\\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF_-]*PPV[\\s\\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF_-]*([0-9]{5,8})", RegexOption.IGNORE_CASE), new ControlBar(17));
        // 2 to 4 digits plus 2 to 12 letters, optional separators, then 3 to 5 digits, not
        // touching other word characters, e.g. "123ABC-456".
        patternRules[1] = new PatternRule(new Regex("(?<![A-Za-z0-9_])([0-9]{2,4}[A-Za-z]{2,12})[\\s\\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF_-]*([0-9]{3,5})(?![A-Za-z0-9_])"), new ControlBar(18));
        // 2 to 10 letters of either case, at least one separator, then 3 to 5 digits, e.g. "abc
        // 123" or "ABC_123".
        patternRules[2] = new PatternRule(new Regex("(?<![A-Za-z0-9_])([A-Za-z]{2,10})[\\s\\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF_-]+([0-9]{3,5})(?![A-Za-z0-9_])"), new ControlBar(19));
        // Uppercase letters directly followed by digits, e.g. "ABC123"; lowercase run-together
        // forms don't match.
        patternRules[3] = new PatternRule(new Regex("(?<![A-Za-z0-9_])([A-Z]{2,10})([0-9]{3,5})(?![A-Za-z0-9_])"), new ControlBar(20));
        CODE_RULES = CollectionsKt.listOf(patternRules);
    }

    // Returns the code whose match starts earliest in the text, over all rules.
    public static String extractCode(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        int bestStart = Integer.MAX_VALUE;
        String bestCode = null;
        for (PatternRule rule : (List<PatternRule>) CODE_RULES) {
            Sequence matches = rule.pattern.findAll(text, 0);
            Iterator it = matches.iterator();
            while (it.hasNext()) {
                MatchResult match = (MatchResult) it.next();
                String code = (String) rule.extractor.invoke(match);
                // Only a strictly earlier start replaces the best, so on a tie the earlier rule
                // wins. Example: in "abc 123 FC2-PPV-1234567" the third rule's match at 0 beats
                // the FC2 match at 8.
                if (code == null || match.getRange().getFirst() >= bestStart) {
                    continue;
                }
                bestStart = match.getRange().getFirst();
                bestCode = code;
            }
        }
        return bestCode;
    }

    public static MediaHints fromFileName(String fileName, List parentDirs, int defaultsMask) {
        List parents = parentDirs;
        // Bit value 2 in defaultsMask replaces parentDirs with an empty list.
        if ((defaultsMask & 2) != 0) {
            parents = EmptyList.INSTANCE;
        }

        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(parents, "parents");
        // Keeps the part after the last '/', or the whole name when there is none.
        String base = StringsKt.substringAfterLast(fileName, '/', fileName);

        String withoutExtension = EXTENSION_PATTERN.replace(base, "");
        String candidate = StringsKt.take(StringsKt.trim(WHITESPACE_PATTERN.replace(withoutExtension, " ")).toString(), 300);
        int length = candidate.length();
        MediaHints result = null;
        // An empty cleaned name leaves title null so only parents can supply a code.
        if (length == 0) {
            candidate = null;
        }

        Regex channelRegex = CHANNEL_SUFFIX_PATTERN;
        // A channel-only file name returns null outright, without consulting parents.
        if (candidate == null || !channelRegex.matches(StringsKt.trim(candidate).toString())) {
            String code;
            // Try candidate, then fall back to parent directories, nearest first
            if (candidate == null || (code = extractCode(candidate)) == null) {
                Iterator parentItr = CollectionsKt.asReversed(parents).iterator();
                do {
                    if (!parentItr.hasNext()) {
                        code = null;
                        break;
                    }
                    String parent = (String) parentItr.next();
                    Intrinsics.checkNotNullParameter(parent, "text");
                    // A channel-only parent is skipped and the search moves to the next one up.
                    if (channelRegex.matches(StringsKt.trim(parent).toString())) {
                        code = null;
                    } else {
                        code = extractCode(parent);
                    }
                } while (code == null);
            }
            // Example: "/x/ABC-123.mp4" without parents gives title "ABC-123" and the third rule's
            // code; both null returns null.
            if (code != null || candidate != null) {
                result = new MediaHints(code, candidate);
            }
        }
        return result;
    }
}
