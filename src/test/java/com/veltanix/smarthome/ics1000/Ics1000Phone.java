/*
 * Prepares the Android side for the ics1000 tests. Robolectric neither creates
 * LightwaveRFListenerService nor routes bindService to it, so createListenerService builds the
 * service and registers its binder with the shadow application. logIn calls that first, then logs
 * in through AppHost with the ics1000 account. The app's later bind then finds the listener
 * already in place.
 */
package com.veltanix.smarthome.ics1000;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.commons.net.LightwaveRFListenerService;
import com.veltanix.smarthome.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's side of the ics1000 tests: Android creates the app's UDP listener service when the
 * app starts and binds it; Robolectric does neither, so this does it as Android would.
 */
public final class Ics1000Phone
{
	/**
	 * Only static helpers; no instances.
	 */
	private Ics1000Phone()
	{
	}

	/** Creates the listener service (it listens on UDP 9761) and lets the app bind to it. */
	public static void createListenerService()
	{
		Application app = RuntimeEnvironment.getApplication();
		// create() runs onCreate, so the service is set up before its binder is handed out.
		LightwaveRFListenerService service = Robolectric.buildService(LightwaveRFListenerService.class).create().get();
		// Any later bindService for this component receives this binder. It must be registered
		// before the app binds, which is why logIn calls this first.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LightwaveRFListenerService.class),
				service.onBind(new Intent(app, LightwaveRFListenerService.class)));
	}

	/** Starts the app with the seeded ics1000 account saved, as after an ics1000 login, and returns its tab screen. */
	public static Activity logIn(AppHost host)
	{
		createListenerService();
		return host.logIn(LoginActivity.State.ICS1000, "classic@example.com", "1234");
	}
}
