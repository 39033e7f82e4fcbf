package app.playback;

/** What is wrong with a subtitle, as the user reports it (code: the value sent as "kind"). */
public enum IssueType {
    OUT_OF_SYNC("时间对不上", "out_of_sync"),
    WRONG_VIDEO("不是这个视频", "wrong_video"),
    BAD_TEXT("错字或乱码", "bad_text"),
    OTHER("其他", "other");

    public final String label;
    public final String code;

    IssueType(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
