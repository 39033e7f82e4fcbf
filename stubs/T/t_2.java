// Stand-in: androidx.media3.common.util.ParsableByteArray under its shrunk name T.t_2 (a = data, b = position, c = limit; the real fields are private).
package T;

public final class t_2 {
    /** data */
    public byte[] a;
    /** position */
    public int b;
    /** limit */
    public int c;

    public t_2() {
        this.a = new byte[0];
    }

    /** readUnsignedByte() */
    public int B() {
        return a[b++] & 0xFF;
    }

    /** skipBytes(n) */
    public void P(int n) {
        O(b + n);
    }

    /** readInt() (big-endian) */
    public int o() {
        return (a[b++] & 0xFF) << 24 | (a[b++] & 0xFF) << 16 | (a[b++] & 0xFF) << 8 | (a[b++] & 0xFF);
    }

    /** readFloat() */
    public float n() {
        return Float.intBitsToFloat(o());
    }

    /** setPosition(position) */
    public void O(int position) {
        if (position < 0 || position > c) {
            throw new IllegalArgumentException();
        }
        this.b = position;
    }

    /** bytesLeft() */
    int bytesLeft() {
        return c - b;
    }

    /** ensureCapacity(n): grows the array keeping its contents. */
    void ensureCapacity(int n) {
        if (n > a.length) {
            a = java.util.Arrays.copyOf(a, n);
        }
    }
}
