// Stand-in: okio's checkOffsetAndCount (from -SegmentedByteString.kt) under the readable name bounds.ByteBounds.
package bounds;

public final class ByteBounds {
    private ByteBounds() {
    }

    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
