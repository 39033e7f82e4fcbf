/*
 * Value describing one external subtitle track, compared and hashed over all five fields.
 */
package app.media2;

import java.util.Objects;

/**
 * 一条外挂字幕轨的元数据。字幕文本本身按需拉取（见 {@link MediaApi#getSubtitle}），
 * 这里只描述它「是什么」。{@code index} 是该轨的序号，字幕地址靠它定位。
 */
public final class MediaSubtitleTrack {
    /** 轨道序号。 */
    public final int index;
    /** 语言；可能为 null。 */
    public final String language;
    /** 服务器给出的展示名。 */
    public final String displayTitle;
    /**
     * Part of equality, so a forced and a normal track with the same index and title differ.
     */
    public final boolean isForced;
    /** 字幕格式，取最后一个点号之后的部分作字幕地址的扩展名。 */
    public final String format;

    public MediaSubtitleTrack(int index, String language, String displayTitle, boolean isForced, String format) {
        // MediaServerClient2 puts index into the URL path, e.g. index 2 gives
        // /Subtitles/2/Stream.srt.
        this.index = index;
        this.language = language;
        this.displayTitle = displayTitle;
        this.isForced = isForced;
        this.format = format;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaSubtitleTrack)) return false;
        MediaSubtitleTrack they = (MediaSubtitleTrack) other;
        if (this.index != they.index) return false;
        if (!Objects.equals(this.language, they.language)) return false;
        if (!Objects.equals(this.displayTitle, they.displayTitle)) return false;
        if (this.isForced != they.isForced) return false;
        if (!Objects.equals(this.format, they.format)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // language may be null, but displayTitle and format must be non-null for hashCode.
        int result = Integer.hashCode(this.index);
        result = result * 31;
        result += (this.language == null ? 0 : this.language.hashCode());
        result = result * 31;
        result += this.displayTitle.hashCode();
        result = result * 31;
        result += Boolean.hashCode(this.isForced);
        result = result * 31;
        result += this.format.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MediaSubtitleTrack(index=" + this.index + ", language=" + this.language + ", displayTitle=" + this.displayTitle + ", isForced=" + this.isForced + ", format=" + this.format + ")";
    }
}
