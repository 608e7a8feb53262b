/*
 * Tests joining a camera's Wi-Fi network and whether the app stays connected and bound to it.
 * Tapping the background image starts one run on a single worker thread. The run enables Wi-Fi,
 * starts a scan and waits up to 10 seconds for the broadcast receiver to hand over a scan result
 * whose SSID matches isCameraNetwork. It then adds or updates a saved configuration, connects, and
 * twice waits 10 seconds to log the connected SSID and the process-bound network. When the device
 * joins a camera network, the receiver separately binds the whole process to the first Wi-Fi
 * network that becomes available. The receiver is live only between onStart and onStop, and the
 * executor is stopped in onDestroy.
 */
package com.veltanix.smarthome.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.net.Recipient;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TestCameraActivity extends Activity {

    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private ExecutorService executorService;
    /**
     * Holds the most recently submitted run, so taps made while it is still running do not queue
     * another.
     */
    private Future connectToCameraNetworkTask;
    /**
     * Hands a camera scan result from the receiver, which runs on the main thread, to the waiting
     * worker thread.
     */
    private Recipient<ScanResult> scanResultRecipient;
    private BroadcastReceiver receiver;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        findViewById(R.id.background_image).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                connectToCameraNetwork();
            }
        });
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        scanResultRecipient = new Recipient<>();
        receiver = new ScanResultReceiver();
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running test. An interrupted sleep in waitAndCheckConnection is
        // caught, and its check then runs immediately.
        executorService.shutdownNow();
    }

    @Override protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Scan results that arrive while the activity is stopped are not received, so the worker's
        // wait gets nothing from them.
        registerReceiver(receiver, intentFilter);
    }

    @Override protected void onStop() {
        super.onStop();
        unregisterReceiver(receiver);
    }

    public void connectToCameraNetwork() {
        // Two quick taps start one run: the second finds the first task not yet done and is
        // ignored.
        if (connectToCameraNetworkTask == null || connectToCameraNetworkTask.isDone()) {
            connectToCameraNetworkTask = executorService.submit(new ConfigureAndConnectToCameraNetwork());
        }
    }

    private class ConfigureAndConnectToCameraNetwork implements Runnable {

        @Override public void run() {
            // Because of short-circuit evaluation, no scan is started if enabling Wi-Fi reports
            // failure.
            if (!wifiManager.setWifiEnabled(true) || !wifiManager.startScan()) {
                Log.d("Could not scan for wifi networks");
                Log.d("Test done");
                return;
            }
            Log.d("Scan start");
            ScanResult scanResult;
            try {
                // Waits up to 10,000 ms. If waitFor throws, the run ends here without the "Test
                // done" log.
                scanResult = scanResultRecipient.waitFor(10_000);
                Log.d("Scan result: " + scanResult);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ScanResult is not received");
                return;
            }

            WifiConfiguration cameraNetwork = null;
            // Saved configurations keep SSIDs wrapped in double quotes, while ScanResult.SSID is
            // bare. For a scan SSID of IPC-H01, the compared value is "IPC-H01" with the quotes.
            String ssid = "\"" + scanResult.SSID + "\"";
            for (WifiConfiguration wifiConfiguration : wifiManager.getConfiguredNetworks()) {
                if (ssid.equals(wifiConfiguration.SSID)) {
                    cameraNetwork = wifiConfiguration;
                    break;
                }
            }
            int networkId;
            // Both branches fill in the same fields. A new entry goes through addNetwork and an
            // existing one through updateNetwork, and either returns -1 on failure, which the next
            // check catches.
            if (cameraNetwork == null) {
                cameraNetwork = new WifiConfiguration();
                cameraNetwork.SSID = "\"" + scanResult.SSID + "\"";
                cameraNetwork.BSSID = scanResult.BSSID;
                cameraNetwork.status = WifiConfiguration.Status.ENABLED;
                cameraNetwork.preSharedKey = "\"12345678\"";
                cameraNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                cameraNetwork.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                networkId = wifiManager.addNetwork(cameraNetwork);
                Log.d("Configured new network");
            } else {
                cameraNetwork.SSID = "\"" + scanResult.SSID + "\"";
                cameraNetwork.BSSID = scanResult.BSSID;
                cameraNetwork.status = WifiConfiguration.Status.ENABLED;
                cameraNetwork.preSharedKey = "\"12345678\"";
                cameraNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                cameraNetwork.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                networkId = wifiManager.updateNetwork(cameraNetwork);
                Log.d("Configured existing network");
            }
            // Passing true to enableNetwork disables the other saved networks so the device moves
            // to this one.
            if (networkId < 0 || !wifiManager.enableNetwork(networkId, true)) {
                Log.d("Failed to connect to " + cameraNetwork.SSID);
                Log.d("Test done");
                return;
            }

            // Two checks 10 seconds apart log the state about 10 and 20 seconds after connecting.
            waitAndCheckConnection();
            waitAndCheckConnection();
            Log.d("Test done");
        }
    }

    private boolean isCameraNetwork(String ssid) {
        // Accepts both forms: WifiInfo.getSSID() returns the name in quotes, while ScanResult.SSID
        // has none.
        return ssid.startsWith("\"" + "IPC-H") || ssid.startsWith("IPC-H");
    }

    private void waitAndCheckConnection() {
        try {
            Thread.sleep(10_000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (isCameraNetwork(connectionInfo.getSSID())) {
            Log.d("Still connected to camera network");
        } else {
            Log.d("Not connect to the camera network anymore");
        }

        // Newer API levels query the binding through the instance method, and older ones through
        // the static process-default call.
        if (Build.VERSION.SDK_INT >= 24) {
            Log.d("Process bound to " + connectivityManager.getBoundNetworkForProcess());
        } else {
            Log.d("Process bound to " + ConnectivityManager.getProcessDefaultNetwork());
        }
    }

    private class ScanResultReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Switching on a null String throws, so a missing or empty action is dropped first.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    // Only the first camera network in the result list is handed over.
                    for (ScanResult scanResult : scanResults) {
                        if (isCameraNetwork(scanResult.SSID)) {
                            scanResultRecipient.wakeUp(scanResult);
                            break;
                        }
                    }
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    Log.d("Connected to network: " + wifiInfo.getSSID());
                    if (isCameraNetwork(wifiInfo.getSSID())) {
                        // wait for network
                        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
                        // The callback removes itself after its first onAvailable, so each
                        // registration binds once. Every network-state broadcast that shows a
                        // camera SSID registers a fresh callback.
                        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
                            @Override public void onAvailable(Network network) {
                                Log.d("Process is bound to network " + network);
                                if (Build.VERSION.SDK_INT >= 23) {
                                    connectivityManager.bindProcessToNetwork(network);
                                } else {
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                }
                                connectivityManager.unregisterNetworkCallback(this);
                            }
                        });
                    }
                    break;
            }
        }
    }
}
