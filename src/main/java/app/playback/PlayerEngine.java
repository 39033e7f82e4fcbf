/*
 * KernelFormatter labels engines by ordinal (0 vlc, 1 ffmpeg, else 系统), so reordering constants
 * changes those labels.
 */
package app.playback;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** 播放内核：VLC、原生 FFmpeg 内核、系统播放器。 */
public enum PlayerEngine {
    VLC,
    NATIVE,
    SYSTEM;

    public static final EnumEntries<PlayerEngine> entries = EnumEntriesKt.enumEntries(values());
}
