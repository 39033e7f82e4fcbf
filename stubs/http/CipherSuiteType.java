// Stand-in: okhttp3.CipherSuite under the readable name http.CipherSuiteType; hands on to OkHttp.
package http;

public class CipherSuiteType {
    /** CipherSuite.Companion (forJavaName). */
    public static final Lookup LOOKUP = new Lookup();

    public final okhttp3.CipherSuite real;

    public CipherSuiteType(okhttp3.CipherSuite real) {
        this.real = real;
    }

    @Override
    public String toString() {
        return real.toString();
    }

    public static final class Lookup {
        /** forJavaName. */
        public CipherSuiteType byName(String javaName) {
            return new CipherSuiteType(okhttp3.CipherSuite.forJavaName(javaName));
        }
    }
}
