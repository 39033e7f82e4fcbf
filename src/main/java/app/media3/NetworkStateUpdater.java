/*
 * Records a system connectivity change and recomputes NetworkMonitor's flag. Losing connectivity
 * clears the old probe result, and regaining it starts a new probe.
 */
package app.media3;

public final class NetworkStateUpdater implements Runnable {

    public final boolean available;

    public NetworkStateUpdater(boolean available) {
        this.available = available;
    }

    public final void run() {
        boolean available = this.available;
        NetworkMonitor.systemOnline = available;
        if (!available) {
            NetworkMonitor.probeResult = null;
        }
        NetworkMonitor.update();
        if (available) {
            NetworkMonitor.check(null);
        }
    }
}
