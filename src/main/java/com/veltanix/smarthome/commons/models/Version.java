package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.commons.utils.Bytes;

import java.io.Serializable;
import java.util.Locale;

/**
 * Container class for the version numbers.
 * Each field of this object should hold an unsigned 16 bit integer.
 */
public class Version implements Serializable {

	/**
	 * Global version.
	 * This version is incremented when one of the other versions is incremented.
	 */
	private int globalVersion;
	/**
	 * Settings version.
	 * This version is incremented when any setting is changed.
	 */
	private int settingsVersion;
	/**
	 * Device state version.
	 * This version is incremented when a device state is changed.
	 */
	private int deviceStateVersion;
	/**
	 * Device data version.
	 * This version is incremented when a device or its data is modified.
	 */
	private int deviceDataVersion;
	/**
	 * Area data version.
	 * This version is incremented when an area or its data is modified.
	 */
	private int areaDataVersion;
	/**
	 * Rule state version.
	 * This version is incremented when a rule state is changed.
	 */
	private int ruleStateVersion;
	/**
	 * Rule data version.
	 * This version is incremented when a rule or its data is modified.
	 */
	private int ruleDataVersion;
	/**
	 * Scene data version.
	 * This version is incremented when a scene or its data is modified.
	 */
	private int sceneDataVersion;

	/**
	 * Global version.
	 * This version is incremented when one of the other versions is incremented.
	 *
	 * @return This gets the version
	 */
	public int getGlobalVersion() {
		return globalVersion;
	}

	/**
	 * Global version.
	 * This version is incremented when one of the other versions is incremented.
	 */
	public void incrementGlobalVersion() {
		globalVersion = next(globalVersion);
	}

	/**
	 * A counter's next value. It wraps to 0 after the 16-bit maximum, so every counter stays in the
	 * range the setters accept.
	 */
	private static int next(int version) {
		return version >= Bytes.MAX_VALUE_U_INT_16 ? 0 : version + 1;
	}

	/**
	 * Global version.
	 * This version is incremented when one of the other versions is incremented.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setGlobalVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid global version");
		}
		globalVersion = version;
	}

	/**
	 * Settings version.
	 * This version is incremented when any setting is changed.
	 *
	 * @return This gets the version
	 */
	public int getSettingsVersion() {
		return settingsVersion;
	}

	/**
	 * Settings version.
	 * This version is incremented when any setting is changed.
	 *
	 * Incrementing this version also increments a more general version number
	 * (e.g. globalVersion)
	 *
	 * @return The settings version before increment
	 */
	public int incrementSettingsVersion() {
		incrementGlobalVersion();
		// Returns the value before the increment, e.g. 4 returns 4 and leaves 5.
		int version = settingsVersion;
		settingsVersion = next(version);
		return version;
	}

	/**
	 * Settings version.
	 * This version is incremented when any setting is changed.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setSettingsVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid settings version");
		}
		settingsVersion = version;
	}

	/**
	 * Device state version.
	 * This version is incremented when a device state is changed.
	 *
	 * @return This gets the version
	 */
	public int getDeviceStateVersion() {
		return deviceStateVersion;
	}

	/**
	 * Device state version.
	 * This version is incremented when a device state is changed.
	 *
	 * Incrementing this version also increments a more general version number
	 * (e.g. globalVersion)
	 *
	 * @return The device state version before increment
	 */
	public int incrementDeviceStateVersion() {
		incrementGlobalVersion();
		int version = deviceStateVersion;
		deviceStateVersion = next(version);
		return version;
	}

	/**
	 * Device state version.
	 * This version is incremented when a device state is changed.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setDeviceStateVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid device status version");
		}
		deviceStateVersion = version;
	}

	/**
	 * Device data version.
	 * This version is incremented when a device is added, removed, or when a device is modified.
	 *
	 * @return This gets the version
	 */
	public int getDeviceDataVersion() {
		return deviceDataVersion;
	}

	/**
	 * Device data version.
	 * This version is incremented when a device is added, removed, or when a device is modified.
	 *
	 * Incrementing this version also increments a more general version number
	 * (e.g. globalVersion)
	 *
	 * @return The device data version before increment
	 */
	public int incrementDeviceDataVersion() {
		incrementGlobalVersion();
		int version = deviceDataVersion;
		deviceDataVersion = next(version);
		return version;
	}

	/**
	 * Device data version.
	 * This version is incremented when a device is added, removed, or when a device is modified.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setDeviceDataVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid device data version");
		}
		deviceDataVersion = version;
	}

	/**
	 * Area data version.
	 * This version is incremented when an area is added, removed, or when it is modified.
	 *
	 * @return This gets the version
	 */
	public int getAreaDataVersion() {
		return areaDataVersion;
	}

	/**
	 * Area data version.
	 * This version is incremented when an area is added, removed, or when it is modified.
	 *
	 * Incrementing this version also increments a more general version number
	 * (e.g. globalVersion)
	 *
	 * @return The area data version before increment
	 */
	public int incrementAreaDataVersion() {
		incrementGlobalVersion();
		int version = areaDataVersion;
		areaDataVersion = next(version);
		return version;
	}

	/**
	 * Area data version.
	 * This version is incremented when an area is added, removed, or when it is modified.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setAreaDataVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid area data version");
		}
		areaDataVersion = version;
	}

	/**
	 * Rule state version.
	 * This version is incremented when a rules state is changed.
	 *
	 * @return This gets the version
	 */
	public int getRuleStateVersion() {
		return ruleStateVersion;
	}

	/**
	 * Increments the rule state version.
	 * This does not increment the global version.
	 *
	 * @return The rule state version before increment
	 */
	public int incrementSceneStateVersion() {
		// Increments the rule state version only and leaves the global version unchanged, unlike
		// the other increment methods.
		int version = ruleStateVersion;
		ruleStateVersion = next(version);
		return version;
	}

	/**
	 * Rule state version.
	 * This version is incremented when a rules state is changed.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setRuleStateVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid rule status version");
		}
		ruleStateVersion = version;
	}

	/**
	 * Rule data version.
	 * This version is incremented when a rule is added, removed, or when a rule is modified.
	 *
	 * @return This gets the version
	 */
	public int getRuleDataVersion() {
		return ruleDataVersion;
	}

	/**
	 * Rule data version.
	 * This version is incremented when a rule is added, removed, or when a rule is modified.
	 *
	 * Incrementing this version also increments a more general version number
	 * (e.g. globalVersion)
	 *
	 * @return The rule data version before increment
	 */
	public int incrementRuleDataVersion() {
		incrementGlobalVersion();
		int version = ruleDataVersion;
		ruleDataVersion = next(version);
		return version;
	}

	/**
	 * Rule data version.
	 * This version is incremented when a rule is added, removed, or when a rule is modified.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setRuleDataVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid rule data version");
		}
		ruleDataVersion = version;
	}

	/**
	 * Scene data version.
	 * This version is incremented when a scene is added, removed, or when a scene is modified.
	 *
	 * @return This gets the version
	 */
	public int getSceneDataVersion() {
		return sceneDataVersion;
	}

	/**
	 * Scene data version.
	 * This version is incremented when a scene is added, removed, or when a scene is modified.
	 *
	 * Incrementing this version also increments a more general version number
	 * (e.g. globalVersion)
	 *
	 * @return The scene data version before increment
	 */
	public int incrementSceneDataVersion() {
		incrementGlobalVersion();
		int version = sceneDataVersion;
		sceneDataVersion = next(version);
		return version;
	}

	/**
	 * Scene data version.
	 * This version is incremented when a scene is added, removed, or when a scene is modified.
	 *
	 * Directly setting this version does not increment any other version.
	 *
	 * @param version the version to set
	 */
	public void setSceneDataVersion(int version) {
		if (version < 0 || version > Bytes.MAX_VALUE_U_INT_16) {
			throw new IllegalArgumentException("Invalid scene data version");
		}
		sceneDataVersion = version;
	}

	/**
	 * Copy the version of this object.
	 *
	 * @return This gets the new version object copy
	 */
	public Version copy() {
		Version version = new Version();
		// Each setter checks its range; the increments wrap at the 16-bit maximum, so every counter
		// stays in it.
		version.setGlobalVersion(globalVersion);
		version.setSettingsVersion(settingsVersion);
		version.setDeviceStateVersion(deviceStateVersion);
		version.setDeviceDataVersion(deviceDataVersion);
		version.setAreaDataVersion(areaDataVersion);
		version.setRuleStateVersion(ruleStateVersion);
		version.setRuleDataVersion(ruleDataVersion);
		version.setSceneDataVersion(sceneDataVersion);
		return version;
	}

	/**
	 * Get a simple string representation
	 *
	 * @return string representation of this object
	 */
	@Override
	public String toString() {
		// Pads each counter to five digits, the width of the largest 16-bit value 65535, e.g.
		// (00012,00003,...).
		return String.format(
				Locale.US,
				"(%05d,%05d,%05d,%05d,%05d,%05d,%05d,%05d)",
				getGlobalVersion(),
				getSettingsVersion(),
				getDeviceStateVersion(),
				getDeviceDataVersion(),
				getAreaDataVersion(),
				getRuleStateVersion(),
				getRuleDataVersion(),
				getSceneDataVersion()
		);
	}

	/**
	 * Devices and groups share the device state version and rules use the rule state version;
	 * every other id range has no state version and gives 0.
	 */
	public int getStateVersion(long id) {
		switch (EntityRange.rangeOf(id)) {
			case DEVICE:
			case GROUP:
				return getDeviceStateVersion();
			case RULE:
				return getRuleStateVersion();
			default:
				return 0;
		}
	}
}
