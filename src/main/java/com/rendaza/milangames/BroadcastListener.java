package com.rendaza.milangames;

/**
 * Holds the listener told when the network connection changes.
 */
public class BroadcastListener {
    /**
     * A single static slot: setting it replaces any earlier listener, and it is null until set.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
