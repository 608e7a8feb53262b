/*
 * Holds an account's profile fields together with its gateways and homes, cameras, open camera
 * session and linked mobile devices. Adapter builds one from the cloud's JSON. It reads each home
 * entry twice through the Gson context, once as a Gateway and once as a Home, and links the two
 * with put. Gateway and home lists are returned as copies, while the camera and device lists are
 * the live ones.
 */
package com.veltanix.smarthome.commons.models;

import android.util.Patterns;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A cloud account: its gateways, each with the home it controls, its cameras and the phones linked
 * to it.
 */
public class Account extends SimpleObservable {

    public static final Pattern EMAIL_REGEX = Patterns.EMAIL_ADDRESS;

    private long id;
    private String name;
    private String email;
    private String password;
    private boolean newsletterSubscriber;

    /**
     * Insertion-ordered, so getGateways and getHomes list entries in the order put was called;
     * putting a gateway again replaces its home but keeps its place.
     */
    private final Map<Gateway, Home> homes = new LinkedHashMap<>();
    /**
     * Not final: setCameras swaps in the caller's list, which add and deleteCamera then change.
     */
    private List<Camera> cameras = new ArrayList<>();
    private IOTC_Client currentCamera;
    private final List<MobileDevice> mobileDevices = new ArrayList<>();

    public Account(String name, String email, String password, boolean newsletterSubscriber) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.newsletterSubscriber = newsletterSubscriber;
    }

    /**
     * The local database row id.
     */
    public long getID() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The password hash sent to the cloud.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isNewsletterSubscriber() {
        return newsletterSubscriber;
    }

    /**
     * Links the gateway to the home it controls; the home then knows its gateway.
     */
    public void put(Gateway gateway, Home home) {
        homes.put(gateway, home);
        // Writes the package-private field directly so the home can report its gateway; a home put
        // under a second gateway ends up pointing at the last one.
        home.gateway = gateway;
    }

    /**
     * In the order they were added.
     */
    public List<Gateway> getGateways() {
        // A copy of the keys, so callers cannot add or remove gateways through it.
        return new ArrayList<>(homes.keySet());
    }

    public Home getHome(Gateway gateway) {
        return homes.get(gateway);
    }

    public List<Home> getHomes() {
        return new ArrayList<>(homes.values());
    }

    public List<Camera> getCameras() {
        // The live list: changes made by the caller show up in the account.
        return cameras;
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras = cameras;
    }

    public void add(Camera camera) {
        cameras.add(camera);
    }

    public void deleteCamera(Camera camera) {
        // Removes the first element equal to camera under Camera's equals; nothing happens if none
        // matches.
        cameras.remove(camera);
    }

    /**
     * The camera session that is open, or null.
     */
    public IOTC_Client getCurrentCamera() {
        return currentCamera;
    }

    public void setCurrentCamera(IOTC_Client currentCamera) {
        this.currentCamera = currentCamera;
    }

    public void addMobileDevice(MobileDevice mobileDevice) {
        mobileDevices.add(mobileDevice);
    }

    public List<MobileDevice> getMobileDevices() {
        return mobileDevices;
    }

    /**
     * Reads the cloud's login answer: "name", "newsletter", "homes" (each entry read both as a Home
     * and as its Gateway) and "cameras" (with the same keys the app sends to create a camera). Email
     * and password are not part of it.
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<Account> {

        @Override
        public Account deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            Account account = new Account(readString(object, "name"), null, null, readBoolean(object, "newsletter"));

            // An answer without "homes" or "cameras" leaves those collections empty instead of
            // failing.
            if (object.has("homes")) {
                for (JsonElement element : object.getAsJsonArray("homes")) {
                    // Gateway.Adapter returns the shared instance for the MAC, so the same gateway
                    // in two entries maps to one key in homes.
                    Gateway gateway = context.deserialize(element, Gateway.class);
                    // Home.Adapter builds a new Home each time, so the last entry for a gateway
                    // wins.
                    Home home = context.deserialize(element, Home.class);
                    account.put(gateway, home);
                }
            }

            if (object.has("cameras")) {
                for (JsonElement element : object.getAsJsonArray("cameras")) {
                    // Ids run 0, 1, 2 in list order: size() is read before each add, so the third
                    // camera gets id 2.
                    JsonObject camera = element.getAsJsonObject();
                    // The cloud gives no camera id; the position in its list is the id the local table keys on.
                    account.add(new Camera(account.getCameras().size(),
                            readString(camera, "camera_name"),
                            readString(camera, "camera_uid"),
                            readString(camera, "camera_user"),
                            readString(camera, "camera_password"),
                            readString(camera, "camera_model"),
                            readBoolean(camera, "deliver_notifications")));
                }
            }
            return account;
        }
    }
}
