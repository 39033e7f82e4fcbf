package session;

import java.util.concurrent.atomic.AtomicLong;

/** Source of the ids that tell loads apart. */
public final class SessionConfig {
    public static final AtomicLong idCounter = new AtomicLong();
}
