/*
 * Tracks the device's network connectivity and reports it to a single callback. The constructor
 * registers the object as a broadcast receiver for connectivity changes and, from API 23, for
 * device idle-mode changes. Each broadcast rebuilds a ConnectivityStatus from the active network
 * and passes it to the current callback. Leaving idle mode delays that update by a second. close
 * unregisters the receiver once, and a static helper formats the Wi-Fi IPv4 address as text.
 */
package com.veltanix.smarthome.commons.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Closeable;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class ConnectivityProvider extends BroadcastReceiver implements Closeable {
    private final Context context;

    private final ConnectivityManager connectivityManager;
    private final PowerManager powerManager;
    private Callback callback;
    private boolean registered;

    public ConnectivityProvider(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        IntentFilter filter = createIntentFilter();
        // Newer platforms receive a flag that marks the receiver as not exported; older ones use
        // the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        Log.d("registered " + this + " to " + context, Log.Category.BROADCAST_RECEIVERS);
        // The registered flag guards close, so repeated calls to close unregister only once.
        registered = true;
    }

    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The idle-mode action exists only from API 23, so older devices listen for connectivity
        // changes alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        }
        return filter;
    }

    public void setCallback(Callback callback) {
        setCallback(callback, true);
    }

    /**
     * With notify set, the new callback gets the current status at once and does not wait for a
     * broadcast. The one-argument overload always notifies.
     */
    public void setCallback(Callback callback, boolean notify) {
        this.callback = callback;
        if (notify) {
            notifyConnectivityStatusChanged(createConnectivityStatus());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceive " + intent, Log.Category.BROADCASTS);
        if (intent == null) {
            return;
        }

        // An idle broadcast triggers an update only when the device leaves idle mode; entering
        // idle is ignored. Every other action updates immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())) {
            if (!powerManager.isDeviceIdleMode()) {
                // phone returned from idle mode
                // we wait one second for the os to reconnect and then send the current connectionInfo
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateConnectivityStatus();
                    }
                }, 1000);
            }
        } else {
            updateConnectivityStatus();
        }
    }

    public ConnectivityStatus getStatus() {
        // A fresh status is built on each call; nothing is cached.
        return createConnectivityStatus();
    }

    // Synchronized so after updateConnectivityStatus return, the new connectivityStatus is definitely in play
    private synchronized void updateConnectivityStatus() {
        ConnectivityStatus status = createConnectivityStatus();
        Log.d("Connectivity changed to " + status, Log.Category.ICS2000_NETWORK_INFO);
        notifyConnectivityStatusChanged(status);
    }

    @SuppressWarnings("deprecation")
    private ConnectivityStatus createConnectivityStatus() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return new ConnectivityStatus(activeNetwork);
    }

    private void notifyConnectivityStatusChanged(ConnectivityStatus status) {
        // Copying the field into a local makes the null check and the call use the same reference,
        // even if setCallback runs in between.
        Callback callback = this.callback;
        if (callback != null) {
            callback.connectivityChanged(status);
        }
    }

    @Override
    public void close() {
        // The registered flag keeps a second close from unregistering a receiver that is already
        // gone.
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
            Log.d("unregistered " + this + " from " + context, Log.Category.BROADCAST_RECEIVERS);
        }
    }

    public interface Callback {
        void connectivityChanged(ConnectivityStatus status);
    }

    public static String getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) ApplicationContext.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // Convert little-endian to big-endian if needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            // Example: the packed int 0x0101A8C0 becomes 0xC0A80101, which puts the first octet in
            // the high byte where InetAddress expects it, giving 192.168.1.1.
            ipAddress = Integer.reverseBytes(ipAddress);
        }

        // toByteArray returns the shortest two's-complement form. That is four bytes when the
        // first octet is nonzero (0xC0A80101 is negative and stays four bytes) and fewer when it
        // is zero. In the shorter case getByAddress throws and null is returned.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        try {
            return InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("Unable to get host address.");
            return null;
        }
    }
}
