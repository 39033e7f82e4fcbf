// Stand-in: androidx.media3.common.util.Clock under the renamed name app.stream.TimeSource; is-a the real one.
package app.stream;

import androidx.media3.common.util.Clock;

public interface TimeSource extends Clock {
}
