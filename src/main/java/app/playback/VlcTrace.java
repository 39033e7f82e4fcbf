/*
 * Records named stage times relative to startMs, in insertion order, and renders them as one log
 * line.
 */
package app.playback;

import java.util.LinkedHashMap;

import app.util.AppUtils;

/** 一次 VLC 打开过程的计时刻度。 */
public final class VlcTrace {
    public final long startMs;
    /** 放在描述开头的标签。 */
    public final String tag;

    public VlcTrace(long startMs, String tag) {
        this.startMs = startMs;
        this.tag = tag;
    }

    // 只记每个阶段的第一次。
    public final LinkedHashMap<String, Long> marks = new LinkedHashMap<>();

    public final void addMark(long nowMs, String name) {
        // A repeated name is ignored, so each stage keeps its first time and its first position.
        if (marks.containsKey(name)) return;
        // Times are clamped at 0, so a nowMs earlier than startMs records 0.
        marks.put(name, AppUtils.maxLong(nowMs - startMs, 0L));
    }

    /** 形如 "VLC · 标签 · 阶段 用时ms · … · 结束阶段 用时ms"，用时都从起点算起。 */
    public final String describe(long nowMs, String tag) {
        var sb = new StringBuilder();
        sb.append("VLC").append(" · ").append(this.tag);
        for (var entry : marks.entrySet()) {
            sb.append(" · ").append(entry.getKey()).append(' ').append(entry.getValue().longValue()).append("ms");
        }
        // The parameter tag shadows the field: the field opens the line and the parameter names
        // the final stage. With startMs 1000, stage a marked at 1200 and describe called at 1500
        // with "end", the result is "VLC · tag · a 200ms · end 500ms".
        sb.append(" · ").append(tag).append(' ').append(AppUtils.maxLong(nowMs - startMs, 0L)).append("ms");
        return sb.toString();
    }
}
