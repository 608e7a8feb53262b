/*
 * Holds the app-wide state for the hub screens. Most of it lives in static fields that every
 * caller shares: accounts, activity references, cached preferences, the Context and meter
 * readings. Each instance also keeps its own insertion-ordered maps of zones, events, timers,
 * cameras and heating profiles. Preferences are reached through getSharedPreferences, which opens
 * the private "home" file the first time it is needed. Resource lookups depend on the Context
 * stored by setMainActivity, so setMainActivity must be called before string lookups return real
 * text.
 */
package com.veltanix.smarthome.ics1000.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.utils.Locales;
import com.veltanix.smarthome.ics1000.activities.EnergyActivity;
import com.veltanix.smarthome.ics1000.activities.EventActionsActivity;
import com.veltanix.smarthome.ics1000.activities.LightWaveRFActivity;
import com.veltanix.smarthome.ics1000.activities.TimerInitActivity;
import com.veltanix.smarthome.ics1000.activities.TimersActivity;
import com.veltanix.smarthome.ics1000.activities.ZoneActivity;
import com.veltanix.smarthome.ics1000.activities.ZonesActivity;
import com.veltanix.smarthome.ics1000.views.EventDeviceView;
import com.veltanix.smarthome.ics1000.views.StatusBar;
import com.veltanix.smarthome.login.LoginActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class Home 
{
	/**
	 * Used here only as the initial capacity of zoneMap; nothing in this class checks the number
	 * of zones against it.
	 */
	public static final int MAX_ZONES = 8;
	public static final int MAX_EVENTS_AND_TIMERS = 32;
	
	private static final String JSON_FILE_NAME = "house.json";
	private static final String PREFERENCE_FILE_NAME = "home";
	private static final String ACCOUNTS_FILE_NAME = "accounts.json";
	
	public static final int VERSION = 1;

    /**
     * Static, so these values are shared by every Home instance rather than held per home.
     */
    private static String hubSerial, email, pin, password, eTag;
    public static String key;
	private static int remoteCount;
    public static boolean atHome, atHomeClicked;
    public static ArrayList<String> profileNames;

	private static JSONObject masterJsonObject;
    public static ArrayList<Account> accounts;
    /**
     * LinkedHashMap keeps zones in insertion order, so iteration follows the order in which zones
     * were added.
     */
    private LinkedHashMap<Integer, Zone> zoneMap = new LinkedHashMap<Integer, Zone>(MAX_ZONES);
    private LinkedHashMap<String, Event> eventMap = new LinkedHashMap<String, Event>();
    private LinkedHashMap<String, LTimer> timerMap = new LinkedHashMap<String, LTimer>();
    private LinkedHashMap<String,IOTC_Client> cameras = new LinkedHashMap<String,IOTC_Client>();
    private LinkedHashMap<Integer, Profile> heatingProfiles = new LinkedHashMap<Integer, Profile>();

    private int impulsesPerKwh;
    private static int eventId;
    private String holidayProfileEndDate = "";

    public double getElectricityRate() {
        return electricityRate;
    }

    public void setElectricityRate(double electricityRate) {
        this.electricityRate = electricityRate;
    }

    private double electricityRate;

    public double getGasRate() {
        return gasRate;
    }

    public void setGasRate(double gasRate) {
        this.gasRate = gasRate;
    }

    private double gasRate;

    public int getImpulsesPerKwh() {
        return impulsesPerKwh;
    }

    public void setImpulsesPerKwh(int impulsesPerKwh) {
        this.impulsesPerKwh = impulsesPerKwh;
    }

    private String SSIDName;

    public String getSSIDName() {
        return SSIDName;
    }

    public void setSSIDName(String SSIDName) {
        this.SSIDName = SSIDName;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    private Location location = new Location();

	/**
	 * Scans the event names and compares each one against the localized "home" resource through
	 * Locales. It returns on the first match and returns false when the event map is empty.
	 */
	public boolean containsHomeScene() {
	    for (String name : getEvents().keySet()) {
	        if (Locales.equalsLocalizedResource(name, R.string.home)) {
	            return true;
	        }
	    }
	    return false;
	}
	/**
	 * Uses the same scan as containsHomeScene, but matches the localized "away" resource instead.
	 */
	public boolean containsAwayScene() {
	    for (String name : getEvents().keySet()) {
	        if (Locales.equalsLocalizedResource(name, R.string.away)) {
	            return true;
	        }
	    }
        return false;
	}
	
	public static String getPreferencesFileName() 
	{
		return PREFERENCE_FILE_NAME;
	}
	
	/**
	 * Holds only the key names used in the shared preferences file. MAC_ADDRESS is stored under
	 * the key "hubSerial", so code that reads that key directly must use that string.
	 */
	public class Preferences 
	{
		public static final String TIME_ZONE = "time_zone";
        public static final String LOGGED_IN = "loggedIn";
        public static final String CURRENT_SSID = "currentSSID";
		public static final String ACCOUNT_SSID = "SSID";
		public static final String E_TAG = "eTag";
		public static final String PIN = "pin";
		public static final String NAME = "name";
		public static final String COUNTRY = "country";
		public static final String CITY = "city";
		public static final String LATITUDE = "lat";
		public static final String LONGITUDE = "lon";
		public static final String AUTO_LOGIN = "autoLogin";
		public static final String DEMO_MODE = "demoMode";
        public static final String MAC_ADDRESS = "hubSerial";
		public static final String ELECTRICITY_COSTS = "elecCost";
		public static final String GAS_COST = "gasCost";
		public static final String IMPULSES_PER_KWH = "impkwh";
        public static final String FIRMWARE_VERSION = "WFLVersion";
		public static final String REGISTERED = "registered";
		public static final String SHOW_NOT_REGISTERED = "showNotRegistered";
		public static final String SHOW_SWITCH_PANEL = "showSwitchPanel";
		public static final String VIDEO_SHOWN = "videoShown";
		public static final String CHECK_WIFI_SSID = "useWifi";
	}

	/**
	 * Written by setMeterValues from fields 1 to 4 of a five-field record. It stays all zero until
	 * a non-live record has been parsed.
	 */
	public static int meterValues[] = {0, 0, 0, 0};
	
	public static ArrayList<Zone> zones;
	public static ArrayList<Profile> profiles;
	public static ArrayList<LTimer> timers;
	public static ArrayList<Event> events;
	public static ArrayList<String> users;

	public LinkedHashMap<Integer, Zone> getZones()
	{
		return zoneMap;
	}
	
	public LinkedHashMap<String, Event> getEvents()
	{
		return eventMap;
	}
	
	public LinkedHashMap<String, LTimer> getTimers()
	{
		return timerMap;
	}

	public LinkedHashMap<Integer, Profile> getHeatingProfiles()
	{
		return heatingProfiles;
	}
	
    public static Address address;
	
    public static EventDeviceView eventDeviceView;
    public static TimersActivity timersActivity;
    public static TimerInitActivity timerInitActivity;
    public static EventActionsActivity eventActionsActivity;
    public static ZonesActivity zonesActivity;
	public static ZoneActivity zoneActivity;
	public static EnergyActivity energyActivity;

    
    private Profile activeProfile;
    
    private static LoginActivity loginActivity;
	private static StatusBar statusBar;
    private static boolean prevRemote = true;


    public static Context context;
    private static SharedPreferences sharedPreferences;

    /**
     * Returns an empty string when no Context has been set, so callers see blank text instead of
     * an exception.
     */
    public static String getString(int id)
    {
        if (context != null)
            return context.getResources().getString(id);
        return "";
    }
    /**
     * Unlike getString, this returns null when no Context is set, so callers must check the result
     * before using it.
     */
    public static String[] getStringArray(int id)
    {
        if (context != null)
            return context.getResources().getStringArray(id);
        return null;
    }
    public void setHolidayEndDate(String holidayProfileEndDate){
        this.holidayProfileEndDate = holidayProfileEndDate;
    }
    public String getHolidayEndDate(){
        return this.holidayProfileEndDate;
    }

    /**
     * Creates the preferences object once from the ApplicationContext singleton and caches it.
     * Every later call returns the same instance, whatever context is set afterwards.
     */
    public static SharedPreferences getSharedPreferences()
    {
        if (sharedPreferences == null)
		{
            ApplicationContext app = ApplicationContext.getInstance();
            sharedPreferences = app.getSharedPreferences(Home.getPreferencesFileName(),Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Stores any Context given to it. getMainActivity only returns that Context when it is a
     * LightWaveRFActivity, and returns null otherwise.
     */
    public static void setMainActivity(Context con)
    {
        context = con;
    }
    public static LightWaveRFActivity getMainActivity()
    {
        if (context == null)
            return null;
        if (context instanceof LightWaveRFActivity)
            return (LightWaveRFActivity)context;
        return null;
    }
    /**
     * When an EnergyActivity is registered and live is true, the raw string is passed on and
     * meterValues is left unchanged. Otherwise the record must split into exactly five
     * comma-separated fields, or it is ignored. Field 0 is skipped. For example,
     * "x,a=12,34,56,78;" gives meterValues {12,34,56,78}. Any field that is not numeric throws
     * NumberFormatException.
     */
    public static void setMeterValues(String strData, boolean live)
    {
        String data[] = strData.split(",");
        if (energyActivity != null && live)
            energyActivity.updateMeter(strData);
        else if (data.length == 5)
        {
            // Keeps only the text after the first '=', so "a=12" becomes "12".
            int index = data[1].indexOf("=");
            if (index != -1)
                data[1] = data[1].substring(index + 1);
            // Cuts the last field at the first ';', so "78;" becomes "78" before it is parsed.
            index = data[4].indexOf(";");
            if (index != -1)
                data[4] = data[4].substring(0, index);
            meterValues[0] = Integer.parseInt(data[1].trim());
            meterValues[1] = Integer.parseInt(data[2].trim());
            meterValues[2] = Integer.parseInt(data[3].trim());
            meterValues[3] = Integer.parseInt(data[4].trim());
        }

    }
    public static void setLoginActivity(LoginActivity activity)
    {
        loginActivity = activity;
    }
    public static LoginActivity getLoginActivity()
    {
        return loginActivity;
    }
    public void setActiveProfile(Profile profile)
    {
        activeProfile = profile;
    }
    public Profile getActiveProfile()
    {
        return activeProfile;
    }
    /**
     * commit() writes the value synchronously, so the new SSID can be read back as soon as this
     * method returns.
     */
    public static void setCurrentSSID(String strSSID)
    {
        SharedPreferences.Editor edit = getSharedPreferences().edit();
        
        edit.putString(Preferences.CURRENT_SSID, strSSID);
        
        edit.commit();
    }
    /**
     * Removes every double-quote character before storing the value. A null strSSID throws when
     * replace is called on it.
     */
    public static void setAccountSSID(String strSSID, boolean force)
    {
        SharedPreferences sharePref = getSharedPreferences();
		if (sharePref == null)
			return;
        SharedPreferences.Editor edit = sharePref.edit();
        edit.putString(Preferences.ACCOUNT_SSID, strSSID.replace("\"", ""));
        edit.commit();
    }
    /**
     * Returns "no wifi" when no preferences are available or when no SSID has been stored yet.
     */
    public static String getCurrentSSID()
    {
        SharedPreferences sharePref = getSharedPreferences();
		if (sharePref == null)
			return ("no wifi");
        String strValue = sharePref.getString(Preferences.CURRENT_SSID, "no wifi");
        return strValue;
    }
    /**
     * Returns the stored account SSID with its quotes removed. If the stored value contained
     * quotes, the cleaned value is written back, so a stored "\"Net\"" is returned as Net and
     * saved as Net from then on.
     */
    public static String getAccountSSID()
    {
        SharedPreferences sharePref = getSharedPreferences();
		if (sharePref == null)
			return ("");
        String strValue = sharePref.getString(Preferences.ACCOUNT_SSID, "");
        String strValue2 = strValue.replace("\"", "");
        if (!strValue.equals(strValue2))
            setAccountSSID(strValue2, true);
        return strValue2;
    }
}
