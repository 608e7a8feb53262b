/*
 * Loads and saves an account together with its gateways, homes, cameras and mobile devices, using
 * the database held by the application context. getAccount assembles an account from several
 * tables, starting from its email and hash. store and delete each wrap their writes in one
 * transaction that is marked successful only if no exception occurs. Any failure is logged and
 * swallowed, so callers see no error. storeHome writes a home and then its entities in two passes:
 * first it creates every stub and its states, then it updates each stub.
 */
package com.veltanix.smarthome.commons.controllers;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.List;

public class AccountDataController {
    
    /**
     * Captured once in the constructor, so every method reads and writes through this same
     * database object.
     */
    private Database db;
    
    public AccountDataController() {
        db = ApplicationContext.getInstance().getDatabase();
    }
    
    public boolean isAuthorized(String email, String hash) {
        Account account = db.getAccountTable().get(email, hash);
        // True exactly when a row matches both the email and the hash.
        return account == null ? false : true;
    }

    /**
     * Returns null when no account matches. Otherwise it fills the account: each gateway is mapped
     * to the home looked up by the gateway's MAC address string, then cameras are added by email,
     * then one mobile device is added for each stored client id.
     */
    public Account getAccount(String email, String hash) {
        Account account = db.getAccountTable().get(email, hash);
        if (account != null) {
            for(Gateway gateway: db.getGatewayTable().get(account)) {
                account.put(gateway, db.getHomeTable().get(gateway.getMacAddressString()));
            }
            for (Camera c : db.getCameraTable().get(email)) {
                account.add(c);
            }
            for (String clientId : db.getClientTable().get(account)) {
                account.addMobileDevice(db.getMobileDeviceTable().get(clientId));
            }
            return account;
        }
        return null;
    }
    
    /**
     * If any write throws, the success mark below is skipped before endTransaction runs, and the
     * exception is only logged.
     */
    public void store(Account account) {
        try {
            db.getDB().beginTransaction();
            db.getAccountTable().create(account);
            for(Gateway gateway: account.getGateways()) {
                db.getGatewayTable().create(gateway);
                storeHome(account, gateway, account.getHome(gateway));
            }
            for (Camera camera : account.getCameras()) {
                db.getCameraTable().create(account, camera);
            }
            for (MobileDevice client: account.getMobileDevices()) {
                db.getClientTable().create(account, client);
            }
            // Reached only when every write above has returned normally.
            db.getDB().setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(e.getMessage());
        } finally {
            // Runs on success and on failure alike, so the transaction begun above is always
            // ended.
            db.getDB().endTransaction();
        }
    }
    
    /**
     * Cameras are removed first, by the account's email, then the account itself. The home row is
     * deleted only when the context holds a gateway.
     */
    public void delete(SmartHomeContext ctx) {
        try {
            db.getDB().beginTransaction();
            deleteAllCameras(ctx.getAccount().getEmail());
            db.getAccountTable().delete(ctx.getAccount());
            if (ctx.getGateway() != null) {
                db.getHomeTable().delete(ctx.getGateway());
            }
            db.getDB().setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(e.getMessage());
        } finally {
            db.getDB().endTransaction();
        }
    }
    
    public List<Camera> getCameras(String accountEmail) {
        return db.getCameraTable().get(accountEmail);
    }
    
    /**
     * Deletes each camera in the list fetched before the loop, one call per camera.
     */
    public void deleteAllCameras(String accountEmail) {
        for (Camera cam : db.getCameraTable().get(accountEmail)) {
            db.getCameraTable().delete(cam, accountEmail);
        }
    }
    
    public void store(Gateway gateway) {
        db.getGatewayTable().create(gateway);
    }
    
    /**
     * The second loop updates stubs only after the first loop has created a stub and states for
     * every entity of the home.
     */
    public void storeHome(Account account, Gateway gateway, Home home) {
        db.getHomeTable().create(account, gateway, home);
        // This controller is scoped to this home's id, so every entity call below targets that
        // home.
        HomeDataController controller = new HomeDataController(db, home.getId());
        for(Entity entity: home.getEntities()) {
            controller.createEntityStub(entity);
            controller.createEntityStates(entity);
        }
        for(Entity entity: home.getEntities()) {
            controller.updateEntityStub(entity);
        }
        
    }
}
