// Stand-in: okio's logger (Logger "okio.Okio") under the readable name stream.StreamLog.
package stream;

import java.util.logging.Logger;

public final class StreamLog {
    private StreamLog() {
    }

    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
