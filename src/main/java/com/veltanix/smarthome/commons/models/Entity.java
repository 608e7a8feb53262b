/*
 * Base model for every addressable smart-home item. It carries a numeric id, a byte-limited name,
 * version counters, a TreeMap of indexed state values, group metadata and a set of loosely typed
 * components looked up by class. Subclasses decide how versions are refreshed, how copies are made
 * and which visitor method handles them. The consume methods overwrite this object's data and
 * states from another entity, so a fresh snapshot can update an existing instance in place.
 * Identity for equals and hashCode is the id alone, while isEqualTo also compares name, versions
 * and states, and the nested Adapter routes Gson serialization to the concrete subtype.
 */
package com.veltanix.smarthome.commons.models;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.parsers.json.Keys;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class Entity extends SimpleObservable implements Serializable, Copyable, Comparable<Entity> {

    /**
     * Limit counted in UTF-8 bytes, not characters; setName enforces it.
     */
    public static final int MAXIMUM_NAME_BYTES = 111;
    /**
     * Size of the default info list and the upper cap that setMaximumGroupSize applies.
     */
    public static final int MAXIMUM_GROUP_MEMBERSHIPS = 16;

    public long id;

    public int dataVersion;
    private String name;
    public List<Integer> info;
    /**
     * Components live in a HashSet, so when several match a class, which one get returns is
     * unspecified.
     */
    public Set<Object> components;

    /**
     * Maps state index to value; setState(index, null) removes the entry instead of storing null.
     */
    public Map<Integer, Long> states;
    private int stateVersion;

    private int groupId;
    private int groupType;
    private boolean disabledInUi;
    private boolean hidden;
    private int smdVersion;
    private long ieeeAddress;

    /**
     * Null or zero means no limit was reported; see getAvailableGroupSize.
     */
    private Integer maximumGroupSize;
    private List<Long> groups;

    public Entity() {
        id = 0;
        // Starts with MAXIMUM_GROUP_MEMBERSHIPS zeros, so callers can read any of the 16 slots
        // before real data arrives.
        info = new ArrayList<>(Collections.nCopies(MAXIMUM_GROUP_MEMBERSHIPS, 0));
        components = new HashSet<>();
        states = new TreeMap<>();
        // Empty immutable list until setGroups or consumeEntityData replaces it, so
        // getAvailableGroupSize can call size() without a null check.
        groups = Collections.emptyList();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Data is refreshed before state, and each subclass decides which version counter feeds each
     * part.
     */
    public void update(Version version) {
        updateData(version);
        updateState(version);
    }

    public abstract void updateData(Version version);

    public abstract void updateState(Version version);

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public boolean isTemporary() {
        // Ids from 1 up to but not including 0x10000 are temporary; for example, id 5 is temporary
        // and id 0 is not.
        return EntityRange.TEMPORARY.contains(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Counting bytes matters for multi-byte text: 111 ASCII characters pass, but 56 two-byte
        // characters encode to 112 bytes and are rejected. Null is accepted and stored as is.
        if (name != null && name.getBytes(StandardCharsets.UTF_8).length > MAXIMUM_NAME_BYTES) {
            throw new IllegalArgumentException(String.format("Invalid name: %s", name));
        }
        this.name = name;
    }

    public List<Integer> getInfo() {
        return info;
    }

    public void setInfo(List<Integer> info) {
        this.info = info;
    }

    protected void addComponent(Object component) {
        components.add(component);
    }

    protected void setComponents(Set<Object> components) {
        this.components = components;
    }

    /**
     * Returns true only when every listed class has a matching component; with no arguments the
     * loop never runs and the result is true.
     */
    @SafeVarargs
    public final <T> boolean has(Class<T>... componentClasses) {
        for (Class<T> clazz : componentClasses) {
            if (get(clazz) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches by assignability, so asking for a supertype or interface returns a subclass
     * component. Returns the first match in set iteration order, or null if none matches.
     */
    public <T> T get(Class<T> componentClass) {
        for (Object component : components) {
            if (componentClass.isAssignableFrom(component.getClass())) {
                return componentClass.cast(component);
            }
        }
        return null;
    }

    /**
     * Collects every assignable component into a new list, so callers can change the result
     * without touching this entity.
     */
    public <T> List<T> getAll(Class<T> componentClass) {
        List<T> components = new ArrayList<>();
        for (Object component : this.components) {
            if (componentClass.isAssignableFrom(component.getClass())) {
                components.add(componentClass.cast(component));
            }
        }
        return components;
    }

    protected void remove(Object component) {
        components.remove(component);
    }

    protected void removeAll(Collection<Object> components) {
        this.components.removeAll(components);
    }

    public boolean hasState(int index) {
        return getState(index) != null;
    }

    public Long getState(int index) {
        return states.get(index);
    }

    /**
     * Treats a missing key and a stored null alike and returns defaultValue for both.
     */
    public Long getState(int index, Long defaultValue) {
        return hasState(index) ? getState(index) : defaultValue;
    }

    public void clearStates() {
        states.clear();
    }

    public Map<Integer, Long> getStates() {
        return states;
    }

    /**
     * Values come out in ascending index order while states is a TreeMap, as the constructor and
     * consumeEntityStates leave it.
     */
    public List<Long> getStateList() {
        return new ArrayList<>(states.values());
    }

    public void setStates(Map<Integer, Long> states) {
        this.states = states;
    }

    public void putAll(Map<Integer, Long> states) {
        this.states.putAll(states);
    }

    /**
     * Rebuilds states with keys 0 to size minus 1 in list order and discards any earlier entries.
     */
    public void setStates(List<Long> states) {
        this.states.clear();
        for (int index = 0; index < states.size(); index++) {
            this.states.put(index, states.get(index));
        }
    }

    public void setState(int index, int state) {
        this.states.put(index, (long) state);
    }

    public void setState(int index, Long state) {
        if (state == null) {
            this.states.remove(index);
        } else {
            this.states.put(index, state);
        }
    }

    public int getStateVersion() {
        return stateVersion;
    }

    public void setStateVersion(int stateVersion) {
        this.stateVersion = stateVersion;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isDisabledInUi() {
        return disabledInUi;
    }

    public void setDisabledInUi(boolean disabledInUi) {
        this.disabledInUi = disabledInUi;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public void hide() {
        setHidden(true);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getSmdVersion() {
        return smdVersion;
    }

    public void setSmdVersion(int smdVersion) {
        this.smdVersion = smdVersion;
    }

    public long getIeeeAddress() {
        return ieeeAddress;
    }

    public void setIeeeAddress(long address) {
        this.ieeeAddress = address;
    }

    /**
     * With no reported maximum, one free slot is assumed. Otherwise free slots are the maximum
     * minus current memberships, so a maximum of 16 with 3 groups gives 13. The result is not
     * clamped at zero.
     */
    public int getAvailableGroupSize() {
        if (maximumGroupSize == null || maximumGroupSize == 0) {
            return 1;
        } else {
            return maximumGroupSize - groups.size();
        }
    }

    public Integer getMaximumGroupSize() {
        return maximumGroupSize;
    }

    public void setMaximumGroupSize(Integer maximumGroupSize) {
        if (maximumGroupSize == null) {
            this.maximumGroupSize = null;
        } else {
            // Caps the stored limit, so 20 becomes 16 and 8 stays 8.
            this.maximumGroupSize = Math.min(maximumGroupSize, MAXIMUM_GROUP_MEMBERSHIPS);
        }
    }

    public List<Long> getGroups() {
        return groups;
    }

    public void setGroups(List<Long> groups) {
        this.groups = groups;
    }

    /**
     * Subclasses override this to pull in their own fields after calling super, as Group does.
     */
    public void consume(Entity entity) {
        consumeEntityProperties(entity);
    }

    public void consumeEntityProperties(Entity other) {
        consumeEntityData(other);
        consumeEntityStates(other);
    }

    /**
     * Copies every data field from other. Info is copied into a new list, but the groups list is
     * assigned by reference. setName can throw on a name over the byte limit, and by then the id
     * is already overwritten.
     */
    public void consumeEntityData(Entity other) {
        setId(other.getId());
        setName(other.getName());
        setDataVersion(other.getDataVersion());
        setInfo(new ArrayList<>(other.getInfo()));
        setGroupId(other.getGroupId());
        setGroupType(other.getGroupType());
        setHidden(other.isHidden());
        setDisabledInUi(other.isDisabledInUi());
        setSmdVersion(other.getSmdVersion());
        setIeeeAddress(other.getIeeeAddress());
        setGroups(other.getGroups());
        setMaximumGroupSize(other.getMaximumGroupSize());
    }

    public void consumeEntityStates(Entity other) {
        // A new TreeMap keeps this entity's states independent of other's map and restores sorted
        // index order.
        setStates(new TreeMap<>(other.getStates()));
        setStateVersion(other.getStateVersion());
    }

    @Override
    abstract public Entity copy();

    abstract public void accept(EntityVisitor visitor);

    @Override
    public String toString() {
        // Formats with Locale.US so the id prints in plain ASCII digits, for example "42
        // (Kitchen)".
        return String.format(Locale.US, "%d (%s)", id, name);
    }

    @Override
    public int compareTo(Entity entity) {
        // Orders by name only and needs a non-null name on this entity. Two entities with the same
        // name compare as equal even when their ids differ.
        return name.compareTo(entity.getName());
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof Long) {
            long id = (long) object;
            return this.id == id;
        } else if (object instanceof Entity) {
            Entity entity = (Entity) object;
            return id == entity.id;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the id only, which matches equals for Entity arguments.
        return ObjectsCompat.hash(id);
    }

    /**
     * Stricter than equals: names, data and state versions, and state maps must also be equal.
     * This entity's name must not be null.
     */
    public boolean isEqualTo(Object object) {
        return object instanceof Entity
                && id == ((Entity) object).id
                && name.equals(((Entity) object).name)
                && dataVersion == ((Entity) object).dataVersion
                && stateVersion == ((Entity) object).stateVersion
                && states.equals(((Entity) object).states);
    }

    /**
     * Lets callers supply their own comparison; an argument that is not an Entity always gives
     * false.
     */
    public boolean equals(Object object, Criteria<Entity> criteria) {
        return (object instanceof Entity)
                && criteria.matches(this, (Entity) object);
    }

    public interface Criteria<T> {
        boolean matches(T first, T second);
    }

    /**
     * Defaults for subclasses that have no icon, control or action view of their own.
     */
    public int getIcon() {
        return R.drawable.icon_unknown;
    }

    public boolean isControllable() {
        return false;
    }

    public ActionViewModel buildActionViewModel(Action action) {
        return null;
    }

    /**
     * Gson adapter that hands an Entity to the context as its concrete registered type, and on
     * reading chooses the type by which wrapper key is present.
     */
    public static class Adapter implements JsonSerializer<Entity>, JsonDeserializer<Entity> {

        private Map<Class, Class> map;

        public Adapter() {
            // LinkedHashMap keeps insertion order, which decides the winner when an entity matches
            // more than one registered class.
            map = new LinkedHashMap<>();
            map.put(Zone.class, Zone.class);
            map.put(Area.class, Area.class);
            map.put(Group.class, Group.class);
            map.put(Device.class, Device.class);
            map.put(Scene.class, Scene.class);
            map.put(Rule.class, Rule.class);
        }

        @Override
        public JsonElement serialize(Entity entity, Type type, JsonSerializationContext context) {
            for (Class clazz : map.keySet()) {
                if (Classes.isAssignableFrom(entity, clazz)) {
                    // Passing the concrete class as the target type lets Gson handle the entity as
                    // that subtype rather than as Entity.
                    return context.serialize(entity, map.get(clazz));
                }
            }
            // An entity that matches none of the registered classes yields null.
            return null;
        }

        @Override
        public Entity deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            if (json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                // Keys are tried in Keys.JSON_KEYS order, and the first one present whose value is
                // a JSON object wins; for example, {"group": {...}} deserializes as a Group.
                for (String key : Keys.JSON_KEYS) {
                    if (object.has(key) && object.get(key).isJsonObject()) {
                        switch (key) {
                            case "module":
                                return context.deserialize(json, Device.class);
                            case "group":
                                return context.deserialize(json, Group.class);
                            case "room":
                                return context.deserialize(json, Area.class);
                            case "zone":
                                return context.deserialize(json, Zone.class);
                            case "scenario":
                                return context.deserialize(json, Rule.class);
                            case "scene":
                                return context.deserialize(json, Scene.class);
                        }
                    }
                }
            }
            // Input that is not an object, or an object with no recognised wrapper key, yields
            // null.
            return null;
        }
    }
}
