// Stand-in: an ExoPlayer-internal payload type under its shrunk name X.b_2, known only as the argument of A.b_2.F; its library origin is not known.
package X;

public final class b_2 {
}
