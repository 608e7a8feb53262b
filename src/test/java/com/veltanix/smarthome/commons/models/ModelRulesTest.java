/*
 * Checks model rules with no network or UI: the gateway kind read from a MAC address, the
 * broadcast address derived from the Wi-Fi DHCP info, a device built from encrypted cloud update
 * blobs, and colour conversions. The broadcast test sets the DHCP info on Robolectric's shadow
 * WifiManager before it calls Gateway.createBroadcastAddress. The cloud test encrypts its blobs
 * with the same key it passes to the Update adapter, so the adapter can read them.
 */
package com.veltanix.smarthome.commons.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.commons.models.actions.MixedActionSequence;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.utils.Cryptographer;

import com.veltanix.smarthome.commons.utils.color.ColorTemperature;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Rgb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** Rules of the home model the jobs rest on: gateway types, the broadcast address, state, colours. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest
{
	@Test
	public void theGatewayTypeFollowsItsMacAddress()
	{
		// The test expects a MAC with 00 as its fourth byte to give isIcs2000, and one with D0
		// there to give isZ1.
		Gateway ics2000 = Gateway.getInstance("00:12:A3:00:00:01");
		// Written with dashes and in lower case, yet read back below in the colon-separated,
		// upper-case form.
		Gateway z1 = Gateway.getInstance("00-12-a3-d0-00-01");

		assertTrue(ics2000.isIcs2000());
		assertFalse(ics2000.isZ1());
		assertTrue(z1.isZ1());
		assertFalse(z1.isSmartBridge());
		assertEquals("00:12:A3:D0:00:01", z1.getMacAddressString());
	}

	@Test
	public void theBroadcastAddressComesFromTheWifiAddressAndMask()
	{
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0905107f; // 127.16.5.9, as Android gives it, lowest octet first
		dhcp.netmask = 0x0000ffff;   // 255.255.0.0
		// Must come before createBroadcastAddress, which reads the DHCP info from this
		// WifiManager.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

		assertEquals("127.16.255.255", Gateway.createBroadcastAddress().getHostAddress());
	}

	@Test
	public void aDeviceTakesItsStateFromTheCloudsStatusBlob()
	{
		// The same 16-byte key encrypts both blobs and is handed to the Update adapter that
		// decrypts them.
		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
		JsonObject json = new JsonObject();
		json.addProperty("id", 16777217);
		json.addProperty("version", 1);
		json.addProperty("data", blob(key, "{\"module\":{\"id\":16777217,\"name\":\"Ceiling light\",\"device\":2,\"version\":1,\"info\":[1,0,0,1,1,0,0,0,0,0,0,0,0,0,0,0]}}"));
		json.addProperty("status_version", 1);
		json.addProperty("status", blob(key, "{\"module\":{\"id\":16777217,\"functions\":[1,10]}}"));

		Home home = new Home();
		// One update carries both the entity data (with the name) and its status (with the
		// functions), and Home.processUpdates builds the device from it.
		home.processUpdates(Collections.singletonList(new Update.Adapter(key).deserialize(json, Update.class, null)));

		assertEquals("Ceiling light", home.getDevice(16777217).getName());
		// The status's functions array [1,10] is expected to give state 1 the value 10.
		assertEquals(Long.valueOf(10), home.getDevice(16777217).getStates().get(1));

		String functions = "{\"id\":16777217,\"functions\":[1,10]}";
		// The adapter gets the home so that it can resolve the device id; writing the parsed
		// sequence back must give the same JSON, field order included.
		MixedActionSequence sequence = new GsonBuilder().registerTypeAdapter(MixedActionSequence.class, new MixedActionSequence.Adapter(home))
				.create().fromJson(functions, MixedActionSequence.class);
		assertEquals(functions, sequence.toString());
	}

	/** Base64 of a 16-byte IV and the AES cipher of the JSON, as the cloud stores entity data. */
	private static String blob(byte[] key, String json)
	{
		// The IV goes in front of the cipher text, the layout the Update adapter reads back.
		byte[] iv = new byte[16];
		byte[] cipher = Cryptographer.encrypt(json, key, iv);
		// copyOf sizes the blob to the IV plus the cipher, with the IV in the first 16 bytes;
		// arraycopy then fills the rest.
		byte[] blob = Arrays.copyOf(iv, 16 + cipher.length);
		System.arraycopy(cipher, 0, blob, 16, cipher.length);
		// NO_WRAP keeps the Base64 on one line inside the JSON property.
		return Base64.encodeToString(blob, Base64.NO_WRAP);
	}

	@Test
	public void coloursSurviveTheRoundTripsTheLightsUse()
	{
		Rgb orange = new Rgb(1f, 0.5f, 0f);
		Hsv hsv = orange.toHsv();
		// Orange (1, 0.5, 0) sits at a hue of 30°, and the round trip through HSV must give the
		// identical ARGB int.
		assertEquals(30f, hsv.getHue(), 0.5f);
		assertEquals(orange.toArgb(), hsv.toRgb().toArgb());

		int back = Colors.convertYxyToArgb(Colors.convertRgbToYxy(orange));
		// The Yxy round trip may drift, so each channel may be off by 2; green is 0.5 × 255 =
		// 127.5, which rounds to 128.
		assertEquals(255, Color.red(back), 2);
		assertEquals(128, Color.green(back), 2);
		assertEquals(0, Color.blue(back), 2);

		// 250 mired, which is 1,000,000 / 250 = 4000 K, must come back within half a mired.
		assertEquals(250f, ColorTemperature.fromMiredTemperature(250f).getMiredColorTemperature(), 0.5f);
	}
}
