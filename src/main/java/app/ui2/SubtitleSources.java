package app.ui2;

import java.util.ArrayList;

/** What the subtitle panel's source list shows: the local tracks, the online one and notes. */
public final class SubtitleSources {
    public final ArrayList<SubtitleTrack> local;
    /** The online subtitle, or null. */
    public final SubtitleTrack online;
    /** Label above the local tracks; null shows 本地字幕. */
    public final String localHeader;
    /** Text of the encoding row (e.g. "编码：GBK"), or null for no row. */
    public final String encodingRow;
    /** The text looks garbled: offer another encoding. */
    public final boolean garbled;
    /** ASS styling is shown as plain text by the current player. */
    public final boolean assNote;

    public SubtitleSources(ArrayList<SubtitleTrack> local, SubtitleTrack online, String localHeader, String encodingRow, boolean garbled, boolean assNote) {
        this.local = local;
        this.online = online;
        this.localHeader = localHeader;
        this.encodingRow = encodingRow;
        this.garbled = garbled;
        this.assNote = assNote;
    }
}
