// Stand-in: okio.Options under its shrunk name r2.o_2 (b = trie); hands on to Okio.
package r2;

public class o_2 {
    public final okio.Options real;
    /** trie. */
    public final int[] b;

    public o_2(okio.Options real) {
        this.real = real;
        this.b = real.getTrie$okio();
    }
}
