/*
 * Holds one account's fixed e-mail and PIN, its display name, its home and gateway, and further
 * accounts keyed by e-mail. Home and gateway are swapped in through their setters once they are
 * loaded.
 */
package com.veltanix.smarthome.ics1000.models;

import com.veltanix.smarthome.commons.models.Gateway;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ICS-1000 account: the e-mail address and four-digit PIN it logs in with, its home and the
 * gateway of that home. Linked accounts are other accounts kept on this phone, by e-mail address.
 */
public class LightwaveRFAccount
{
	private final String email;
	private final String password;
	private String name;
	private String key = "";
	/**
	 * Home and gateway start as fresh objects, so their getters return a usable object before any
	 * setter runs.
	 */
	private Home home = new Home();
	private Gateway gateway = new Gateway();
	/**
	 * The getter hands out this live map, so callers add and remove linked accounts on it
	 * directly; the LinkedHashMap keeps them in the order they were first put.
	 */
	private final Map<String, LightwaveRFAccount> linkedAccounts = new LinkedHashMap<String, LightwaveRFAccount>();

	public LightwaveRFAccount(String email, String password)
	{
		this.email = email;
		this.password = password;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPassword()
	{
		return password;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public Home getHome()
	{
		return home;
	}

	public void setHome(Home home)
	{
		this.home = home;
	}

	public Gateway getGateway()
	{
		return gateway;
	}

	public void setGateway(Gateway gateway)
	{
		this.gateway = gateway;
	}

	public Map<String, LightwaveRFAccount> getLinkedAccounts()
	{
		return linkedAccounts;
	}
}
