package com.veltanix.smarthome.cameras;

import com.veltanix.smarthome.commons.models.SimpleObservable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Connection settings for a single camera, or for a group of four camera UIDs. It is serializable,
 * so changes to its fields affect any stored instances.
 */
public class Camera extends SimpleObservable implements Serializable {

	public static final String WIFI_PREFIX_IPCAM_2000 = "IPC-H";
	public static final String DEFAULT_PASSWORD_IPCAM_2000 = "888888";
	public static final String WIFI_PREFIX_OUTDOOR_IPCAM_2000 = "IPC_";
	public static final String WIFI_PREFIX_IPCAM_X000 = "IPC";
	public static final String DEFAULT_PASSWORD_SUMPPLE = "sumpple";
	
	private int m_id;
	private String m_UID = "";
	private String m_pw = DEFAULT_PASSWORD_IPCAM_2000;
	private String m_name;
	private String m_username = "admin";
	private String m_model = "IPCAM-2000";
	private boolean enableNotifications = true;
	private boolean inWifiSetup;

	private boolean isCameraGroup = false;
	private String m_UID1 = "", m_UID2 = "", m_UID3 = "", m_UID4 = "";
	
	/**
	 * UID, password and username must not be null, because equals is called on them. An empty
	 * value keeps the field default. The model may be null or empty, in which case the default is
	 * kept.
	 */
	public Camera(int id, String name, String UID, String username, String password, String model, boolean enableNotifications) {
		m_id = id;
		m_name = name;
		
		if(!UID.equals("")) m_UID = UID;
		if(!password.equals("")) m_pw = password;
		if(!username.equals("")) m_username = username;
		if(model != null && !model.equals("")) m_model = model;
		this.enableNotifications = enableNotifications;
	}
	
	/**
	 * Group constructor. The id stays 0 and the single UID stays empty. Only the four group UIDs
	 * are set.
	 */
	public Camera(String UID1, String UID2, String UID3, String UID4) {
		isCameraGroup = true;
		m_name = "";
		m_UID1 = UID1;
		m_UID2 = UID2;
		m_UID3 = UID3;
		m_UID4 = UID4;
	}
	
	/**
	 * Same as the first constructor but without an id, so m_id stays 0 until setID is called.
	 */
	public Camera(String name, String UID, String username, String password, String model, boolean enableNotifications) {
		this.m_name = name;
		if(!UID.equals("")) m_UID = UID;
		if(!password.equals("")) m_pw = password;
		if(!username.equals("")) m_username = username;
		if(model != null && !model.equals("")) m_model = model;
		this.enableNotifications = enableNotifications;
	}
	/**
	 * @return the iD
	 */
	public int getId() {
		return m_id;
	}
	/**
	 * @param iD the iD to set
	 */
	public void setID(int iD) {
		m_id = iD;
	}	
	
	/**
	 * @return the Client UID
	 */
	public String getUID() {
		return m_UID;
	}
	/**
	 * @param UID the Client UID to set
	 */
	public void setUID(String UID) {
		m_UID = UID;
	}
	
	
	/**
	 * @return the password
	 */
	public String getPassword() {
		return m_pw;
	}
	
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		m_pw = password;
	}
	
	/**
	 * @return the username
	 */
	public String getUsername() {
		return m_username;
	}
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		m_username = username;
	}
	
	/**
	 * @return the camera name
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		m_name = name;
	}
	
	/**
	 * @return the inWifiSetup
	 */
	public boolean isInWifiSetup() {
		return inWifiSetup;
	}
	
	/**
	 * @param inWifiSetup the inWifiSetup to set
	 */
	public void setInWifiSetup(boolean inWifiSetup) {
		this.inWifiSetup = inWifiSetup;
	}

	/**
	 * @return the model
	 */
	public String getModel() {
		return m_model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.m_model = model;
	}

	/**
	 * @return the enableNotifications
	 */
	public boolean isNotificationsEnabled() {
		return enableNotifications;
	}

	/**
	 * @param enableNotifications the enableNotifications to set
	 */
	public void setEnableNotifications(boolean enableNotifications) {
		this.enableNotifications = enableNotifications;
	}

	/**
	 * @return the isGroup
	 */
	public boolean isGroup() {
		return isCameraGroup;
	}

	/**
	 * @return the m_UID1
	 */
	public String getUID1() {
		return m_UID1;
	}

	/**
	 * @return the m_UID2
	 */
	public String getUID2() {
		return m_UID2;
	}

	/**
	 * @return the m_UID3
	 */
	public String getUID3() {
		return m_UID3;
	}

	/**
	 * @return the m_UID4
	 */
	public String getUID4() {
		return m_UID4;
	}
	
	public void setUID1(String UID) {
		m_UID1 = UID;
	}
	
	public void setUID2(String UID) {
		m_UID2 = UID;
	}
	
	public void setUID3(String UID) {
		m_UID3 = UID;
	}
	
	public void setUID4(String UID) {
		m_UID4 = UID;
	}
	
	/**
	 * Orders cameras by name, ignoring case. Group cameras have an empty name and sort first. A
	 * null name throws when compared.
	 */
	public static Comparator<Camera> COMPARE_BY_NAME = new Comparator<Camera>() {
	    public int compare(Camera one, Camera other) {
	    	return one.getName().compareToIgnoreCase(other.getName());
	    }
	};
}
