/*
 * Classifies files by extension and orders remote listings; extensionOf feeds the two extension
 * sets, which RemoteEntry.kind uses to tell videos and subtitles apart.
 */
package app.remote2;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public abstract class MediaFiles {
    /**
     * Extensions are held in lowercase, matching what extensionOf returns.
     */
    public static final Set<String> VIDEO_EXTENSIONS = new LinkedHashSet<>(Arrays.asList("mp4", "m4v", "mov", "mkv", "webm", "avi", "ts", "m2ts", "mts", "flv", "3gp", "mpg", "mpeg", "m3u8", "wmv", "rmvb"));
    public static final Set<String> SUBTITLE_EXTENSIONS = new LinkedHashSet<>(Arrays.asList("srt", "vtt", "ass", "ssa"));

    static {
        Arrays.asList("chs", "sc", "zh-hans", "zh-cn", "zh_cn", "gb", "简体", "简中");
        Arrays.asList("zh", "chi", "chn", "chinese", "cht", "tc", "zh-hant", "zh-tw", "big5", "繁体", "中文");
        Arrays.asList("srt", "vtt", "ass", "ssa");
    }

    public static String extensionOf(String name) {
        // 46 is the '.' character. A dot at index 0, a trailing dot or no dot gives "", so ".srt"
        // and "clip." have no extension, while "Show.S01.MKV" yields "mkv" from the last dot.
        int lastIndex = name.lastIndexOf(46);
        if (lastIndex <= 0 || lastIndex == name.length() - 1) {
            return "";
        }
        String substring = name.substring(lastIndex + 1);
        String lowerCase = substring.toLowerCase(Locale.ROOT);
        return lowerCase;
    }

    /**
     * The order every file server's listing is shown in: folders first, then by name ignoring
     * case, as the DLNA listing does.
     */
    public static List sortListing(List entries) {
        // false orders before true, so directories, whose key is false, lead; the input list is
        // left unchanged and a new sorted list is returned.
        return CollectionsKt.sortedWith(entries, ComparisonsKt.compareBy(
                (RemoteEntry entry) -> !entry.isDirectory,
                (RemoteEntry entry) -> entry.name.toLowerCase(Locale.ROOT)
        ));
    }

    public static List sortEntries(List entries, Function1 name, Function1 path) {
        // Sorts by the path function's value first and uses the name function's value only to
        // break ties; both results must be mutually Comparable.
        return CollectionsKt.sortedWith(entries, ComparisonsKt.compareBy(
                (RemoteEntry entry) -> (Comparable) path.invoke(entry),
                (RemoteEntry entry) -> (Comparable) name.invoke(entry)
        ));
    }
}
