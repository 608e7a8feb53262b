/*
 * Recognises camera Wi-Fi networks by SSID prefix and checks whether the device is currently
 * joined to one.
 */
package com.veltanix.smarthome.cameras;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.veltanix.smarthome.commons.utils.Log;

public class CameraUtils {
    public static boolean isSumppleCamera(String ssid) {
        // Android returns an SSID wrapped in double quotes when it decodes as UTF-8, so both the
        // bare and the quoted form are checked.
        return ssid.startsWith("IPC_") || ssid.startsWith("\"IPC_");
    }

    public static boolean isCameraNetwork(String ssid) {
        // This check is looser than isSumppleCamera: any SSID starting with IPC matches, with or
        // without the underscore.
        return ssid.startsWith("IPC") || ssid.startsWith("\"IPC");
    }

    public static boolean isConnectToCameraNetwork(Context context) {
        if (context == null) {
            Log.e("Context is null");
        } else {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return CameraUtils.isCameraNetwork(wifiManager.getConnectionInfo().getSSID());
            }
        }
        return false;
    }
}
