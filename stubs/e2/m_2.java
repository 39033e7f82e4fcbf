// Stand-in: okhttp3.Headers under its shrunk name e2.m_2; hands on to OkHttp.
package e2;

public class m_2 {
    public final okhttp3.Headers real;

    /** Headers from a flat name/value array. */
    public m_2(String[] namesAndValues) {
        this(okhttp3.Headers.of(namesAndValues));
    }

    public m_2(okhttp3.Headers real) {
        this.real = real;
    }

    /** Headers.get(name). */
    public String a(String name) {
        return real.get(name);
    }

    public String get(String name) {
        return real.get(name);
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
