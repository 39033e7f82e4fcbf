package app.messages;

import kotlin.Pair;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;


/** Message kinds with their labels, and the time texts of the message list. */
public final class MessageJson {
    /** Filter chips: (kind, label). */
    public static final List filters = Arrays.asList(
            new Pair<>("request_result", "求字幕"),
            new Pair<>("update", "更新"),
            new Pair<>("report_result", "举报"),
            new Pair<>("reply", "反馈回复"),
            new Pair<>("notice", "公告"));

    private MessageJson() {
    }

    /** Detail time: "刚刚", "N 分钟前", "N 小时前", else a date with the time. */
    public static String formatTime(long createdAt, long now) {
        long diff = now - createdAt;
        if (diff < 60_000L) return "刚刚";
        if (diff < 3_600_000L) return (diff / 60_000L) + " 分钟前";
        if (diff < 86_400_000L) return (diff / 3_600_000L) + " 小时前";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(createdAt);
        return String.format(Locale.ROOT, "%d-%02d-%02d %02d:%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** List date: the time for today, "M-d" for this year, else "yyyy-M-d". */
    public static String formatDate(long createdAt, long now, TimeZone zone) {
        Calendar then = Calendar.getInstance(zone);
        then.setTimeInMillis(createdAt);
        Calendar today = Calendar.getInstance(zone);
        today.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            if (then.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return String.format(Locale.ROOT, "%02d:%02d", then.get(Calendar.HOUR_OF_DAY), then.get(Calendar.MINUTE));
            }
            return (then.get(Calendar.MONTH) + 1) + "-" + then.get(Calendar.DAY_OF_MONTH);
        }
        return then.get(Calendar.YEAR) + "-" + (then.get(Calendar.MONTH) + 1) + "-" + then.get(Calendar.DAY_OF_MONTH);
    }
}
