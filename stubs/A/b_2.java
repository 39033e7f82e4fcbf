// Stand-in: an R8-merged class under its shrunk name A.b_2: androidx.media3.exoplayer.FormatHolder (c = format, a Q.r_2) merged with a lambda that captures one object (c) and one static of unknown origin (F).
package A;

public final class b_2 {
    /** FormatHolder.format, or the captured object */
    public Object c;

    /** id is the merged class id (13 = FormatHolder); the flag is unused by FormatHolder. */
    public b_2(int id, boolean flag) {
    }

    /** A merged static whose library origin is not known; no media3 path of the app reaches it. */
    public static void F(Object target, X.b_2 payload) {
        throw new UnsupportedOperationException("A.b_2.F");
    }
}
