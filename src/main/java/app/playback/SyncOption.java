package app.playback;

/** How an out-of-sync subtitle is off: early, late, or drifting. */
public enum SyncOption {
    EARLY("早了", "early"),
    LATE("晚了", "late"),
    DRIFT("时快时慢", "drift");

    public final String label;
    public final String code;

    SyncOption(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
