/*
 * Holds mutable timing fields: a fixed 30000 ms timeout, elapsed time starting at zero, both
 * timestamps at -1, and pending false.
 */
package app.ui;

public final class ExpiryTimer {
    public final long timeoutMillis;
    public long elapsedMillis;
    public long lastRefreshMillis;
    public long lastRequestMillis;
    public boolean pending;

    public ExpiryTimer() {
        this.timeoutMillis = 30000L;
        this.elapsedMillis = 0L;
        this.lastRefreshMillis = -1L;
        this.lastRequestMillis = -1L;
        this.pending = false;
    }
}
