/*
 * Scans text for clock-style times and returns each match's span, matched text and value in
 * milliseconds. DanmakuOverlayView uses these matches to split a cue into linked segments.
 */
package app.playback;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds time links ("m:ss", "mm:ss" or "h:mm:ss") in danmaku and comment text. */
public final class ClassifierHolder {
    /**
     * Seconds must be 00-59, and the lookarounds reject a match that touches further digits or
     * colons. Without an hour part, minutes take up to three digits, so "125:30" is 125 minutes.
     */
    private static final Pattern TIME = Pattern.compile("(?<![0-9:])(?:(\\d{1,2}):)?(\\d{1,3}):([0-5]\\d)(?![0-9:])");

    private ClassifierHolder() {
    }

    public static ArrayList<NameMatch> classify(String text) {
        ArrayList<NameMatch> matches = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return matches;
        }
        Matcher m = TIME.matcher(text);
        while (m.find()) {
            long hours = m.group(1) != null ? Long.parseLong(m.group(1)) : 0L;
            long minutes = Long.parseLong(m.group(2));
            // With an hour part the minutes must be 0-59, so "1:75:00" is dropped.
            if (m.group(1) != null && minutes > 59) {
                continue;
            }
            long seconds = Long.parseLong(m.group(3));
            // For example, "1:02:03" gives ((1×60+2)×60+3)×1000 = 3,723,000 ms.
            long timeMs = ((hours * 60L + minutes) * 60L + seconds) * 1000L;
            matches.add(new NameMatch(m.start(), m.end(), m.group(), Long.valueOf(timeMs)));
        }
        return matches;
    }
}
