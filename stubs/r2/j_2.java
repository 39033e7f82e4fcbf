// Stand-in: okio.ByteString under its shrunk name r2.j_2; hands on to Okio.
package r2;

public class j_2 {
    public final okio.ByteString real;

    public j_2(okio.ByteString real) {
        this.real = real;
    }

    @Override
    public String toString() {
        return real.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof j_2 && ((j_2) other).real.equals(real);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }
}
