/*
 * Builds the request objects for the smart-home cloud API and supplies the predicates that judge
 * its responses. Each request method fills a string map of form fields and hands it to
 * HttpRequest.post, or postForm for feedback, with a URL made of a server base, the API prefix and
 * a script path. Most methods read the static currentServer at call time, so setCurrentServer
 * changes where every later request goes. Methods that take an explicit Server ignore that field.
 * Methods that take a SmartHomeContext read its account, gateway and mobile device, so those must
 * be set before the call. getRedirectUri builds help-page links from the Category and Item enums
 * and the device locale, and the ConditionFunc fields and classes at the end test an HttpResponse
 * for OK status, pending or final states, entity versions or account confirmation.
 */
package com.veltanix.smarthome.commons.net;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.models.cloud.AccountInfo;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport2;
import com.veltanix.smarthome.commons.models.cloud.EntityInfo;
import com.veltanix.smarthome.commons.models.cloud.Feedback;
import com.veltanix.smarthome.commons.models.cloud.MessageInfo;
import com.veltanix.smarthome.commons.models.cloud.Status;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Bytes;
import com.veltanix.smarthome.commons.utils.ConditionFunc;
import com.veltanix.smarthome.commons.utils.Cryptographer;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpFactory {

    /**
     * Private so the class is only used through its static members.
     */
    private HttpFactory() {
    }

    /**
     * Form field names sent to the server. Many endpoints share them, so renaming one changes the
     * field name in every request that uses it.
     */
    private static final String ACTION = "action";
    private static final String EMAIL = "email";
    private static final String MAC_ADDRESS = "mac";
    private static final String PASSWORD = "password_hash";
    private static final String NAME = "name";
    private static final String NEW_NAME = "new_name";
    private static final String NEW_EMAIL = "new_email";
    private static final String NEW_PASSWORD = "new_password";
    private static final String NEWSLETTER = "newsletter";
    private static final String EXISTING_ACCOUNT = "existing_account";
    private static final String LANGUAGE = "language";
    private static final String PLATFORM = "platform";
    /**
     * This field carries MobileDevice.getToken, the device's push-notification token.
     */
    private static final String REG_ID = "fcm_token";
    private static final String PLATFORM_ANDROID = "Android";
    /**
     * This field carries MobileDevice.getPseudoUUID, which identifies the phone to the server.
     */
    private static final String PHONE_UUID = "device_unique_id";
    private static final String HOME_ID = "home_id";
    private static final String COMMAND = "command";
    private static final String COMMAND_ID = "command_id";
    private static final String ENTITY_ID = "entity_id";
    private static final String CAM_NAME = "camera_name";
    private static final String DELIVER_NOTIFICATIONS = "deliver_notifications";
    private static final String CAM_PASS = "camera_password";
    private static final String CAM_USER = "camera_user";
    private static final String UID = "camera_uid";
    private static final String MODEL = "camera_model";
    private static final String FW_VERSION = "camera_fw_version";
    private static final String START_DATE = "start_date";
    private static final String END_DATE = "end_date";
    private static final String PRECISION = "precision";
    private static final String REPORT = "report";
    private static final String KEY = "key";
    private static final String LOCATION = "location";
    private static final String TIMESTAMP = "timestamp";
    private static final String TYPE = "type";
    private static final String DIFFERENTIAL = "differential";
    private static final String INTERPOLATE = "interpolate";
    private static final String FLAVOR = "app_flavor";

    /**
     * Shared target server for every request built through url(path). It starts as GAMMA and only
     * changes through setCurrentServer.
     */
    private static Server currentServer = Server.GAMMA;

    public static Server getCurrentServer() {
        return HttpFactory.currentServer;
    }

    public static void setCurrentServer(Server server) {
        HttpFactory.currentServer = server;
    }

    /**
     * Script paths appended after the API prefix. For example, url(ACCOUNT) yields the server URI
     * followed by "/ics2000_api/account.php".
     */
    public static final String ACCOUNT = "/account.php";
    public static final String EDIT_NAME = "/edit_name.php";
    public static final String EDIT_EMAIL = "/edit_email.php";
    public static final String EDIT_PASSWORD = "/edit_password.php";
    public static final String API = "/ics2000_api";
    public static final String MESSAGE = "/command.php";
    public static final String ENTITY = "/entity.php";
    public static final String GATEWAY = "/gateway.php";
    public static final String REGISTER = "/register.php";
    public static final String CAMERA = "/camera.php";
    public static final String P1 = "/p1.php";
    public static final String ENERGY = "/energy.php";
    public static final String LOG = "/log.php";

    /**
     * Reads currentServer when the request is built, so changing the server afterwards does not
     * affect a request that already exists.
     */
    private static String url(String path) {
        return currentServer.getUri() + API + path;
    }

    /**
     * Variant for callers that must target a specific server regardless of currentServer.
     */
    private static String url(Server server, String path) {
        return server.getUri() + API + path;
    }

    /**
     * Builds the encrypted feedback upload for the given server. It ignores currentServer and uses
     * postForm instead of post.
     */
    public static HttpRequest sendFeedback(final Server server, Feedback feedback) {
        String feedbackString = new GsonBuilder().disableHtmlEscaping().create().toJson(feedback);

        // A new random 16-byte IV is drawn for every upload. It is placed in front of the
        // ciphertext, so the first 32 hex characters of the report are the IV and the rest is the
        // encrypted JSON.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] bytes = Cryptographer.encrypt(feedbackString, Feedback.LOG_KEY, iv);
        String hex = Bytes.bytesToHexString(Bytes.concatenate(iv, bytes));

        final Map<String, String> params = new HashMap<>();
        params.put(REPORT, hex);
        return HttpRequest.postForm(url(server, LOG), params);
    }

    /**
     * Sends a gateway command as the ADD action to the given server. The message bytes are
     * hex-encoded into the command field, and the account, gateway and mobile device of the
     * context are all dereferenced, so none may be null.
     */
    public static HttpRequest sendMessage(SmartHomeContext context, Server server, Message message) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ADD.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        // Colons are removed from the MAC, so "AA:BB:CC:DD:EE:FF" is sent as "AABBCCDDEEFF". Every
        // gateway-bound request below does the same.
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        params.put(COMMAND, Bytes.bytesToHexString(message.toBytes()));
        return HttpRequest.post(url(server, MESSAGE), params);
    }

    /**
     * Asks the server for the state of an earlier command by its id, using currentServer. The
     * overload below sends the same fields to an explicit server. A status parsed from the
     * response can be judged with CHECK_FOR_RESPONSE or CHECK_FOR_SUCCESS.
     */
    public static HttpRequest checkMessage(SmartHomeContext context, long command_id) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION,  Action.HEX_CHECK.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        params.put(COMMAND_ID, String.valueOf(command_id));
        return HttpRequest.post(url(MESSAGE), params);
    }

    public static HttpRequest checkMessage(SmartHomeContext context, Server server, long command_id) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.HEX_CHECK.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        params.put(COMMAND_ID, String.valueOf(command_id));
        return HttpRequest.post(url(server, MESSAGE), params);
    }

    /**
     * Queries an entity by id with the CHECK action. CheckEntityVersion can compare the version in
     * the reply with an expected one.
     */
    public static HttpRequest checkEntityVersion(SmartHomeContext context, long id) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.CHECK.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(ENTITY_ID, String.valueOf(id));
        return HttpRequest.post(url(ENTITY), params);
    }

    /**
     * Uses the same fields as checkEntityVersion, but with the DELETE action on the entity script.
     */
    public static HttpRequest deleteEntity(SmartHomeContext context, long id) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.DELETE.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(ENTITY_ID, String.valueOf(id));
        return HttpRequest.post(url(ENTITY), params);
    }

    /**
     * Creates an account tied to the context's gateway. The language is the three-letter ISO code
     * of the default locale, for example "eng" for English. Locale.getISO3Language throws
     * MissingResourceException when no such code exists.
     */
    public static HttpRequest createAccount(SmartHomeContext context) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ADD.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(NAME, context.getAccount().getName());
        params.put(NEWSLETTER, String.valueOf(context.getAccount().isNewsletterSubscriber()));
        params.put(LANGUAGE, Locale.getDefault().getISO3Language());
        params.put(PLATFORM, PLATFORM_ANDROID);
        params.put(REG_ID, context.getMobileDevice().getToken());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        params.put(FLAVOR, getFlavor());
        return HttpRequest.post(url(ACCOUNT), params);
    }

    /**
     * The gateway is optional here: the MAC field is left out when the context has none. The
     * password is taken from the argument rather than from the stored account.
     */
    public static HttpRequest deleteAccount(SmartHomeContext context, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.DELETE.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        if (context.getGateway() != null) {
            params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        }
        params.put(PASSWORD, password);
        return HttpRequest.post(url(ACCOUNT), params);
    }

    /**
     * Same fields as createAccount, except that a fixed MAC replaces the gateway's and ipcam_only
     * is set to "true". The context's gateway is never read, so it may be absent.
     */
    public static HttpRequest createEmptyAccount(SmartHomeContext context) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ADD.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, "965878031416");
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(NAME, context.getAccount().getName());
        params.put(NEWSLETTER, String.valueOf(context.getAccount().isNewsletterSubscriber()));
        params.put(LANGUAGE, Locale.getDefault().getISO3Language());
        params.put("ipcam_only", "true");
        params.put(PLATFORM, PLATFORM_ANDROID);
        params.put(REG_ID, context.getMobileDevice().getToken());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        params.put(FLAVOR, getFlavor());
        return HttpRequest.post(url(ACCOUNT), params);
    }

    /**
     * Logs in with a caller-supplied email and hash plus the device's token and id. No gateway
     * field is sent.
     */
    public static HttpRequest login(String email, String hash, MobileDevice devicebase) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.LOGIN.toValue());
        params.put(EMAIL, email);
        params.put(PASSWORD, hash);
        params.put(REG_ID, devicebase.getToken());
        params.put(PHONE_UUID, devicebase.getPseudoUUID());
        params.put(PLATFORM, PLATFORM_ANDROID);
        return HttpRequest.post(url(ACCOUNT), params);
    }

    /**
     * Asks the gateway script whether the gateway identified by these credentials is reachable.
     * The MAC argument may contain colons; they are stripped.
     */
    public static HttpRequest isIcsOnline(String email, String macAddress, String password) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.CHECK.toValue());
        params.put(EMAIL, email);
        params.put(MAC_ADDRESS, macAddress.replace(":", ""));
        params.put(PASSWORD, password);
        return HttpRequest.post(url(GATEWAY), params);
    }

    /**
     * Requests a full sync for the home that the account associates with this gateway.
     * account.getHome(gateway) must return a home, since its id is read directly.
     */
    public static HttpRequest getUpdates(Account account, Gateway gateway) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.GET_UPDATES.toValue());
        params.put(EMAIL, account.getEmail());
        params.put(MAC_ADDRESS, gateway.getMacAddressString().replace(":", ""));
        params.put(PASSWORD, account.getPassword());
        params.put(HOME_ID, String.valueOf(account.getHome(gateway).getId()));
        return HttpRequest.post(url(GATEWAY), params);
    }

    /**
     * Requests updates only for the listed entities, through the entity script rather than the
     * gateway script. Gson serialises the ids as a JSON array, so [3, 17] becomes "[3,17]" and an
     * empty list becomes "[]".
     */
    public static HttpRequest getUpdates(Account account, Gateway gateway, List<Long> entityIds) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.GET_UPDATES_SPECIFIC.toValue());
        params.put(EMAIL, account.getEmail());
        params.put(MAC_ADDRESS, gateway.getMacAddressString().replace(":", ""));
        params.put(PASSWORD, account.getPassword());
        params.put(HOME_ID, String.valueOf(account.getHome(gateway).getId()));
        params.put(ENTITY_ID, new Gson().toJson(entityIds, new TypeToken<List<Long>>(){}.getType()));
        return HttpRequest.post(url(ENTITY), params);
    }

    /**
     * The reply can be tested with CHECK_ACCOUNT_CONFIRMED, which needs the account, gateway and
     * phone statuses all to be confirmed.
     */
    public static HttpRequest checkAccountStatus(SmartHomeContext context) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.CHECK.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(REG_ID, context.getMobileDevice().getToken());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        return HttpRequest.post(url(ACCOUNT), params);
    }

    /**
     * The three edit methods send no action field; each posts to its own script. The name edit
     * authenticates with the stored password.
     */
    public static HttpRequest editAccountName(SmartHomeContext context, String name) {
        final Map<String, String> params = new HashMap<>();
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(NEW_NAME, name);
        return HttpRequest.post(url(EDIT_NAME), params);
    }

    /**
     * Authenticates with the caller's current password instead of the stored one, and sends the
     * replacement email in new_email.
     */
    public static HttpRequest editAccountEmail(SmartHomeContext context, String newEmail, String oldPassword) {
        final Map<String, String> params = new HashMap<>();
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(PASSWORD, oldPassword);
        params.put(NEW_EMAIL, newEmail);
        return HttpRequest.post(url(EDIT_EMAIL), params);
    }

    /**
     * Sends the caller's old and new passwords as given, without reading the stored password.
     */
    public static HttpRequest editAccountPassword(SmartHomeContext context, String oldPassword, String newPassword) {
        final Map<String, String> params = new HashMap<>();
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(PASSWORD, oldPassword);
        params.put(NEW_PASSWORD, newPassword);
        return HttpRequest.post(url(EDIT_PASSWORD), params);
    }

    /**
     * Builds a link-request gateway message through MessageFactory and sends its hex bytes with
     * the registration. existing_account is the inverse of didSkip, so didSkip true sends "false".
     */
    public static HttpRequest registerAccount(SmartHomeContext context, boolean didSkip) throws JSONException {
        MessageFactory messageFactory = new MessageFactory(context.getGateway());
        Message message = messageFactory.requestLink(context);
        String cmdHex = Bytes.bytesToHexString(message.toBytes());

        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ACCOUNT.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(COMMAND, cmdHex);
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PLATFORM, PLATFORM_ANDROID);
        params.put(REG_ID, context.getMobileDevice().getToken());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        params.put(EXISTING_ACCOUNT, String.valueOf(!didSkip));
        return HttpRequest.post(url(REGISTER), params);
    }

    /**
     * Asks the Maps time zone service for the zone at the given coordinates. The parameters arrive
     * as longitude, latitude, but the location field is written latitude first.
     */
    public static HttpRequest getTimeZone(double longitude, double latitude) {
        Map<String, String> params = new HashMap<>();
        // Locale.US keeps '.' as the decimal separator whatever the device locale. Six decimals
        // give values like "52.370216,4.895168". Latitude is written first here.
        String location = String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
        params.put(LOCATION, location);
        // Seconds since the epoch
        params.put(TIMESTAMP, String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000));
        // The API key is read from a string resource through the ApplicationContext singleton, so
        // the application must be initialised before this call.
        String key = ApplicationContext.getInstance().getString(R.string.google_maps_api);
        params.put(KEY, key);
        // Uses a full external URL rather than url(), so currentServer has no effect on this
        // request.
        return HttpRequest.post(URL_MAPS_TIMEZONE, params);
    }

    public static final String URL_MAPS_TIMEZONE = "https://maps.googleapis.com/maps/api/timezone/json";

    /**
     * Fetches gateway settings with the SETTINGS action, using the stored credentials.
     */
    public static HttpRequest getSettings(SmartHomeContext context) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.SETTINGS.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(MAC_ADDRESS, context.getGateway().getMacAddressString().replace(":", ""));
        params.put(PASSWORD, context.getAccount().getPassword());
        return HttpRequest.post(url(GATEWAY), params);
    }

    /**
     * Like registerAccount, but the MAC field is the same fixed value as in createEmptyAccount,
     * and no existing_account field is sent. The context still needs a gateway, because
     * MessageFactory and requestLink use it.
     */
    public static HttpRequest registerEmptyAccount(SmartHomeContext context) throws JSONException {
        MessageFactory messageFactory = new MessageFactory(context.getGateway());
        Message message = messageFactory.requestLink(context);
        String cmdHex = Bytes.bytesToHexString(message.toBytes());

        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ACCOUNT.toValue());
        params.put(EMAIL, context.getAccount().getEmail());
        params.put(PASSWORD, context.getAccount().getPassword());
        params.put(COMMAND, cmdHex);
        params.put(MAC_ADDRESS, "965878031416");
        params.put(PLATFORM, PLATFORM_ANDROID);
        params.put(REG_ID, context.getMobileDevice().getToken());
        params.put(PHONE_UUID, context.getMobileDevice().getPseudoUUID());
        return HttpRequest.post(url(REGISTER), params);
    }

    /**
     * Creates or updates a camera record. The camera user is always sent as "admin", and
     * deliverNotifications is sent as the text "true" or "false".
     */
    public static HttpRequest createOrUpdateCamera(String email, String password, String camPassword,
                                                   String name, String uid, String model,
                                                   boolean deliverNotifications) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ADD_UPDATE_CAM.toValue());
        params.put(EMAIL, email);
        params.put(PASSWORD, password);
        params.put(UID, uid);
        params.put(CAM_NAME, name);
        params.put(CAM_USER, "admin");
        params.put(CAM_PASS, camPassword);
        params.put(MODEL, model);
        params.put(DELIVER_NOTIFICATIONS, String.valueOf(deliverNotifications));
        return HttpRequest.post(url(CAMERA), params);
    }

    /**
     * Removes the camera identified by uid from the account.
     */
    public static HttpRequest deleteCamera(String email, String password, String uid) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.DELETE.toValue());
        params.put(EMAIL, email);
        params.put(PASSWORD, password);
        params.put(UID, uid);
        return HttpRequest.post(url(CAMERA), params);
    }

    /**
     * Sends the camera's model and current firmware version so that the server can answer whether
     * an update exists.
     */
    public static HttpRequest checkCameraFirmwareVersion(String email, String password,
                                                         String model, String version, String uid) {
        final Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.UPDATE_CHECK.toValue());
        params.put(EMAIL, email);
        params.put(PASSWORD, password);
        params.put(UID, uid);
        params.put(MODEL, model);
        params.put(FW_VERSION, version);
        return HttpRequest.post(url(CAMERA), params);
    }

    /**
     * Fetches tariffs for the gateway. The MAC may contain colons; they are stripped.
     */
    public static HttpRequest getEnergyTariffs(String email, String macAddress, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ENERGY_TARIFFS.toValue());
        params.put(EMAIL, email);
        params.put(MAC_ADDRESS, macAddress.replace(":", ""));
        params.put(PASSWORD, password);
        return HttpRequest.post(url(ENERGY), params);
    }

    /**
     * Both dates are formatted with the shared EnergyReport.DATE_FORMAT, so the server receives
     * whatever pattern that formatter defines. Type and precision are sent as their toValue
     * strings.
     */
    public static HttpRequest getEnergyReport(String email, String macAddress, String password, Date startDate, Date endDate, EnergyReport2.Type type, EnergyReport2.Precision precision) {
        DateFormat dateFormat = EnergyReport.DATE_FORMAT;
        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ENERGY_REPORT.toValue());
        params.put(EMAIL, email);
        params.put(MAC_ADDRESS, macAddress.replace(":", ""));
        params.put(PASSWORD, password);
        params.put(START_DATE, dateFormat.format(startDate));
        params.put(END_DATE, dateFormat.format(endDate));
        params.put(TYPE, type.toValue());
        params.put(PRECISION, precision.toValue());
        return HttpRequest.post(url(ENERGY), params);
    }

    /**
     * Aggregated reports go to the P1 script. differential is always "false" and interpolate
     * always "true".
     */
    public static HttpRequest getEnergyReports(String email, String macAddress, String password, Date start, Date end, EnergyReport2.Precision precision) {
        DateFormat dateFormat = EnergyReport.DATE_FORMAT;
        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ENERGY_REPORTS.toValue());
        params.put(EMAIL, email);
        params.put(MAC_ADDRESS, macAddress.replace(":", ""));
        params.put(PASSWORD, password);
        params.put(START_DATE, dateFormat.format(start));
        params.put(END_DATE, dateFormat.format(end));
        params.put(PRECISION, precision.toValue());
        params.put(DIFFERENTIAL, String.valueOf(false));
        params.put(INTERPOLATE, String.valueOf(true));
        return HttpRequest.post(url(P1), params);
    }

    /**
     * Uses the "reports" action on the P1 script and sends no type, differential or interpolate
     * fields.
     */
    @Deprecated
    public static HttpRequest getEnergyReports2(String email, String macAddress, String password, Date start, Date end, EnergyReport2.Precision precision) {
        DateFormat dateFormat = EnergyReport.DATE_FORMAT;
        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ENERGY_REPORTS2.toValue());
        params.put(EMAIL, email);
        params.put(MAC_ADDRESS, macAddress.replace(":", ""));
        params.put(PASSWORD, password);
        params.put(START_DATE, dateFormat.format(start));
        params.put(END_DATE, dateFormat.format(end));
        params.put(PRECISION, precision.toValue());
        return HttpRequest.post(url(P1), params);
    }

    /**
     * Uses the aggregated_reports action, but posts to the energy script rather than P1. The types
     * are joined with List.toString, so values "a" and "b" become "[a, b]": brackets, comma and
     * space, no quotes, unlike the Gson JSON of getUpdates. An empty list sends "[]".
     */
    public static HttpRequest getEnergyReports2(String email, String macAddress, String password,
                                                Date start, Date end, List<EnergyReport2.Type> types,
                                                EnergyReport2.Precision precision) {
        DateFormat dateFormat = EnergyReport.DATE_FORMAT;
        List<String> enumValues = new ArrayList<>();
        for (EnergyReport2.Type enumValue : types) {
            enumValues.add(enumValue.toValue());
        }
        Map<String, String> params = new HashMap<>();
        params.put(ACTION, Action.ENERGY_REPORTS.toValue());
        params.put(EMAIL, email);
        params.put(MAC_ADDRESS, macAddress.replace(":", ""));
        params.put(PASSWORD, password);
        params.put(START_DATE, dateFormat.format(start));
        params.put(END_DATE, dateFormat.format(end));
        params.put(TYPE, enumValues.toString());
        params.put(PRECISION, precision.toValue());
        return HttpRequest.post(url(ENERGY), params);
    }

    /**
     * A fixed flavor string, sent in account creation and, if it passes the regex check, in
     * redirect URIs.
     */
    private static String getFlavor() {
        return "trust";
    }

    /**
     * Path segments for help-page categories. Without an explicit segment, the lower-cased
     * constant name is used, so FAQS gives "faqs". PASSWORD_RESET needs its explicit
     * "password-reset" because lower-casing would keep the underscore.
     */
    public enum Category {
        FAQS,
        MANUALS,
        PASSWORD_RESET("password-reset"),
        PRIVACY,
        VIDEOS,
        WEBSHOPS, ;

        String segment;

        Category() {
        }

        Category(String segment) {
            this.segment = segment;
        }

        public String getSegment() {
            return segment != null ? segment : name().toLowerCase();
        }
    }

    /**
     * Product or topic path segments with the same defaulting rule as Category.
     * ZIGBEE_COMPATIBILITY supplies "zigbee-compatibility" explicitly.
     */
    public enum Item {
        ALSET2000,
        ENERGY,
        ICS1000,
        ICS2000,
        IPCAM2000,
        PRODUCTS,
        RULES,
        SCENES,
        ZIGBEE,
        ZIGBEE_COMPATIBILITY("zigbee-compatibility"), ;

        String segment;

        Item() {
        }

        Item(String segment) {
            this.segment = segment;
        }

        public String getSegment() {
            return segment != null ? segment : name().toLowerCase();
        }
    }

    /**
     * Builds a help URI under the current server. For example, with locale en_US, FAQS and ICS2000
     * give base/faqs/ics2000?lang=en-US, followed by the flavor parameter when it is allowed.
     */
    public static Uri getRedirectUri(Category category, Item item) {
        Server server = getCurrentServer();
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String flavor = getFlavor();

        // When the locale has no country, only the language code is used, for example "nl".
        if (!TextUtils.isEmpty(country)) {
            language = String.format(Locale.US, "%s-%s", language, country);
        }

        // appendPath percent-encodes each segment, so the enum segments are added as single path
        // components.
        Uri.Builder builder = server.getUri().buildUpon()
                .appendPath(category.getSegment())
                .appendPath(item.getSegment());

        // lang is added only for two letters optionally followed by a hyphen and two letters.
        // Three-letter languages, or regions such as "es-419", leave the parameter out.
        String languageLocaleRegex = "^[a-zA-Z]{2}(-[a-zA-Z]{2})?$";
        if (Pattern.matches(languageLocaleRegex, language)) {
            builder.appendQueryParameter("lang", language);
        }

        // flavor is added only when it is one of the listed values; any other value leaves the
        // parameter out.
        String flavorRegex = "^(kaku|trust|slv|calex|coco)$";
        if (Pattern.matches(flavorRegex, flavor)) {
            builder.appendQueryParameter("flavor", flavor);
        }

        return builder.build();
    }

    /**
     * The wire values for the action field. The server selects its operation from these strings,
     * so they must match it exactly.
     */
    private enum Action {
        ACCOUNT("account"),
        ADD("add"),
        CHECK("check"),
        DATA_GET("I"),
        DATA_SAVE("C"),
        DELETE("delete"),
        ENERGY_TARIFFS("tariffs"),
        ENERGY_REPORT("report"),
        ENERGY_REPORTS("aggregated_reports"),
        ENERGY_REPORTS2("reports"),
        GATEWAY("gateway"),
        GET_UPDATES("sync"),
        GET_UPDATES_SPECIFIC("get-multiple"),
        HEX_CHECK("hex-check"),
        LOGIN("login"),
        MOBILE_DEVICE("phone"),
        ADD_UPDATE_CAM("create-or-update"),
        UPDATE_CHECK("update-check"),
        SETTINGS("settings");

        private String key;

        Action(String key) {
            this.key = key;
        }

        public String toValue() {
            return key;
        }
    }

    /**
     * Posts to a caller-supplied absolute URL with no form fields. currentServer is not involved.
     */
    public static HttpRequest getOutdoorCameraFirmware(String url) {
        return HttpRequest.post(url);
    }

    /**
     * True once the response is OK and its status is anything but PENDING, so a failed status also
     * ends the check. This makes it a stop condition for polling rather than a success test.
     */
    public static ConditionFunc<HttpResponse> CHECK_FOR_RESPONSE = new ConditionFunc<HttpResponse>() {
        @Override
        public boolean validate(HttpResponse response) {
            Status status = MessageInfo.parseStatus(response.getBody());
            return response.isOk() && Status.PENDING != status;
        }
    };

    /**
     * True when the response is OK and the parsed status is SUCCES. The
     * comparison is against the enum constant exactly as it is spelled there.
     */
    public static ConditionFunc<HttpResponse> CHECK_FOR_SUCCESS = new ConditionFunc<HttpResponse>() {
        @Override
        public boolean validate(HttpResponse input) {
            Status status = MessageInfo.parseStatus(input.getBody());
            return input.isOk() && Status.SUCCES == status;
        }
    };

    /**
     * Holds the version the caller expects. validate is true only for an OK response whose parsed
     * entity version equals it exactly.
     */
    public static class CheckEntityVersion implements ConditionFunc<HttpResponse> {
        private int version;

        public CheckEntityVersion(int version) {
            this.version = version;
        }

        @Override
        public boolean validate(HttpResponse response) {
            return response.isOk() && this.version == EntityInfo.parse(response.getBody()).getVersion();
        }
    }

    /**
     * Accepts any OK response and ignores the body.
     */
    public static class CheckAcknowledge implements ConditionFunc<HttpResponse> {
        @Override
        public boolean validate(HttpResponse response) {
            return response.isOk();
        }
    }

    /**
     * The body must be a JSON array whose first element is one of the four messages defined at the
     * end of the class. Any later elements are ignored. A non-OK response, an empty array or
     * malformed JSON all give false; a parse error is printed first.
     */
    public static ConditionFunc ACCOUNT_VALIDATOR = new ConditionFunc<HttpResponse>() {
        @Override
        public boolean validate(HttpResponse response) {
            if (response.isOk()) {
                try {
                    JSONArray jsonArray = new JSONArray(response.getBody());
                    if (jsonArray.length() > 0) {
                        String resourceString = jsonArray.getString(0);
                        return (resourceString.equals(ACCOUNT_CREATED) ||
                                resourceString.equals(PENDING_ACCOUNT_UPDATED) ||
                                resourceString.equals(PENDING_ACCOUNT_SET) ||
                                resourceString.equals(PENDING_ACCOUNT_AND_GATEWAY_SET));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    };

    /**
     * All three statuses must be CONFIRMED. Calling equals on the constant means a null status
     * gives false rather than an exception, and a null AccountInfo is rejected before its fields
     * are read.
     */
    public static ConditionFunc<HttpResponse> CHECK_ACCOUNT_CONFIRMED = new ConditionFunc<HttpResponse>() {
        @Override
        public boolean validate(HttpResponse response) {
            AccountInfo accountInfo = AccountInfo.parse(response.getBody());
            return response.isOk() && (accountInfo != null)
                    && Status.CONFIRMED.equals(accountInfo.accountStatus)
                    && Status.CONFIRMED.equals(accountInfo.gatewayStatus)
                    && Status.CONFIRMED.equals(accountInfo.mobileDeviceStatus);
        }
    };

    /**
     * Server reply texts that ACCOUNT_VALIDATOR accepts. They are compared exactly, case included.
     */
    public static final String ACCOUNT_CREATED = "Account created";
    public static final String PENDING_ACCOUNT_UPDATED = "Pending account updated";
    public static final String PENDING_ACCOUNT_SET = "User set to pending";
    public static final String PENDING_ACCOUNT_AND_GATEWAY_SET = "User and gateway set to pending";
}
