package app.ui2;

/** One subtitle the panel lists: a local file or the online subtitle, and what picking it does. */
public final class SubtitleTrack {
    public final String title;
    /** Second line under the title (language, size, source …). */
    public final String detail;
    public final boolean selected;
    /** A local file (shown as 本地) or the online subtitle (在线). */
    public final boolean local;
    /** Run when the user picks this track; may be null. */
    public final Q1.a_2 onSelect;

    public SubtitleTrack(String title, String detail, boolean selected, boolean local, Q1.a_2 onSelect) {
        this.title = title;
        this.detail = detail;
        this.selected = selected;
        this.local = local;
        this.onSelect = onSelect;
    }
}
