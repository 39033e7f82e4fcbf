package app.media3;

/** Pattern for a number of seconds followed by "秒". */
public abstract class SecondsPatterns {

    /**
     * Group 1 captures the digits, and spaces before 秒 are allowed, as in "30 秒".
     */
    public static final Z1.g_2 secondsPattern = new Z1.g_2("(\\d+)\\s*秒");

}
