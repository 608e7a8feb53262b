/*
 * Harness shared by the Robolectric tests. The constructor starts the cloud and both gateway
 * servers and wires the gateways to the cloud. It also fakes a connected Wi-Fi network and points
 * the app's server preference at the cloud. logIn and launch start the app through its real entry
 * points. The static helpers turn intents the app fires into running activities, pump the main
 * looper while real threads answer, and read view trees or the cloud's JSON state.
 */
package com.veltanix.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.preference.PreferenceManager;

import com.google.firebase.provider.FirebaseInitProvider;
import com.tutk.IOTC.IOTCAPIs;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.stubs.CloudServer;
import com.veltanix.smarthome.stubs.Ics1000Gateway;
import com.veltanix.smarthome.stubs.Ics2000Gateway;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host the tests and the start run the app on: the stand-ins on loopback, the device on Wi-Fi
 * with the address 127.0.0.1/8 (so the app's network broadcast address is 127.255.255.255), and the
 * app's server setting pointed at the cloud stand-in.
 */
public final class AppHost implements AutoCloseable
{
	public final CloudServer cloud;
	public final Ics2000Gateway gateway;
	public final Ics1000Gateway ics1000;

	public AppHost() throws Exception
	{
		cloud = new CloudServer();
		cloud.start();
		gateway = new Ics2000Gateway(cloud);
		gateway.start();
		ics1000 = new Ics1000Gateway();
		ics1000.start();
		cloud.connect("74:0A:BC:00:00:01", ics1000);
		IOTCAPIs.setCameras("888888", "IPCAM-2000");

		Context app = RuntimeEnvironment.getApplication();
		// Android creates the manifest's FirebaseInitProvider before the app runs; Robolectric does not.
		Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.veltanix.smarthome.firebaseinitprovider");
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0x000000ff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// commit writes synchronously, so the server setting is stored before any test starts the
		// app.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("developer_option_server_url", cloud.getBaseUrl()).commit();
	}

	/**
	 * Starts the app logged in to the seeded account, as it starts with saved credentials, and
	 * returns the screen its auto-login opens.
	 */
	public Activity logIn(LoginActivity.State gateway, String email, String password)
	{
		SharedData data = new SharedData(RuntimeEnvironment.getApplication());
		data.setEmail(email);
		data.setPassword(password);
		data.setGateway(gateway);
		// The launched screen itself is not returned; the screen it starts next is, waited for up
		// to 40 seconds.
		data.setAutoLogin(true);
		launch();
		return nextWithin(40000);
	}

	public Activity logIn()
	{
		return logIn(LoginActivity.State.ICS2000, "demo@example.com", "demo1234");
	}

	/** Launches the app from its launcher entry, as the home screen does. */
	public Activity launch()
	{
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public static Activity start(Intent intent)
	{
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			return controller.get();
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Starts the screen the app asked for last, as Android would, or returns null when it asked for none. */
	public static Activity next()
	{
		// Robolectric records startActivity calls instead of running them, and each call here
		// takes the next recorded intent off that queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Waits up to the given time for the app to ask for another screen, and starts it. */
	public static Activity nextWithin(long millis)
	{
		// The deadline is wall-clock time, since the app's worker threads and the servers run in
		// real time while the main looper is advanced by hand.
		long end = System.currentTimeMillis() + millis;
		Intent intent;
		// The queue is checked before the deadline, so even a zero wait still takes an intent
		// already recorded.
		while((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
			idle();
		return intent == null ? null : start(intent);
	}

	private static void idle()
	{
		// Advancing the paused main looper by 50 ms runs messages due by then. The 20 ms sleep
		// gives real threads time to post their results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try
		{
			Thread.sleep(20);
		}
		catch(InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main thread's queue while the app's worker threads and the stand-ins answer. */
	public static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 40000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
		}
		// A last idle runs whatever was posted along with the awaited change, so views are current
		// when the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The data of that kind ("module", "group", "scene", "scenario") of the home's entity of that name, as the stand-ins keep it, or null. */
	public JsonObject entity(String kind, String name)
	{
		// Only the first home's entities are read, in order, and the first whose data holds that
		// kind with the given name is returned.
		for(JsonElement entity : cloud.getState().getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities"))
		{
			JsonObject data = entity.getAsJsonObject().getAsJsonObject("data");
			if(data.has(kind) && name.equals(data.getAsJsonObject(kind).get("name").getAsString()))
				return data.getAsJsonObject(kind);
		}
		return null;
	}

	/** The first view of that type in the tree, or null. */
	public static <T extends View> T find(View view, Class<T> type)
	{
		// Depth-first in child order, each view checked before its children, so an outer match
		// wins over one nested inside it.
		if(type.isInstance(view))
			return type.cast(view);
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if(found != null)
					return found;
			}
		return null;
	}

	/** The texts a person sees on the screen, top to bottom. */
	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		// Only shown, non-empty TextViews count, which includes their subclasses such as buttons
		// and edit fields. The order is that of a depth-first walk in child order.
		if(view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	@Override
	public void close()
	{
		// Stopped in reverse order of start, the gateways before the cloud they talk to.
		ics1000.stop();
		gateway.stop();
		cloud.stop();
	}
}
