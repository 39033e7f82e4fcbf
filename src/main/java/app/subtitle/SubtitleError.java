/*
 * Reasons a subtitle can fail to load, each with the user-facing message shown for it.
 */
package app.subtitle;

public enum SubtitleError {
    READ("字幕文件无法读取，请确认是 srt、ass 或 vtt 格式"),
    FORMAT("暂不支持这种字幕格式"),
    BIG("字幕文件超过 5MB"),
    SMB("NAS 连接断开，字幕加载失败"),
    EMPTY("字幕文件里没有可显示的内容");

    public final String message;
    SubtitleError(String message) { this.message = message; }
}
