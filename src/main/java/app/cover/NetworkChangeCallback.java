/*
 * Keeps MainActivity.activeNetwork in step with system connectivity. Each time a network becomes
 * available it becomes the tracked one, and a NetworkStateUpdater(true) is posted to
 * NetworkMonitor.mainHandler. A loss counts only if the lost network is the tracked one; it is
 * then logged and a NetworkStateUpdater(false) is posted.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

import app.media3.NetworkMonitor;
import app.media3.NetworkStateUpdater;
import app.remote2.NetworkChangeLog;

import club.alreto.subbox.MainActivity;

// Platform · 系统网络变化回调
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final MainActivity activity;

    public NetworkChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // The previous network must be read before it is overwritten so that a switch can be
        // detected. When there was none, as for the first network after start, no change is
        // logged.
        final Network networkPrevious = this.activity.activeNetwork;
        this.activity.activeNetwork = network;
        Handler handler = NetworkMonitor.mainHandler;
        // The state update is posted to the handler rather than run inline in this callback.
        NetworkMonitor.mainHandler.post(new NetworkStateUpdater(true));
        // If the same network becomes available again, no switch is logged.
        if (networkPrevious != null && !networkPrevious.equals(network)) {
            NetworkChangeLog.logNetworkChange("换到新网络");
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // Losses of networks other than the tracked one are ignored. An old network dropping after
        // a switch therefore does not mark the app offline.
        if (network.equals(this.activity.activeNetwork)) {
            NetworkChangeLog.logNetworkChange("网络断开");
        }
        final boolean zEquals = network.equals(this.activity.activeNetwork);
        // activeNetwork is left unchanged after a loss. If that same network comes back,
        // onAvailable sees an equal previous network and logs no switch.
        if (zEquals) {
            Handler handler = NetworkMonitor.mainHandler;
            NetworkMonitor.mainHandler.post(new NetworkStateUpdater(false));
        }
    }
}
