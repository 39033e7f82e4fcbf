// Stand-in: androidx.media3.common.PlaybackException under its shrunk name Q.K_2 (a = errorCode, a() = getErrorCodeName); is-a the real one.
package Q;

import androidx.media3.common.PlaybackException;

public class K_2 extends PlaybackException {
    /** errorCode */
    public final int a;

    public K_2(PlaybackException source) {
        super(source.getMessage(), source.getCause(), source.errorCode);
        this.a = source.errorCode;
    }

    /** getErrorCodeName() */
    public String a() {
        return getErrorCodeName();
    }
}
