// Stand-in: androidx.media3.common.ParserException under its shrunk name Q.J_2; hands on to the real factory.
package Q;

import androidx.media3.common.ParserException;

public final class J_2 {
    /** createForMalformedContainer(message, cause), cause first. */
    public static ParserException a(Throwable cause, String message) {
        return ParserException.createForMalformedContainer(message, cause);
    }
}
