package app.playback;

/** What is wrong with a subtitle, as the user reports it (code: the value sent as "kind", one of SubBoxBridge's FEEDBACK_KINDS). */
public enum IssueType {
    OUT_OF_SYNC("时间对不上", "out_of_sync"),
    INACCURATE("内容不对", "inaccurate"),
    OTHER("其他", "other");

    public final String label;
    public final String code;

    IssueType(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
