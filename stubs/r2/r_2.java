// Stand-in: okio.Segment under its shrunk name r2.r_2: a copy of one segment's public values (a = data, b = pos,
// c = limit, f = next), linked into a ring like the buffer's own.
package r2;

public class r_2 {
    public final okio.Segment real;
    /** data. */
    public final byte[] a;
    /** pos. */
    public int b;
    /** limit. */
    public int c;
    /** next. */
    public r_2 f;
    /** prev. */
    public r_2 g;

    public r_2(okio.Segment real) {
        this.real = real;
        this.a = real.data;
        this.b = real.pos;
        this.c = real.limit;
    }
}
