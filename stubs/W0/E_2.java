// Stand-in: okhttp3.internal.http.StatusLine under its shrunk name W0.E_2 (R8-merged, class id 3).
package W0;

/**
 * The constructor ignores its id argument.
 */
public class E_2 {
    public final e2.v_2 protocol;
    public final int code;
    public final String message;

    public E_2(int code, int id, e2.v_2 protocol, String message) {
        this.code = code;
        this.protocol = protocol;
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(protocol == e2.v_2.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1");
        result.append(' ').append(code);
        result.append(' ').append(message);
        return result.toString();
    }
}
