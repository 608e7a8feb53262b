/*
 * Holds the process-wide choice of backend server, starting at Server.ALPHA, along with fixed
 * request constants, endpoint paths and form parameter names.
 */
package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.commons.net.Server;

public class HTTPFactory {
	/**
	 * Static and shared by every caller in the process, so a change through setCurrentServer
	 * affects all later reads from any screen or controller.
	 */
	private static Server currentServer = Server.ALPHA;
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	public static final String TIMESTAMP = "1351178968";
	public static final String SIGNATURE = "JSiPhone";

	private static final String GET_METER_DATA_PATH = "/android/meter_free_load.php";
	private static final String GET_DAWN_DUSK_PATH = "/services/get_dawndusk.php";
	private static final String QUEUE_COMMAND = "/writerecord.php";

	private static final String EMAIL = "email";
	private static final String NAME = "name";
	private static final String NEWSLETTER = "newsletter";
	private static final String PASSWORD_HASH = "password_hash";
	private static final String LANGUAGE = "language";
	private static final String PLATFORM = "platform";
	private static final String REG_ID = "reg_id";
	private static final String TYPE = "type";
	private static final String MAC_ADDRESS = "mac";
	private static final String COMMAND = "command";
	private static final String ACTION = "action";

	public static Server getCurrentServer() {
		return currentServer;
	}

	/**
	 * No check is made on the argument, so a null server is stored as given.
	 */
	public static void setCurrentServer(Server server) {
		currentServer = server;
	}

}
