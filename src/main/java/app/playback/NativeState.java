package app.playback;

/** What the native core last logged, for the log line written when playback fails. */
public final class NativeState {
    private NativeState() {
    }

    /** The tail (at most 2000 characters) of the core's recent log; empty when there is none. */
    public static String snapshot() {
        String log = NativeLoader.recentLog();
        return log.length() > 2000 ? log.substring(log.length() - 2000) : log;
    }
}
