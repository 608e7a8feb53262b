/*
 * A snapshot of whether a network is connected and whether it is a LAN link (Wi-Fi or Ethernet) or
 * a mobile link, with equality over those three flags only.
 */
package com.veltanix.smarthome.commons.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityStatus {
    private boolean networkConnected;
    private boolean lanConnected;
    private boolean mobileConnected;

    public ConnectivityStatus(NetworkInfo network) {
        // A null network counts as not connected. Short-circuiting then skips the type checks
        // below, so all three flags are false.
        networkConnected = network != null && network.isConnected();

        lanConnected = networkConnected && (network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_ETHERNET);

        // Any of the listed mobile subtypes counts. A connected network of another type leaves
        // both lan and mobile false while connected stays true.
        mobileConnected = networkConnected && (network.getType() == ConnectivityManager.TYPE_MOBILE
                || network.getType() == ConnectivityManager.TYPE_MOBILE_DUN
                || network.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI
                || network.getType() == ConnectivityManager.TYPE_MOBILE_MMS
                || network.getType() == ConnectivityManager.TYPE_MOBILE_SUPL);
    }

    public boolean isConnected() {
        return networkConnected;
    }

    public boolean isLanConnected() {
        return lanConnected;
    }

    public boolean isMobileConnected() {
        return mobileConnected;
    }

    @Override
    public boolean equals(Object other) {
        // Only the three flags are compared; the NetworkInfo passed to the constructor is not
        // kept.
        return other instanceof ConnectivityStatus && isConnected() == ((ConnectivityStatus)other).isConnected() && isLanConnected() == ((ConnectivityStatus) other).isLanConnected() && isMobileConnected() == ((ConnectivityStatus)other).isMobileConnected();
    }

    @Override
    public String toString() {
        return String.format("(connected %b, lan %b, mobile %b)", isConnected(), isLanConnected(), isMobileConnected());
    }
}
