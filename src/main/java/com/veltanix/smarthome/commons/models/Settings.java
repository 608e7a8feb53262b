/*
 * Holds a device's settings as read from and written to JSON through Gson, with JSON keys mapped
 * by @SerializedName and custom adapters for Location, energy measuring mode and LED state. parse
 * and toJson build the same Gson configuration, so the output of one is read by the other with the
 * same adapters. Java serialization is also supported: writeObject and readObject handle the
 * Location field by hand and must write and read its parts in the same order. The other methods
 * are accessors, plus helpers that turn raw integer flags and the minute-based timezone offset
 * into booleans and TimeZone objects.
 */
package com.veltanix.smarthome.commons.models;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.settings.EnergyMeasuringMode;
import com.veltanix.smarthome.commons.models.settings.LedsState;
import com.veltanix.smarthome.commons.parsers.json.adapters.EnergyMeasuringModeAdapter;
import com.veltanix.smarthome.commons.parsers.json.adapters.LedsStateAdapter;
import com.veltanix.smarthome.commons.parsers.json.adapters.LocationAdapter;
import com.veltanix.smarthome.commons.parsers.json.objects.FtpServer;
import com.veltanix.smarthome.commons.parsers.json.objects.TestMode;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.TimeZone;

/**
 * Settings
 * Settings of the actual device.
 */
public class Settings implements Serializable {

	public static final String ALL = "all";
	public static final String LED_STATE = "led";

	public static final String GEOGRAPHIC_LOCATION = "geo_loc";
	public static final String TIMEZONE = "timezone";
	public static final String DST_OFFSET = "dst_offset";
	public static final String BACKEND_URL = "alternative_backend_url";

	/**
	 * Boxed types let a key that is absent from the JSON stay null, and the helper methods below
	 * test for that null.
	 */
	@SerializedName("device_name") private String deviceName;
	@SerializedName("home_id") private Long homeId;
	/**
	 * Written by LocationAdapter in JSON and by writeObject/readObject in Java serialization.
	 */
	@SerializedName("geo_loc") private Location location;
	@SerializedName("timezone") private Integer timezone;
	@SerializedName("dst_offset") private Integer dstOffset;
	@SerializedName("dst_on_timestamps") private List<Long> dstOnTimeStamps;
	@SerializedName("dst_off_timestamps") private List<Long> dstOffTimeStamps;
	@SerializedName("us_magic") private Long settingsMagicNumber;
	@SerializedName("us_layout") private Integer layout;
	@SerializedName("us_version") private Integer version;
	@SerializedName("ip") private String ipAddressString;
	@SerializedName("subnet") private String subnetMaskString;
	@SerializedName("gateway") private String gatewayAddressString;
	@SerializedName("dns") private String dnsAddressString;
	@SerializedName("energy_measuring") private EnergyMeasuringMode energyMeasuringMode;
	@SerializedName("poll_interval") private Integer pollInterval;
	@SerializedName("led") private LedsState ledState;
	@SerializedName("ftp_fixed") private List<FtpServer> ftpFixed;
	@SerializedName("magic") private Long magicNumber;
	@SerializedName("crc") private Long crc;
	@SerializedName("ftp") private List<FtpServer> ftp;
	@SerializedName("local_communication_only") private Integer localMode;
	@SerializedName("disable_fw_update_check") private Integer firmwareAutoUpdateDisabled;
	@SerializedName("disable_energy_data_communication") private Integer energyReporting;
	@SerializedName("alternative_backend_url") private String backendUrl;
	@SerializedName("zigbee_channel") private Integer zigbeeChannel;
	@SerializedName("rf433_test_mode") private TestMode rf433;
	@SerializedName("rf868_test_mode") private TestMode rf868;
	@SerializedName("zigbee_test_mode") private TestMode zigbee;


	public Settings() {
	}

	/**
	 * Clears location while the default fields are written, so default serialization never writes
	 * the Location object itself. It restores the field in finally, even if writing fails. It then
	 * appends a presence flag followed by provider, latitude, longitude and time; other Location
	 * data, such as accuracy, is not kept.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		Location loc = location;
		location = null;
		try {
			out.defaultWriteObject();
		} finally {
			location = loc;
		}
		out.writeBoolean(loc != null);
		if (loc != null) {
			out.writeObject(loc.getProvider());
			out.writeDouble(loc.getLatitude());
			out.writeDouble(loc.getLongitude());
			out.writeLong(loc.getTime());
		}
	}

	/**
	 * Reads the default fields, then the flag and the Location parts in exactly the order
	 * writeObject wrote them. A false flag leaves location null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (in.readBoolean()) {
			Location loc = new Location((String) in.readObject());
			loc.setLatitude(in.readDouble());
			loc.setLongitude(in.readDouble());
			loc.setTime(in.readLong());
			location = loc;
		}
	}

	/**
	 * Must register the same adapters as parse; otherwise a round trip would read the location,
	 * mode and LED fields in a different format from the one written.
	 */
	public String toJson() {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Location.class, new LocationAdapter())
				.registerTypeAdapter(EnergyMeasuringMode.class, new EnergyMeasuringModeAdapter())
				.registerTypeAdapter(LedsState.class, new LedsStateAdapter())
				.create();
		return gson.toJson(this);
	}

	/**
	 * Gson's fromJson returns null for null or empty input and throws JsonSyntaxException for
	 * malformed JSON.
	 */
	public static Settings parse(String json) {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Location.class, new LocationAdapter())
				.registerTypeAdapter(EnergyMeasuringMode.class, new EnergyMeasuringModeAdapter())
				.registerTypeAdapter(LedsState.class, new LedsStateAdapter())
				.create();
		return gson.fromJson(json, Settings.class);
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Long getHomeId() {
		return homeId;
	}

	public void setHomeId(Long homeId) {
		this.homeId = homeId;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * The timezone offset in minutes as offset from gmt (without dst offset).
	 */
	public Integer getTimezoneOffset() {
		return timezone;
	}

	/**
	 * The timezone for this box: the first available timezone id for the gmt offset.
	 *
	 * @return A TimeZone for the gmt offset or null if no timezones are available.
	 */
	public TimeZone getTimezone() {
		// A null offset returns early, before the multiplication would unbox null.
		if (timezone == null) {
			return null;
		}

		// Converts minutes to milliseconds for getAvailableIDs; for example, 60 gives 3,600,000
		// ms. The first ID in the returned array wins, and an empty array yields null.
		String[] timeZonesIds = TimeZone.getAvailableIDs(timezone * 60 * 1000);

		if (timeZonesIds.length > 0) {
			return TimeZone.getTimeZone(timeZonesIds[0]);
		} else {
			return null;
		}
	}

	/**
	 * The timezone for this box. This method returns the first timezone with the same offset
	 * as this box.
	 * @return A TimeZone with the same offset or null if no timezones are available.
	 */
	public TimeZone getTimezoneCompat() {
		if (timezone == null) {
			return null;
		}

		// Uses the same minutes-to-milliseconds conversion. Unlike getTimezone, it walks every
		// available ID and compares getRawOffset, returning the first match or null when none
		// matches; for example, 330 matches zones with a raw offset of 19,800,000 ms.
		int timezoneOffset = timezone * 60 * 1000;

		String[] timeZonesIds = TimeZone.getAvailableIDs();

		for (String timeZoneId: timeZonesIds) {
			TimeZone tz = TimeZone.getTimeZone(timeZoneId);

			if (tz.getRawOffset() == timezoneOffset) {
				return tz;
			}

		}
		return null;
	}

	public void setTimezone(Integer timezone) {
		this.timezone = timezone;
	}

	public Integer getDstOffset() {
		return dstOffset;
	}

	public void setDstOffset(Integer dstOffset) {
		this.dstOffset = dstOffset;
	}

	public List<Long> getDstOnTimeStamps() {
		return dstOnTimeStamps;
	}

	public void setDstOnTimeStamps(List<Long> dstOnTimeStamps) {
		this.dstOnTimeStamps = dstOnTimeStamps;
	}

	public List<Long> getDstOffTimeStamps() {
		return dstOffTimeStamps;
	}

	public void setDstOffTimeStamps(List<Long> dstOffTimeStamps) {
		this.dstOffTimeStamps = dstOffTimeStamps;
	}

	public Long getSettingsMagicNumber() {
		return settingsMagicNumber;
	}

	public void setSettingsMagicNumber(Long settingsMagicNumber) {
		this.settingsMagicNumber = settingsMagicNumber;
	}

	public Integer getLayout() {
		return layout;
	}

	public void setLayout(Integer layout) {
		this.layout = layout;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getIpAddressString() {
		return ipAddressString;
	}

	public void setIpAddressString(String ipAddressString) {
		this.ipAddressString = ipAddressString;
	}

	public String getSubnetMaskString() {
		return subnetMaskString;
	}

	public void setSubnetMaskString(String subnetMaskString) {
		this.subnetMaskString = subnetMaskString;
	}

	public String getGatewayAddressString() {
		return gatewayAddressString;
	}

	public void setGatewayAddressString(String gatewayAddressString) {
		this.gatewayAddressString = gatewayAddressString;
	}

	public String getDnsAddressString() {
		return dnsAddressString;
	}

	public void setDnsAddressString(String dnsAddressString) {
		this.dnsAddressString = dnsAddressString;
	}

	/**
	 * True only for ENABLED or PUBLISHING; any other mode, or a null mode, gives false.
	 */
	public boolean isSmartMeterConnected() {
		return (energyMeasuringMode == EnergyMeasuringMode.ENABLED ||
				energyMeasuringMode == EnergyMeasuringMode.PUBLISHING);
	}

	public EnergyMeasuringMode getEnergyMeasuringMode() {
		return energyMeasuringMode;
	}

	public void setEnergyMeasuringMode(EnergyMeasuringMode energyMeasuringMode) {
		this.energyMeasuringMode = energyMeasuringMode;
	}

	public Integer getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(Integer pollInterval) {
		this.pollInterval = pollInterval;
	}

	public LedsState getLedState() {
		return ledState;
	}

	public void setLedState(LedsState ledState) {
		this.ledState = ledState;
	}

	public List<FtpServer> getFtpFixed() {
		return ftpFixed;
	}

	public void setFtpFixed(List<FtpServer> ftpFixed) {
		this.ftpFixed = ftpFixed;
	}

	/**
	 * Unboxes the Long field, so it throws NullPointerException if magicNumber was never set or
	 * parsed. getCrc, getLocalMode, getFirmwareAutoUpdateDisabled and getEnergyReporting have the
	 * same precondition.
	 */
	public long getMagicNumber() {
		return magicNumber;
	}

	public void setMagicNumber(long magicNumber) {
		this.magicNumber = magicNumber;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}

	public List<FtpServer> getFtp() {
		return ftp;
	}

	public void setFtp(List<FtpServer> ftp) {
		this.ftp = ftp;
	}

	public boolean isLocalMode() {
		// Only the value 1 means local mode; null or any other value gives false.
		return localMode != null && localMode == 1;
	}

	public int getLocalMode() {
		return localMode;
	}

	public void setLocalMode(int localMode) {
		this.localMode = localMode;
	}

	public boolean isFirmwareAutoUpdateDisabled() {
		// A missing value counts as disabled, as does 1. Only a set value other than 1, such as 0,
		// reports auto updates as enabled.
		return firmwareAutoUpdateDisabled == null || firmwareAutoUpdateDisabled == 1;
	}

	public int getFirmwareAutoUpdateDisabled() {
		return this.firmwareAutoUpdateDisabled;
	}

	public void setFirmwareAutoUpdateDisabled(int disable) {
		this.firmwareAutoUpdateDisabled = disable;
	}

	public int getEnergyReporting() {
		return energyReporting;
	}

	public void setEnergyReporting(int energyReporting) {
		this.energyReporting = energyReporting;
	}

	public String getBackendUrl() {
		return backendUrl;
	}

	public void setBackendUrl(String backendUrl) {
		this.backendUrl = backendUrl;
	}

	public Integer getZigbeeChannel() {
		return zigbeeChannel;
	}

	public void setZigbeeChannel(Integer channel) {
		this.zigbeeChannel = channel;
	}

	public TestMode getRf433() {
		return rf433;
	}

	public void setRf433(TestMode rf433) {
		this.rf433 = rf433;
	}

	public TestMode getRf868() {
		return rf868;
	}

	public void setRf868(TestMode rf868) {
		this.rf868 = rf868;
	}

	public TestMode getZigbee() {
		return zigbee;
	}

	public void setZigbee(TestMode zigbee) {
		this.zigbee = zigbee;
	}
}
