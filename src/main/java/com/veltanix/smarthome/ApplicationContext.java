/*
 * Holds the process-wide database, the ICS1000 gateway controller and the current smarthome
 * session, and switches between them as the app moves through the SCANNING, ICS1000, ICS2000 and
 * IPCam states. onCreate publishes the instance, installs logging and opens the database. The
 * tracker's start callback reopens the database and reapplies the state, which starts or stops the
 * controller's gateway. The stop callback saves an ICS1000 account and drops the controller.
 * getLightwave rebuilds the controller on demand and can switch to ICS1000 itself, and
 * getGatewayControl picks UDP or HTTP from the session's LAN reachability.
 */
package com.veltanix.smarthome;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.business.LoginLocal;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.UdpClient;
import com.veltanix.smarthome.commons.utils.ActiveActivitiesTracker;
import com.veltanix.smarthome.commons.utils.AndroidLogger;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.FileLogger;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Log.Category;
import com.veltanix.smarthome.commons.utils.Log.Priority;
import com.veltanix.smarthome.commons.utils.LogFilter;
import com.veltanix.smarthome.commons.utils.PersistentFilter;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.utils.Ics1000Preferences;
import com.veltanix.smarthome.notifications.NotificationChannels;

import java.net.SocketException;

public class ApplicationContext extends MultiDexApplication implements ActiveActivitiesTracker.Listener
{
	public static ApplicationContext	instance;
	private LightwaveRFController		lightwave;
	private SmartHomeContext			smarthome;
	public Database					database;
	/**
	 * Starts as SCANNING, so the first onApplicationStart starts the gateway.
	 */
	private State						state				= State.SCANNING;
	private boolean						isMonitorRegistered;

	public enum State
	{
		SCANNING, ICS1000, ICS2000, IPCam;
	}

	public static ApplicationContext getInstance()
	{
		return ApplicationContext.instance;
	}

	@Override
	public void onCreate()
	{
		// Assigned before super.onCreate and the setup below, so getInstance returns this object
		// from here on.
		instance = this;

		Log.d("onCreate " + instance, Category.LIFECYCLE_ACTIVITIES);

		super.onCreate();

		FileLogger.cleanLogFiles(this);

		// setup logging
		Log.setLogStrategy(new Logger());
		Log.setLogFilter(new Filter(this));

		Themes.setTheme(new SharedData(this).getTheme());

		NotificationChannels.init();

		// Built here, and again lazily by getLightwave after shutdown or an ICS2000 or IPCam state
		// has cleared it.
		lightwave = new LightwaveRFController(this);

		database = new Database(this);
		database.open();
	}

	@Override
	public void onApplicationStart(Context context)
	{
		Log.d("onApplicationStart " + this, Category.LIFECYCLE_ACTIVITIES);

		database.open();

		// Reapplies the remembered state. For SCANNING or ICS1000 this goes through getLightwave,
		// which rebuilds a controller that the last stop discarded.
		setState(state);
	}

	@Override
	public void onApplicationStop(Context context)
	{
		Log.d("onApplicationStop " + this, Category.LIFECYCLE_ACTIVITIES);

		if(this.isMonitorRegistered)
			isMonitorRegistered = false;

		if(state == State.ICS1000)
		{
			// The account is saved before shutdown, because shutdown nulls the controller that
			// holds it.
			final LightwaveRFAccount ac = getLightwave().getAccount();

			if(ac != null)
				getLightwave().getData().save(ac);
		}

		shutdown();
	}

	private void shutdown()
	{
		if(lightwave != null)
			lightwave.getGateway().stop(this);

		lightwave = null;
	}

	@Override
	public void onApplicationDestroyed()
	{
		Log.d("onApplicationDestroyed " + this, Category.LIFECYCLE_ACTIVITIES);
		// Clears the session, so the next getSmartHomeContext tries a local login again.
		setSmartHomeContext(null);
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		Log.i("Application changed state to " + state, Category.LIFECYCLE_ACTIVITIES);
		this.state = state;

		// SCANNING and ICS1000 need the gateway running. ICS2000 and IPCam stop and release it, so
		// the next getLightwave must build a new controller.
		switch(state)
		{
			case SCANNING:
				// When getLightwave loads a saved account, it calls setState(ICS1000) before
				// returning. This method then re-enters once, the state ends as ICS1000, and start
				// runs in both calls.
				getLightwave().getGateway().start(this);
				break;
			case ICS1000:
				getLightwave().getGateway().start(this);
				break;
			case ICS2000:
				if(lightwave != null)
				{
					lightwave.getGateway().stop(this);
					lightwave = null;
				}
				break;
			case IPCam:
				if(lightwave != null)
				{
					lightwave.getGateway().stop(this);
					lightwave = null;
				}
				break;
		}
	}

	public Database getDatabase()
	{
		return database;
	}

	private class Logger implements Log.Strategy
	{
		private AndroidLogger	androidLogger	= AndroidLogger.getInstance();
		private FileLogger		fileLogger		= FileLogger.getInstance();

		@Override
		public void log(Priority priority, String tag, String msg)
		{
			androidLogger.log(priority, tag, msg);
			fileLogger.log(priority, tag, msg);
		}
	}

	private class Filter implements Log.Filter
	{
		private PersistentFilter	filter;

		private Filter(ApplicationContext context)
		{
			this.filter = PersistentFilter.getInstance(LogFilter.getInstance(), context);
		}

		@Override
		public boolean filter(Category... categories)
		{
			// Outside developer mode this always returns false, whatever the persisted filter
			// holds.
			return Debugging.isDeveloper() ? filter.filter(categories) : false;
		}

		@Override
		public void setEnabled(Category category, boolean enabled)
		{
			filter.setEnabled(category, enabled);
		}
	}

	/**
	 * Helper method that tests if the smarthome variable is null or not.
	 *
	 * @return boolean based on test if the smarthome object is null, True if it is not null else False.
	 */
	public boolean hasSmartHomeContext() {
		return smarthome != null;
	}

	/**
	 * Get the current smarthome context.
	 *
	 * @return SmartHomeContext from the Application background.
	 */
	public SmartHomeContext getSmartHomeContext()
	{
		if(smarthome==null)
		{
			Log.i("Recreating smarthome context");
			final SharedData data	= new SharedData(ApplicationContext.this);
			// A login is tried only when a non-empty password is stored.
			if(data.getPassword() != null && !data.getPassword().equals(""))
				new LoginLocal(data.getEmail(), data.getPassword()).execute();
		}

		// The field is read again after the login call, so it is null unless that call set it.
		return smarthome;
	}

	public void setSmartHomeContext(SmartHomeContext smarthome)
	{
		this.smarthome = smarthome;
	}

	public LightwaveRFController getLightwave()
	{
		if(lightwave == null)
		{
			Log.i("Creating new lightwaveRF controller");
			lightwave = new LightwaveRFController(this);
		}

		if(lightwave.getAccount() == null)
		{
			Log.d("Creating new lightwaveRF context");
			final Ics1000Preferences prefs	= new Ics1000Preferences(this);
			final String password			= prefs.getPassword();
			final String email				= prefs.getEmail();

			// Both values are compared with equals, so the preferences must return non-null
			// strings.
			if(!email.equals("") && !password.equals(""))
			{
				final LightwaveRFAccount acc = lightwave.getData().loadLocal(email, password);

				if(acc != null)
				{
					lightwave.setAccount(acc);
					prefs.setMacAddress(lightwave.getGateway().getGateway().getMacAddressString());
					// Loading an account moves the app to ICS1000, which starts the gateway
					// through setState.
					setState(State.ICS1000);
				}
			}
		}

		return lightwave;
	}

	public GatewayClient getGatewayControl()
	{
		// getSmartHomeContext may return null when no smarthome context exists yet.
		final SmartHomeContext context = getSmartHomeContext();
		// False when there is no context or no gateway, so HTTP is chosen.
		final boolean dirCont = context != null && context.getGateway() != null ? context.getGateway().isAccessibleByLAN() : false;
		try
		{
			// UDP is chosen only for a LAN-reachable gateway. HttpClient receives the smarthome
			// field, the same object as context here.
			GatewayClient client = dirCont ? new UdpClient() : new HttpClient(smarthome);
			return client;
		}
		catch(SocketException e)
		{
			e.printStackTrace();
			// A SocketException from building a client falls back to HTTP.
			return new HttpClient(smarthome);
		}
	}

	/**
	 * @deprecated use getSmartHomeContext instead.
	 */
	@Deprecated
	public SmartHomeContext getIpCamContext()
	{
		// Returns the field directly, without the re-login that getSmartHomeContext attempts.
		return smarthome;
	}

	@Override
	public void onLowMemory()
	{
		Log.d("onLowMemory " + this, Category.LIFECYCLE_ACTIVITIES);
		Log.debugMemory();
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level)
	{
		 Log.d("onTrimMemory("+level+") " + this, Category.LIFECYCLE_ACTIVITIES);
		 Log.debugMemory();
		 super.onTrimMemory(level);
	}

}
