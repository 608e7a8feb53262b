/*
 * Owns one set of ICS-1000 controllers built around a shared Android Context and the current
 * account. The constructor hands itself to each controller in the order gateway, home, data,
 * cloud. A controller that reads its siblings while it is being constructed sees only those
 * created before it. The account starts null and is set later through setAccount.
 */
package com.veltanix.smarthome.commons.controllers;

import android.content.Context;

import com.veltanix.smarthome.ics1000.controllers.HomeController;
import com.veltanix.smarthome.ics1000.controllers.ICS1000CloudController;
import com.veltanix.smarthome.ics1000.controllers.ICS1000DataController;
import com.veltanix.smarthome.ics1000.controllers.ICS1000GatewayController;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;

/**
 * The logged in ICS-1000 account with the controllers that work on it: the gateway link, the home
 * model, the locally saved data and the cloud copy.
 */
public class LightwaveRFController {

    private final Context manager;
    private final ICS1000GatewayController gateway;
    private final HomeController home;
    private final ICS1000DataController data;
    private final ICS1000CloudController cloud;
    /**
     * Stays null until setAccount runs, so getAccount returns null before then.
     */
    private LightwaveRFAccount account;

    public LightwaveRFController(Context manager) {
        this.manager = manager;
        this.gateway = new ICS1000GatewayController(this);
        this.home = new HomeController(this);
        this.data = new ICS1000DataController(this);
        this.cloud = new ICS1000CloudController(this);
    }

    public Context getManager() {
        return manager;
    }

    public ICS1000GatewayController getGateway() {
        return gateway;
    }

    public HomeController getHome() {
        return home;
    }

    public ICS1000DataController getData() {
        return data;
    }

    public ICS1000CloudController getCloud() {
        return cloud;
    }

    public LightwaveRFAccount getAccount() {
        return account;
    }

    /**
     * Makes the account current: the home controller works on its home and the gateway link on its
     * gateway, which tells the whitelisting listeners the gateway's MAC address.
     */
    public void setAccount(LightwaveRFAccount account) {
        // The account must be non-null, since its home and gateway are read at once. The home is
        // set before the gateway.
        this.account = account;
        home.setHome(account.getHome());
        gateway.setGateway(account.getGateway());
    }
}
