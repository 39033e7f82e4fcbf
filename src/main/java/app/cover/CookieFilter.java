/*
 * Holds fixed matching data and a cookie-name test: shouldKeep lowercases a name, rejects any that
 * appear in IGNORED_COOKIES, then rejects names the helper matches against three underscore
 * patterns, and keeps every other name.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class CookieFilter {
    /**
     * Anchored at both ends; it accepts 4 to 64 letters, digits, underscores or hyphens and
     * nothing else.
     */
    public static final Z1.g_2 CODE_PATTERN = new Z1.g_2("^[A-Za-z0-9_-]{4,64}$");
    public static final List MISSAV_HOSTS = E1.j_2.K(new String[]{"missav.ws", "missav.com", "missav.ai", "missav123.com"});
    public static final Set IGNORED_COOKIES = R.g_2.R(new String[]{
            "user_uuid",
            "search_history",
            "xsrf-token",
            "missav_session",
            "locale",
            "lang",
            "cf_clearance",
            "__cf_bm"
    });

    public static boolean shouldKeep(String str) {
        // Locale.ROOT makes lowercasing independent of the device language, so "XSRF-TOKEN"
        // becomes "xsrf-token" and matches the set.
        String lowerCase = str.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        if (IGNORED_COOKIES.contains(lowerCase)) {
            return false;
        }
        if (!Z1.q_2.l0(lowerCase, "_ga", false) && !Z1.q_2.l0(lowerCase, "_gid", false) && !Z1.q_2.l0(lowerCase, "_gat", false)) {
            return true;
        }
        return false;
    }
}
