// Stand-in: okhttp3.Cookie's companion date patterns (private in OkHttp) under the shrunk name e2.i.
package e2;

import java.util.regex.Pattern;

public final class i {
    private i() {
    }

    /** YEAR_PATTERN. */
    public static final Pattern j = Pattern.compile("(\\d{2,4})[^\\d]*");
    /** MONTH_PATTERN. */
    public static final Pattern k = Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*");
    /** DAY_OF_MONTH_PATTERN. */
    public static final Pattern l = Pattern.compile("(\\d{1,2})[^\\d]*");
    /** TIME_PATTERN. */
    public static final Pattern m = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*");
}
