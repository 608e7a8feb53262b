/*
 * Keeps a gateway's home: its name, location, energy price, version counters and magic number,
 * plus its entities held by id in the EntityContainer. Entities arrive through add, update and
 * updateOrAdd, or from cloud updates via processUpdates. processUpdates sorts the updates by
 * entity range and parses them one at a time. Existing entities are updated in place rather than
 * replaced, so observers keep watching the same objects.
 */
package com.veltanix.smarthome.commons.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.parsers.json.EntityParser;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.ics1000.models.Location;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * The home a gateway controls: all its entities by id, with the version counters and magic number
 * the gateway last reported.
 */
public class Home extends EntityContainer {

    public long id;
    private String name;
    /**
     * Final: getLocation hands out this object to be changed in place.
     */
    private final Location location = new Location();
    private double costPerKwh;
    private long magicNumber;
    private Version versions = new Version();
    /**
     * Package-private so Account.put can write it without a setter.
     */
    Gateway gateway;

    public Home() {
        // A new home starts in the phone's default time zone.
        location.setTimezone(TimeZone.getDefault());
    }

    public long getId() {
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

    public Location getLocation() {
        return location;
    }

    public double getCostPerKwh() {
        return costPerKwh;
    }

    public void setCostPerKwh(double costPerKwh) {
        this.costPerKwh = costPerKwh;
    }

    public long getMagicNumber() {
        return magicNumber;
    }

    public void setMagicNumber(long magicNumber) {
        this.magicNumber = magicNumber;
    }

    public Version getVersions() {
        return versions;
    }

    /**
     * Takes over the version counters the gateway reported.
     */
    public void update(Version versions) {
        // Keeps the copy, not the passed object.
        this.versions = versions.copy();
    }

    /**
     * Set when an account links this home to its gateway.
     */
    public List<Zone> getZones() {
        return getEntities(Zone.class);
    }

    public Gateway getGateway() {
        return gateway;
    }

    public void add(Entity entity) {
        // Keyed by entity id, so an entity whose id is already present takes over that slot.
        put(entity.getId(), entity);
    }

    public void delete(Entity entity) {
        remove(entity.getId());
    }

    public void update(Entity entity) {
        updateOrAdd(Collections.singletonList(entity));
    }

    /**
     * An entity already in the home takes over the data and states of the given one, so whoever
     * holds or observes it sees the change; an unknown one is added.
     */
    public void updateOrAdd(Collection<? extends Entity> entities) {
        for (Entity entity : entities) {
            Entity existing = getEntity(entity.getId());
            if (existing == null) {
                add(entity);
            } else if (existing != entity) {
                // Reached only when a different object with the same id exists; passing the very
                // same object back does nothing.
                existing.consume(entity);
            }
        }
    }

    /**
     * True when a scene or rule of this home refers to the entity.
     */
    public boolean uses(Entity entity) {
        for (ActionContainer container : getEntities(ActionContainer.class)) {
            // Skipping the entity itself keeps a scene or rule from counting as using itself.
            if (container != entity && container.uses(entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the entities of cloud updates. Each is read against the entities already added, so they
     * are read in the order of what they refer to: devices and modules, then groups, areas, zones,
     * scenes and rules.
     */
    public void processUpdates(List<Update> updates) {
        // Sorts a copy, leaving the caller's list in its original order.
        List<Update> ordered = new ArrayList<>(updates);
        // Collections.sort is stable, so updates of equal rank keep their incoming order.
        Collections.sort(ordered, new Comparator<Update>() {
            @Override
            public int compare(Update one, Update two) {
                // Ranks are 0 to 5, so the subtraction cannot overflow.
                return rank(one.getEntityId()) - rank(two.getEntityId());
            }
        });
        EntityParser parser = new EntityParser();
        for (Update update : ordered) {
            // One update at a time, so each is parsed against the entities added by the ones
            // before it.
            List<Update> one = Collections.singletonList(update);
            // The entity is added first: its state names it, and is applied only to a known one.
            updateOrAdd(parser.fromUpdates(one));
            updateOrAdd(parser.fromUpdates(one, this));
        }
    }

    private static int rank(long id) {
        // For example a zone update ranks 3, after groups (1) and areas (2) and before scenes (4);
        // every other range, devices and modules included, ranks 0.
        switch (EntityRange.rangeOf(id)) {
            case GROUP:
                return 1;
            case AREA:
                return 2;
            case ZONE:
                return 3;
            case SCENE:
                return 4;
            case RULE:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Reads a home entry of the cloud account: "home_id" and "home_name".
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<Home> {

        @Override
        public Home deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            // A new Home per entry; unlike gateways, homes are not shared by id.
            Home home = new Home();
            home.setId(readLong(object, "home_id"));
            home.setName(readString(object, "home_name"));
            return home;
        }
    }
}
