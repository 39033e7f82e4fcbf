// Stand-in: an androidx class under its shrunk name a1.a_2, known only as a holder whose field b takes d(int, Serializable).
package a1;

import java.io.Serializable;

public class a_2 {
    public Receiver b;

    /** The receiver type of field b. */
    public interface Receiver {
        void d(int code, Serializable value);
    }
}
