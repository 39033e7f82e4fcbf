// Stand-in: androidx.media3.exoplayer.MediaClock under its shrunk name X.Q_2 (used only as a return type); is-a the real one.
package X;

import androidx.media3.exoplayer.MediaClock;

public interface Q_2 extends MediaClock {
}
