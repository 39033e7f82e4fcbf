/*
 * Where an MP4 file's moov box was found, each value with a human-readable label.
 */
package app.playback;

/** MP4 里 moov 所在的位置，各带一句面向人的说明。 */
public enum MoovPosition {
    HEAD("moov 前置"),
    TAIL("moov 后置"),
    MISSING("1% 内没找到 moov"),
    NOT_MP4("非 MP4");

    /** 面向人的说明。 */
    public final String description;

    MoovPosition(String description) {
        this.description = description;
    }
}
