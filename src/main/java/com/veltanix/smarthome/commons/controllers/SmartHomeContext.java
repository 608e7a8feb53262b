/*
 * Holds the account, gateway and home the app currently works on, and builds helpers from them on
 * each call. These helpers are a HomeDataController on the shared application database and a
 * gateway client chosen by whether the gateway is reachable on the LAN. The fields are public and
 * can be set directly, as well as through setGateway, which takes the home from the account for
 * the chosen gateway.
 */
package com.veltanix.smarthome.commons.controllers;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.UdpClient;

import java.net.SocketException;

/**
 * The logged in account with the gateway and home the app works on; a camera-only account has no
 * gateway and no home.
 */
public class SmartHomeContext {

    public Account account;
    public Gateway gateway;
    public Home home;

    public SmartHomeContext(Account account) {
        this.account = account;
    }

    public SmartHomeContext(Account account, Gateway gateway, Home home) {
        this.account = account;
        this.gateway = gateway;
        this.home = home;
    }

    public Account getAccount() {
        return account;
    }

    public Gateway getGateway() {
        return gateway;
    }

    /**
     * Selects the gateway and the account's home on it.
     */
    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
        // Needs a non-null account; the home is looked up on it for this gateway.
        this.home = account.getHome(gateway);
    }

    public Home getHome() {
        return home;
    }

    public MobileDevice getMobileDevice() {
        return MobileDevice.getInstance();
    }

    /**
     * @return a controller on the stored data of the home, or of no home for a camera-only account
     */
    public HomeDataController getDatabase() {
        // A new controller is built on every call. Without a home it uses home id 0.
        return new HomeDataController(ApplicationContext.getInstance().getDatabase(),
                home != null ? home.getId() : 0);
    }

    /**
     * @return a UDP client when the gateway is reachable on the local network, else the cloud relay
     */
    public GatewayClient getGatewayControl() {
        try {
            // A null gateway, or one not reachable on the LAN, gets the HTTP client. Any
            // SocketException raised in this try also falls back to the HTTP client after its
            // trace is printed.
            return gateway != null && gateway.isAccessibleByLAN() ? new UdpClient() : new HttpClient(this);
        } catch (SocketException e) {
            e.printStackTrace();
            return new HttpClient(this);
        }
    }
}
