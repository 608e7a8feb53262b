/*
 * Checks the ics1000 protocol rules without the UI. Recorder intercepts queue(int, String), so
 * each send method's exact text and transaction id can be compared. The id test pushes the rolling
 * counter past its wrap. A real UDP socket on the broadcast address plays a gateway that never
 * answers, to count resends and watch the fall back to REMOTE. HOME is parsed, written back
 * through homeDataToXMLString and parsed again to check what survives.
 */
package com.veltanix.smarthome.ics1000.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.models.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the ics1000 link: command texts, transaction ids and resends, the home's XML. */
@RunWith(RobolectricTestRunner.class)
public class Ics1000RulesTest
{
	/**
	 * The XML's zone id 0 is read back at index 1 and addressed as R1. Device ids 0 and 1 become
	 * D1 and D2, and mood id 1 goes out as FmP2.
	 */
	private static final String HOME = "<home name=\"Classic\" hubSerial=\"74:0A:BC:00:00:01\" ssid=\"\" city=\"Amsterdam\" country=\"Netherlands\" lat=\"52.37\" lon=\"4.89\">"
			+ "<unitPricing elec=\"22\" gas=\"8\" impkwh=\"1000\"/><zone id=\"0\" name=\"Living room\">"
			+ "<device id=\"0\" name=\"Lamp\" type=\"light-dimmer\" assumedState=\"0\" lastOnState=\"32\" isPaired=\"true\"/>"
			+ "<device id=\"1\" name=\"Blind\" type=\"open-close\" assumedState=\"0\" lastOnState=\"0\" isPaired=\"true\"/>"
			+ "<mood id=\"1\" name=\"Evening\" listingPosition=\"3\"/></zone>"
			+ "<event name=\"Home\"><action key=\"R1D1\" value=\"20\" delay=\"00:00:05\"/><action key=\"R1D2\" value=\"1\"/></event></home>";

	/** Keeps what would go out, with its transaction id. */
	private static class Recorder extends LightwaveRFMessageSender
	{
		final List<String> sent = new ArrayList<>();

		@Override
		public void queue(int id, String message)
		{
			sent.add(id + "," + message);
		}
	}

	private static LightwaveRFAccount account()
	{
		return ICS1000XMLParser.parseAccount("classic@example.com", "1234", HOME);
	}

	@Test
	public void eachDeviceActionHasItsCommandText()
	{
		Home.setMainActivity(RuntimeEnvironment.getApplication());
		LightwaveRFAccount account = account();
		// The zone with XML id 0 is fetched at index 1.
		Zone zone = account.getHome().getZones().get(1);
		Device lamp = zone.getDevices().get(0);
		Device blind = zone.getDevices().get(1);
		Event event = account.getHome().getEvents().get("Home");
		Recorder sender = new Recorder();

		sender.turnOn(lamp);
		sender.turnOff(lamp);
		// 50 percent goes out as P16, while the label keeps "50%".
		sender.setDimLevel(lamp, 50);
		sender.open(blind);
		sender.close(blind);
		sender.stop(blind);
		sender.setFullLock(lamp);
		sender.turnAllOff(zone);
		sender.setMood(zone.getMoods().get(0));
		// The second action has no delay attribute in the XML and is sent with 00:00:00.
		sender.createEvent(event);
		sender.queue(event);
		sender.cancelAllEventsAndTimers();

		// Ids rise by one per message in the order sent, 100 through 111 here.
		assertEquals(Arrays.asList("100,!R1D1F1|Living room|Lamp ON", "101,!R1D1F0|Living room|Lamp OFF", "102,!R1D1FdP16|Living room|Lamp 50%",
				"103,!R1D2F1|Open|Blind", "104,!R1D2F0|Close|Blind", "105,!R1D2F^|Stop|Blind", "106,!R1D1Fl|Lamp|Locked",
				"107,!R1Fa|Living room|All off", "108,!R1FmP2", "109,!FeP\"Home\"=!R1D1FdP20,00:00:05,!R1D2F1,00:00:00",
				"110,!FqP\"Home\"|Start Event|Home", "111,!FcP\"*\" |Cancel All|Events"), sender.sent);
	}

	@Test
	public void transactionIdsRunFrom101To997AndFixedOnesStay()
	{
		Recorder sender = new Recorder();
		// 897 messages take ids 101 through 997 in order; the next one wraps back to 101.
		for(int i = 101; i <= 997; i++)
			sender.queue("!R1Fa");
		sender.queue("!R1Fa");
		// ping, registerUser and getMeterData go out with the fixed ids 100, 998 and 999.
		sender.ping();
		sender.registerUser();
		sender.getMeterData();

		assertEquals("997,!R1Fa", sender.sent.get(896));
		assertEquals(Arrays.asList("101,!R1Fa", "100,@?v", "998,@?v", "999,@?W"), sender.sent.subList(897, 901));
	}

	@Test
	public void anUnansweredRequestIsSentFourTimesThenTheGatewayCountsAsLost() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		Ics1000Phone.createListenerService();
		LightwaveRFController controller = new LightwaveRFController(app);
		List<String> received = new ArrayList<>();
		// Passing null creates an unbound socket, so address reuse can be turned on before bind.
		try(DatagramSocket silentGateway = new DatagramSocket(null))
		{
			silentGateway.setReuseAddress(true);
			silentGateway.bind(new InetSocketAddress(InetAddress.getByName("127.255.255.255"), 9760));
			// Each receive waits at most 9.5 s. Missing sends then end the loop through
			// SocketTimeoutException instead of hanging.
			silentGateway.setSoTimeout(9500);
			// The gateway starts only after the socket is bound, so no send is missed.
			controller.getGateway().start(app);
			try
			{
				while(received.size() < 4)
				{
					DatagramPacket packet = new DatagramPacket(new byte[64], 64);
					silentGateway.receive(packet);
					received.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
				}
				// After the fourth send the controller gets up to 5 s to give up on the local
				// link.
				long end = System.currentTimeMillis() + 5000;
				while(controller.getGateway().getState() != State.REMOTE && System.currentTimeMillis() < end)
					Thread.sleep(50);
			}
			catch(SocketTimeoutException e)
			{
				// fewer than four sends: the assertion below tells
			}
			finally
			{
				// Stopping in finally keeps the gateway's work from outliving the test, even on
				// timeout.
				controller.getGateway().stop(app);
			}
		}
		// All four sends are the same newline-terminated ping with fixed id 100, so a resend keeps
		// its transaction id.
		assertEquals(Arrays.asList("100,@?v\n", "100,@?v\n", "100,@?v\n", "100,@?v\n"), received);
		assertEquals(State.REMOTE, controller.getGateway().getState());
	}

	@Test
	public void aHomeSurvivesItsXmlRoundTrip()
	{
		LightwaveRFController controller = new LightwaveRFController(RuntimeEnvironment.getApplication());
		controller.setAccount(account());
		// The controller's home is written to XML and parsed again as a second account.
		LightwaveRFAccount again = ICS1000XMLParser.parseAccount("classic@example.com", "1234", ICS1000XMLParser.homeDataToXMLString(controller));

		assertEquals("Classic", again.getName());
		assertEquals("74:0A:BC:00:00:01", again.getGateway().getMacAddressString());
		assertEquals(22.0, again.getHome().getElectricityRate(), 0);
		Zone zone = again.getHome().getZones().get(1);
		assertEquals("Living room", zone.getName());
		assertEquals(names(controller.getHome().getZone(1).getDevices()), names(zone.getDevices()));
		// An action with a delay keeps it, while the second action prints with no delay suffix.
		assertEquals("[R1D1FdP20,00:00:05, R1D2F1]", again.getHome().getEvents().get("Home").getActions().toString());
	}

	/**
	 * Turns a device list into its names for a one-line comparison.
	 */
	private static String names(List<Device> devices)
	{
		List<String> names = new ArrayList<>();
		for(Device device : devices)
			names.add(device.getName());
		return names.toString();
	}
}
