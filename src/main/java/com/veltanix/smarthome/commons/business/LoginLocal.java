/*
 * Signs in with an email and password through AccountDataController and installs a new
 * SmartHomeContext in the application. An account without gateways puts the application in the
 * IPCam state. Otherwise the first gateway becomes the context's gateway and the state is ICS2000.
 * Both methods clear the injection cache and the rules controller. The private variant also loads
 * the home's devices, groups, areas, default zone, scenes and rules from the database into the
 * home.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.AccountDataController;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;

public class LoginLocal {

    private final String email;
    private final String password;

    public LoginLocal(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public int execute() {
        Account account = new AccountDataController().getAccount(email, password);
        // An empty gateway list is what marks the account as camera-only here.
        boolean isIpcamsOnly = account.getGateways().isEmpty();
        SmartHomeContext context = new SmartHomeContext(account);

        if (!isIpcamsOnly) {
            // Only the first gateway is used when the account has several.
            context.setGateway(account.getGateways().get(0));
        }

        ApplicationContext.getInstance().setSmartHomeContext(context);
        ApplicationContext.getInstance().setState(
                isIpcamsOnly ? ApplicationContext.State.IPCam : ApplicationContext.State.ICS2000);

        Injection.CACHE.clear();
        RulesController.getInstance().clear();
        // This method has no other return path, so its result is always 200.
        return 200;
    }

    private void loginAndFetchAllData() {
        Account account = new AccountDataController().getAccount(email, password);
        boolean isIpcamsOnly = account.getGateways().isEmpty();
        SmartHomeContext context = new SmartHomeContext(account);

        if (!isIpcamsOnly) {
            Gateway gateway = account.getGateways().get(0);
            context.setGateway(gateway);
            Home home = account.getHome(gateway);

            Database database = ApplicationContext.getInstance().getDatabase();
            HomeDataController controller = new HomeDataController(database, home.getId());
            home.updateOrAdd(controller.getDevices());
            home.updateOrAdd(controller.getGroups());
            home.updateOrAdd(controller.getAreas());
            // Only the default zone is added here, and with add rather than updateOrAdd.
            home.add(controller.getDefaultZone());
            // The context is installed here, before scenes and rules are loaded, and again at the
            // end, so those two loads run while it is already current.
            ApplicationContext.getInstance().setSmartHomeContext(context);

            home.updateOrAdd(controller.getScenes());
            home.updateOrAdd(controller.getRules());
        }

        Injection.CACHE.clear();
        RulesController.getInstance().clear();
        ApplicationContext.getInstance().setSmartHomeContext(context);
        ApplicationContext.getInstance().setState(
                isIpcamsOnly ? ApplicationContext.State.IPCam : ApplicationContext.State.ICS2000);
    }
}
