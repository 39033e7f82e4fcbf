/*
 * Immutable record of one MP4 box: its type, the offset of its header and its total size.
 */
package app.playback;

/** MP4 里的一个盒子：类型 + 盒头起始偏移 + 总长度（盒头在内）。 */
public final class Mp4Box {
    public final String type;
    /** 盒头在文件里的起始偏移。 */
    public final long offset;
    /** 盒子总长度（盒头在内）。 */
    public final long size;

    /**
     * The constructor takes offset, size, type, unlike the field order, so callers must pass the
     * offset first.
     */
    public Mp4Box(long offset, long size, String type) {
        this.type = type;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Mp4Box)) return false;
        Mp4Box that = (Mp4Box) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(type, that.type) && offset == that.offset && size == that.size;
    }

    @Override
    public int hashCode() {
        // equals and hashCode both cover all three fields, so the same box taken from two scans
        // compares equal.
        int result = type.hashCode();
        result = 31 * result + Long.hashCode(offset);
        result = 31 * result + Long.hashCode(size);
        return result;
    }

    @Override
    public String toString() {
        return "Mp4Box(type=" + type + ", offset=" + offset + ", size=" + size + ")";
    }
}
