// Stand-in: okio.SegmentedByteString under its shrunk name r2.t_2 (e = segments, f = directory); hands on to Okio.
package r2;

public class t_2 extends j_2 {
    /** segments. */
    public final byte[][] e;
    /** directory. */
    public final int[] f;

    public t_2(okio.SegmentedByteString real) {
        super(real);
        this.e = real.getSegments$okio();
        this.f = real.getDirectory$okio();
    }
}
