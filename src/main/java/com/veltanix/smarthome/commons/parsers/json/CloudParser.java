/*
 * Parses cloud responses. One overload reads an Account using adapters for Account, Gateway and
 * Home. The other reads a list of Update objects whose adapter is built with the supplied byte
 * key. A new Gson instance is built on every call.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.cloud.Update;

import java.util.List;

public class CloudParser {

    public Account fromJson(String json) {
        return createAccountDeserializer().fromJson(json, Account.class);
    }

    public List<Update> fromJson(byte[] key, String json) {
        // The anonymous TypeToken keeps the List<Update> element type, which a plain class literal
        // would lose to erasure, so Gson applies the Update adapter to each element.
        return createUpdateDeserializer(key).fromJson(json, new TypeToken<List<Update>>() {}.getType());
    }

    private Gson createUpdateDeserializer(byte[] key) {
        return new GsonBuilder()
                .registerTypeAdapter(Update.class, new Update.Adapter(key))
                .create();
    }

    private Gson createAccountDeserializer() {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Account.class, new Account.Adapter())
                .registerTypeAdapter(Gateway.class, new Gateway.Adapter())
                .registerTypeAdapter(Home.class, new Home.Adapter())
                .create();
    }
}
