// Stand-in: androidx.media3.exoplayer.PlayerMessage.Target under its shrunk name X.i0_2 (b = handleMessage); is-a the real one.
package X;

import androidx.media3.exoplayer.PlayerMessage;

public interface i0_2 extends PlayerMessage.Target {
    /** handleMessage(messageType, message) */
    void b(int messageType, Object message);

    @Override
    default void handleMessage(int messageType, Object message) {
        b(messageType, message);
    }
}
