/*
 * Signs a user in, trying the cloud server first and falling back to credentials stored on the
 * device when there is no internet or the server cannot be reached. An online login parses the
 * returned account, configures the first gateway with its pending updates and decrypted settings,
 * and replaces the stored account data. It then clears caches and installs a new SmartHomeContext
 * in the application. A Firebase messaging token is then fetched asynchronously and, when it
 * arrives, sent to the server by repeating the login request. onError maps HTTP statuses and the
 * local codes below to dialogs or toasts.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Base64;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.LoginLocal;
import com.veltanix.smarthome.commons.controllers.AccountDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.json.CloudParser;
import com.veltanix.smarthome.commons.parsers.json.objects.DeviceInfo;
import com.veltanix.smarthome.commons.utils.CloudUtils;
import com.veltanix.smarthome.commons.utils.ConnectionUtils;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class LoginTask extends QueuedTask<String, Void> {

    /**
     * Local codes 1 to 7 lie below every HTTP status, so onError can switch over both kinds in one
     * statement.
     */
    private static final int MISSING_USERNAME = 1;

    private static final int MISSING_PASSWORD = 2;

    private static final int INVALID_CREDENTIALS = 3;

    private static final int NO_INTERNET_CONNECTION = 4;

    private static final int SERVER_CERTIFICATE_NOT_VALID = 5;

    private static final int SERVER_NOT_REACHABLE = 6;

    private static final int ICS_OFFLINE = 7;

    private static final String TOPIC_GLOBAL = "global";

    /**
     * Toasts in onError are shown with this application context rather than with the activity.
     */
    private final ApplicationContext applicationContext;

    private final String email;

    private final String password;

    /**
     * When false, no progress dialog is installed and the login runs without visible feedback.
     */
    private final boolean showProgress;

    public LoginTask(Activity activity, String email, String password) {
        this(activity, email, password, true);
    }

    public LoginTask(Activity activity, String email, String password, boolean showProgress) {
        super(activity);
        this.applicationContext = (ApplicationContext) activity.getApplicationContext();
        this.email = email;
        this.password = password;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            ProgressDialog dialog = Dialogs.createProgressDialog(context);
            dialog.setTitle("");
            dialog.setMessage(context.getString(R.string.logging_in));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCancelable(false);
            setDialog(dialog);
        }
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        boolean hasInternet = ConnectionUtils.isOnline();
        boolean serverOnline = false;
        if (hasInternet) {
            try {
                // An SSL handshake failure ends the login at once with
                // SERVER_CERTIFICATE_NOT_VALID; any other exception only leaves serverOnline false
                // and leads to the offline path.
                serverOnline = ConnectionUtils.isCurrentServerOnline();
            } catch (SSLHandshakeException e) {
                e.printStackTrace();
                return SERVER_CERTIFICATE_NOT_VALID;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!hasInternet || !serverOnline) {
            // On the offline path, matching stored credentials let LoginLocal decide the result.
            // Otherwise missing internet is reported before an unreachable server: with no network
            // the result is 4, because serverOnline was never checked and stays false.
            if (new AccountDataController().isAuthorized(email, password)) {
                return new LoginLocal(email, password).execute();
            } else if (!hasInternet) {
                return NO_INTERNET_CONNECTION;
            } else if (!serverOnline) {
                return SERVER_NOT_REACHABLE;
            } else {
                return ICS_OFFLINE;
            }
        }
        final MobileDevice device = MobileDevice.getInstance();

        Log.d("FCM token: " + device.getToken());

        // The request carries the mobile device with whatever token it holds now; the fresh
        // Firebase token is sent later from the completion callback.
        HttpResponse result = HttpFactory.login(email, password, device).execute();
        if (!result.isOk()) {
            // A non-OK status such as 401 is returned as is and mapped to a message in onError.
            return result.getResponseCode();
        }

        CloudParser parser = new CloudParser();
        Account account = parser.fromJson(result.getBody());
        // The parsed account is given the typed email and password, so the stored account holds
        // them.
        account.setEmail(email);
        account.setPassword(password);

        // An account with at least one gateway counts as a control-station account, and only the
        // first gateway in the list is configured.
        boolean icsEnabled = !account.getGateways().isEmpty();
        SmartHomeContext controller = new SmartHomeContext(account);
        Log.d("SmartHomeContext created (" + controller + ")");

        if (icsEnabled) {
            Gateway gateway = account.getGateways().get(0);
            controller.setGateway(gateway);

            List<Update> updates = CloudUtils.fetchUpdates(account, gateway);
            Home home = account.getHome(gateway);
            // Cloud updates are applied to the gateway's home before settings are fetched; an
            // exception from either step ends call before anything is stored or installed.
            home.processUpdates(updates);

            updateSettings(controller);
        }

        AccountDataController databaseController = new AccountDataController();

        // Data held for this context is deleted before the freshly parsed account is stored.
        databaseController.delete(controller);
        databaseController.store(account);

        // Shared caches are cleared before the new context and state are published to the
        // application.
        Injection.CACHE.clear();
        RulesController.getInstance().clear();

        ApplicationContext.getInstance().setSmartHomeContext(controller);
        // The state decides which context QueuedTask.getAccount and getDatabase use: ICS2000 when
        // a gateway exists, IPCam when none does.
        ApplicationContext.getInstance().setState(icsEnabled ? ApplicationContext.State.ICS2000 : ApplicationContext.State.IPCam);

        // The token request completes asynchronously, so call returns 200 without waiting;
        // failures inside the callback are only printed and never change the login result.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    if (task.isSuccessful()) {
                        device.setToken(task.getResult());
                        Log.d("FCM token: " + device.getToken());
                        sendFcmTokenToServer(email, password, device);
                        // The subscription to the global topic happens only after a successful
                        // token fetch.
                        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_GLOBAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return 200;
    }

    /**
     * Repeats the login request on the shared executor, with the device now carrying the new
     * token; the response is discarded and exceptions are only printed.
     */
    private void sendFcmTokenToServer(final String email, final String password, final MobileDevice device) {
        Injection.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpFactory.login(email, password, device).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onError(Integer result) {
        // Nothing is shown when the activity is gone or finishing, since its dialogs need a live
        // window.
        if (context == null || context.isFinishing()) {
            return;
        }
        switch (result) {
            case 64: {
                Toast.makeText(applicationContext, String.format("%s (%d)", applicationContext.getString(R.string.failed_to_parse_data), result), Toast.LENGTH_LONG).show();
                break;
            }
            // HTTP 401 and 409 from the server and the local INVALID_CREDENTIALS code share the
            // same dialog.
            case 401:
            case 409:
            case INVALID_CREDENTIALS: {
                Dialogs.createAlertDialog(R.string.invalid_credentials, R.string.please_check_your_email_and_password, context).show();
                break;
            }
            case MISSING_PASSWORD: {
                Dialogs.createAlertDialog(R.string.missing_password, R.string.please_enter_your_password, context).show();
                break;
            }
            case MISSING_USERNAME: {
                Dialogs.createAlertDialog(R.string.missing_email_address, R.string.please_enter_your_email_address, context).show();
                break;
            }
            case NO_INTERNET_CONNECTION: {
                Dialogs.createAlertDialog(R.string.no_internet, R.string.check_your_internet_connection, context).show();
                break;
            }
            case SERVER_CERTIFICATE_NOT_VALID: {
                Dialogs.createAlertDialog(R.string.server_not_reachable, R.string.error_invalid_server_certificate, context).show();
                break;
            }
            case SERVER_NOT_REACHABLE: {
                Dialogs.createAlertDialog(R.string.server_not_reachable, R.string.please_try_again_at_a_later_time, context).show();
                break;
            }
            case ICS_OFFLINE: {
                Dialogs.createAlertDialog(R.string.control_station_is_disconnected, R.string.error_control_station_offline_message, context).show();
                break;
            }
            default: {
                // Every other code, for example 500 or a negative task code, appears as the
                // connection error text followed by the number in parentheses, such as "(500)".
                Toast.makeText(applicationContext, String.format("%s (%d)", applicationContext.getString(R.string.connection_error), result), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    /**
     * Fetches the gateway's settings from the cloud, copies what it finds into the gateway and
     * then calls notifyDataChanged. A non-OK status throws GeneralTaskException carrying that
     * status. The body is read as a flat string map in which the user_settings and device_info
     * entries are each optional.
     */
    private void updateSettings(SmartHomeContext controller) throws Exception {
        HttpResponse result = HttpFactory.getSettings(controller).execute();
        if (!result.isOk()) {
            throw new GeneralTaskException(result.getResponseCode());
        }

        Gateway gateway = controller.getGateway();

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();

        Map<String, String> map = gson.fromJson(result.getBody(), type);
        if (map != null) {
            String settings = map.get("user_settings");
            if (settings != null) {
                // Each value is Base64 of a 16-byte IV followed by the ciphertext. For example, 48
                // decoded bytes give bytes 0–15 as the IV and bytes 16–47 as ciphertext, which is
                // decrypted with the gateway's AES key.
                byte[] encrypted = Base64.decode(settings, Base64.DEFAULT);
                byte[] iv = Arrays.copyOf(encrypted, 16);

                settings = Cryptographer.decryptToString(Arrays.copyOfRange(encrypted, 16, encrypted.length), gateway.getAesKey(), iv);
                gateway.setSettings(Settings.parse(settings));
            }

            String deviceInfo = map.get("device_info");
            if (deviceInfo != null) {
                byte[] encrypted = Base64.decode(deviceInfo, Base64.DEFAULT);
                byte[] iv = Arrays.copyOf(encrypted, 16);

                // device_info is decrypted the same way, and its parsed fields overwrite the
                // gateway's product, serial, article, firmware, bootloader, hardware and name
                // values.
                DeviceInfo deviceInfoParsed = DeviceInfo.parse(Cryptographer.decryptToString(Arrays.copyOfRange(encrypted, 16, encrypted.length), gateway.getAesKey(), iv));

                gateway.setProductNumber(deviceInfoParsed.getProductNumber());
                gateway.setSerialNumber(deviceInfoParsed.getSerialNumber());
                gateway.setArticleNumber(deviceInfoParsed.getArticleNumber());
                gateway.setFirmwareVersion(deviceInfoParsed.getFirmwareVersion());
                gateway.setBootloaderVersion(deviceInfoParsed.getBootloaderVersion());
                gateway.setHardwareVersion(deviceInfoParsed.getHardwareVersion());
                gateway.setProductName(deviceInfoParsed.getProductName());
            }

        }

        // notifyDataChanged runs even when the map is null or both entries are absent.
        gateway.notifyDataChanged();
    }

}
