/*
 * Adds a new IPCAM-2000 from start to finish against the fake cloud. A faked Wi-Fi scan shows the
 * camera's access point before the Camera tab opens. The test picks the model, names it Hall, and
 * waits for the camera screen. It then makes the phone appear joined to the access point once the
 * app has configured it. In the Wi-Fi setup screen it picks the first network and a password and
 * returns the result to the camera screen. Finally the cloud's stored state and the local account
 * data must both hold Hall with the expected UID.
 */
package com.veltanix.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.setup.CameraWifiActivity;
import com.veltanix.smarthome.commons.controllers.AccountDataController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/** A new camera is named, the phone joins its access point, and the camera is set to the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SelectCameraToAddFragmentTest
{
	/**
	 * The SSID the fake scan reports, later matched against the configured network and the faked
	 * connection.
	 */
	private static final String ACCESS_POINT = "IPC-H000002";

	@Test
	public void addACameraThroughItsAccessPoint() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			CameraTesting.avcDecoder();
			CameraTesting.grantPermissions();
			WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
			ScanResult accessPoint = new ScanResult();
			accessPoint.SSID = ACCESS_POINT;
			// Android's scan capability format, here marking a WPA2 personal network.
			accessPoint.capabilities = "[WPA2-PSK-CCMP][ESS]";
			// Set before the flow starts, so the app's scan already finds the access point.
			shadowOf(wifi).setScanResults(Collections.singletonList(accessPoint));

			CameraListActivity tab = CameraTesting.cameraTab(host.logIn());
			tab.findViewById(R.id.action_button).performClick();
			AppHost.waitFor(() -> tab.findViewById(R.id.selection_ipcam2000) != null);
			tab.findViewById(R.id.selection_ipcam2000).performClick();
			// Naming the camera raises an AlertDialog with a text field; the test waits until it
			// is the latest dialog.
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
			AppHost.find(name.getWindow().getDecorView(), EditText.class).setText("Hall");
			name.getButton(Dialog.BUTTON_POSITIVE).performClick();

			CameraActivity camera = (CameraActivity) AppHost.nextWithin(20000);
			CameraTesting.giveSurface(camera.findViewById(R.id.surfaceView1));
			// The phone joins the access point once the app has set it up.
			AppHost.waitFor(() -> wifi.getConfiguredNetworks().stream().anyMatch(network -> network.SSID.equals("\"" + ACCESS_POINT + "\"")));
			WifiInfo joined = ShadowWifiInfo.newInstance();
			shadowOf(joined).setSSID(ACCESS_POINT);
			// Robolectric never connects by itself, so the connection info is set by hand to show
			// the phone on the access point.
			shadowOf(wifi).setConnectionInfo(joined);

			AppHost.waitFor(() -> camera.client.isVideoRunning() && camera.findViewById(R.id.next_button).isShown());
			camera.findViewById(R.id.next_button).performClick();
			// The camera screen is covered now so that returnResult can bring it back later.
			CameraTesting.covered(camera);
			CameraWifiActivity setup = (CameraWifiActivity) AppHost.next();
			ListView networks = setup.findViewById(R.id.network_list);
			AppHost.waitFor(() -> networks.getChildCount() > 0);
			// Picks the first listed network, passing position 0 and id 0.
			networks.performItemClick(networks.getChildAt(0), 0, 0);
			((EditText) setup.findViewById(R.id.network_password)).setText("home-2012");
			setup.findViewById(R.id.done_button).performClick();
			AppHost.waitFor(setup::isFinishing);
			// The setup's result reaches the camera screen under request code 0, and the camera
			// screen resumes.
			CameraTesting.returnResult(camera, 0, setup);

			AppHost.waitFor(() -> cloudCamera(host, "Hall") != null);
			// The test never passes a UID; this pins the one the added camera ends up with in the
			// cloud.
			assertEquals("VLTXCAM0000000000002", cloudCamera(host, "Hall").get("camera_uid").getAsString());
			assertTrue(new AccountDataController().getCameras("demo@example.com").stream()
					.anyMatch(c -> c.getName().equals("Hall") && c.getUID().equals("VLTXCAM0000000000002")));
		}
	}

	private static JsonObject cloudCamera(AppHost host, String name)
	{
		// Reads the first account's cameras from the fake cloud's JSON state. Returns the first
		// one with that name, or null, which the wait above polls on.
		for(com.google.gson.JsonElement camera : host.cloud.getState().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("cameras"))
			if(camera.getAsJsonObject().get("camera_name").getAsString().equals(name))
				return camera.getAsJsonObject();
		return null;
	}
}
