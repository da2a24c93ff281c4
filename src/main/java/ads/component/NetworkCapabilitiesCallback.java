/*
 * Android network callback that keeps the monitor's capabilities field current: it stores the
 * newest capabilities on each change and sets the field to null when the network is lost.
 */
package ads.component;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkCapabilitiesCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public NetworkCapabilitiesCallback(NetworkMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Both writes lock on the NetworkMonitor class, so readers taking that same lock see
        // either the latest capabilities or null.
        synchronized (NetworkMonitor.class) {
            monitor.capabilities = networkCapabilities;
        }
    }

    @Override
    public final void onLost(Network network) {
        synchronized (NetworkMonitor.class) {
            monitor.capabilities = null;
        }
    }
}
