/*
 * Checks three device rules. A dimmer row's slider turns a percentage into a dim level, and the
 * message factory packs that level into a control message. A Zigbee light group takes its
 * capabilities and its all-on state from its members. A control the gateway refuses opens an error
 * dialog and leaves the light unchanged. The first two tests build their objects directly; only
 * the third runs a full AppHost and reads shared state through ApplicationContext.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.DeviceControlAdapter;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

/** Rules of rooms and devices: the dim message, a light group's state from its members, a refused command's error. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest
{
	@Test
	public void aDimmedSliderSendsTheDimFunctionWithThePercentageScaledToTheDevicesLevels()
	{
		Dimmer dimmer = new Dimmer();
		dimmer.setId(16777217);
		dimmer.setInfo(Arrays.asList(1, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)); // paired, as the cloud gives it
		// A one-element array lets the lambda below write the level it captures; -1 stays there if
		// no qualifying dim call ever arrives.
		int[] level = {-1};
		DeviceControlAdapter adapter = new DeviceControlAdapter(RuntimeEnvironment.getApplication());
		// A dynamic proxy implements the callback interface, so only onDimPressed needs handling
		// and every other call gets null back.
		adapter.setControlCallback((DeviceControlAdapter.ControlCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {DeviceControlAdapter.ControlCallback.class}, (proxy, method, args) -> {
					// Only onDimPressed calls whose third argument is true are recorded; the
					// stop-tracking call below must produce one for the assertion to pass.
					if(method.getName().equals("onDimPressed") && (Boolean) args[2])
						level[0] = (Integer) args[1];
					return null;
				}));
		adapter.update(Collections.singletonList(dimmer));
		// With no view to reuse, getView inflates a fresh row; the FrameLayout only serves as the
		// parent it is inflated against.
		SeekBar slider = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.dimmer_slider);
		slider.setProgress(60);
		// Setting the progress alone is not what the assertion relies on; the listener's
		// stop-tracking call stands in for the finger lifting and triggers the callback.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);

		assertEquals(9, level[0]); // 60 % of levels 0..15
		// Builds the message the app would send for the captured level, addressed through the
		// gateway registered under Rooms.MAC, and reads its "module" object.
		JsonObject sent = JsonParser.parseString(new MessageFactory(Gateway.getInstance(Rooms.MAC))
				.createControlMessage(dimmer.actions().dim(level[0])).getDataAsJson()).getAsJsonObject().getAsJsonObject("module");
		// The message must carry the device's own id, the dim function index and the scaled level,
		// not the raw 60.
		assertEquals(16777217, sent.get("id").getAsLong());
		assertEquals(Dimmer.INDEX_DIM, sent.get("function").getAsInt());
		assertEquals(9, sent.get("value").getAsInt());
	}

	@Test
	public void aLightGroupOffersWhatItsMembersCanDoAndIsAllOnOnlyWhenEveryMemberIs()
	{
		ZigbeeLight dimmable = new ZigbeeLight(DeviceType.ZIGBEE_DIMMER);
		ZigbeeLight tunable = new ZigbeeLight(DeviceType.ZIGBEE_TUNABLE);
		// The members' on/off states are set directly, so no gateway round trip is involved.
		dimmable.turnOnNow();
		tunable.turnOffNow();
		ZigbeeLightGroup group = new ZigbeeLightGroup();
		group.addDevice(dimmable);
		// One dimmable member is enough to make the group a dimmer, but it is not yet a
		// temperature light.
		assertTrue(group.isDimmer());
		assertFalse(group.isTemperatureLight());
		group.addDevice(tunable);
		// Adding the tunable member makes the group a temperature light, so its capabilities are
		// the union of its members' capabilities; neither member makes it RGB.
		assertTrue(group.isTemperatureLight());
		assertFalse(group.isRgbLight());

		ZigbeeLightGroup.GroupSwitchComponent members = group.get(ZigbeeLightGroup.GroupSwitchComponent.class);
		// The tunable member is still off, so the group is not all on; switching it on flips the
		// result with no re-add, so the component reads the members' current states.
		assertFalse(members.areAllMembersOn());
		tunable.turnOnNow();
		assertTrue(members.areAllMembersOn());
	}

	@Test
	public void aCommandTheGatewayRefusesShowsTheAppsErrorAndLeavesTheLightAsItWas() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			RoomActivity room = Rooms.open(host, "Bedroom", "Reading light");
			Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
			// Waits until the gateway has an address before tapping, so the control goes out with
			// the gateway known.
			AppHost.waitFor(() -> gateway.getInetAddress() != null);

			// Only the next control is refused, with the argument 20, so later commands in this
			// host are unaffected.
			host.gateway.refuseNextControl(20);
			Rooms.row(room, "Reading light").findViewById(R.id.off).performClick();
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);

			Dialog error = ShadowDialog.getLatestDialog();
			assertTrue(error.isShowing());
			View content = error.getWindow().getDecorView();
			assertTrue(AppHost.texts(content).contains("Control station is busy"));
			assertTrue(AppHost.texts(content).contains("Try again in a minute"));
			// The app's model still shows the light on, and the stored state at the gateway still
			// has 1 at the on/off index.
			assertTrue(((ZigbeeLight) ApplicationContext.getInstance().getSmartHomeContext().getHome().getDevice(16777224)).isOn());
			assertEquals(1, Rooms.function(host, 16777224, ZigbeeLight.INDEX_ON_OFF));
		}
	}
}
