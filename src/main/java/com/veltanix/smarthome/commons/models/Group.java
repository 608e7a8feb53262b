/*
 * Group entity that holds an optional area and an ordered list of member devices; its icon and
 * type come from the subclass's device type. consume merges another group into this one: surviving
 * Device instances are kept and updated in place, new members arrive as copies, and the order is
 * made to match the source. The nested Adapter writes a group as a JSON object wrapped under
 * "group". It reads one back by resolving member ids through an EntityProvider, which must already
 * hold those devices.
 */
package com.veltanix.smarthome.commons.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class Group extends Entity {

    public Area area;
    private List<Device> devices = new ArrayList<>();

    public Group() {
    }

    protected Group(Group group) {
        // Field initializers run before this body, so devices is an empty list here and consume
        // adds copies of every member of the source group.
        consume(group);
    }

    @Override
    public int getIcon() {
        return getDeviceType().getIcon();
    }

    public int getType() {
        return getDeviceType().getId();
    }

    @Override
    public void updateData(Version version) {
        setDataVersion(version.getAreaDataVersion());
    }

    @Override
    public void updateState(Version version) {
        setStateVersion(version.getDeviceStateVersion());
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void addDevice(Device device) {
        devices.add(device);
    }

    public void addDevices(Collection<Device> devices) {
        this.devices.addAll(devices);
    }

    public void removeDevice(Device device) {
        devices.remove(device);
    }

    public boolean containsDevice(Device device) {
        return devices.contains(device);
    }

    public int indexOf(Device device) {
        return devices.indexOf(device);
    }

    private Device getDevice(int index) {
        return devices.get(index);
    }

    public List<Device> getDevices() {
        // Read-only view over the live list; membership changes go through addDevice and
        // removeDevice.
        return Collections.unmodifiableList(devices);
    }

    /**
     * Replaces the list by reference, so later addDevice and removeDevice calls change the
     * caller's list.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public void consume(Entity copyable) {
        super.consume(copyable);
        // Steps run in order: drop members the source lacks, remember the survivors, append copies
        // of new members, reorder to the source, then update the survivors from their source
        // counterparts. Membership tests use the devices' equals.
        if (copyable instanceof Group) {
            final Group group = (Group) copyable;
            setArea(group.area);

            // Remove all devices that are no longer part of the group.
            devices.retainAll(group.getDevices());

            // Make a copy to compare devices that already are and were in the group.
            List<Device> oldDevices = new ArrayList<>(devices);

            // Add devices that were added to the group.
            List<Device> newDevices = new ArrayList<>(group.getDevices());
            // After retainAll every remaining device is also in the source, so this leaves only
            // members the source has and this group lacks; with source [A,B,C] and kept [A], it
            // leaves [B,C].
            newDevices.removeAll(devices);
            for (Device device : newDevices) {
                // Copies keep this group's list independent of the source's Device objects.
                addDevice(device.copy());
            }

            // Sort devices in group to match the order of the other group.
            Comparator comparator = new Comparator<Device>() {
                @Override
                public int compare(Device lhs, Device rhs) {
                    // Every device in the list is in the source by now, so both indexes are
                    // non-negative and the sort reproduces the source order; for a source ordered
                    // A,B,C, [A,C,B] becomes [A,B,C].
                    final int lhsIndex = group.getDevices().indexOf(lhs);
                    final int rhsIndex = group.getDevices().indexOf(rhs);
                    return lhsIndex < rhsIndex
                            ? -1
                            : lhsIndex > rhsIndex ? 1 : 0;
                }};
            Collections.sort(devices, comparator);

            // Compare and consume modified devices.
            for (Device device : oldDevices) {
                final int index = group.indexOf(device);
                if (index != -1) {
                    device.consume(group.getDevice(index));
                }
            }
        }
    }

    @Override
    abstract public Group copy();

    public abstract DeviceType getDeviceType();

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Gson adapter for groups: member devices are written as ids and turned back into Device
     * objects through provider.
     */
    public static class Adapter extends SimpleAdapter implements JsonSerializer<Group>, JsonDeserializer<Group> {

        private EntityProvider provider;

        public Adapter(EntityProvider provider) {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(Group group, Type type, JsonSerializationContext context) {
            // Per-group metadata is nested under "smd_info"; the IEEE address, group list and
            // maximum group size are not written.
            JsonObject smd_info = new JsonObject();
            smd_info.addProperty("group", group.getGroupId());
            smd_info.addProperty("group-type", group.getGroupType());
            smd_info.addProperty("hidden", group.isHidden());
            smd_info.addProperty("disabled", group.isDisabledInUi());
            smd_info.addProperty("smd_version", group.getSmdVersion());

            JsonObject groupJson = new JsonObject();
            // Temporary ids are left out, so a group with id 5 is written without "id" while one
            // with id 0x08000001 keeps it.
            if (!group.isTemporary()) {
                groupJson.addProperty("id", group.getId());
            }

            // A null name is written as an empty string.
            groupJson.addProperty("name", group.getName() == null ? "" : group.getName());
            // For a FutureGroup this is its stored type; otherwise it is the device type id.
            groupJson.addProperty("device", group.getType());
            groupJson.addProperty("version", group.getDataVersion());

            List<Long> deviceIds = new ArrayList<>(group.devices.size());
            for (Device device : group.devices) {
                deviceIds.add(device.getId());
            }

            groupJson.add("modules", context.serialize(deviceIds));
            groupJson.add("smd_info", smd_info);

            JsonObject entityJson = new JsonObject();
            entityJson.add("group", groupJson);
            return entityJson;
        }

        @Override
        public Group deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject groupJson = readWrappedJsonObject(json, "group");
            if (groupJson != null) {
                // Devices.createGroup picks the concrete Group subclass from the "device" number
                // that serialize writes.
                Group group = Devices.createGroup(readInt(groupJson, "device"));
                group.setId(readLong(groupJson, "id"));
                // setName throws IllegalArgumentException for a name over the byte limit, which
                // ends deserialization.
                group.setName(readString(groupJson, "name"));
                group.setDataVersion(readInt(groupJson, "version"));

                // Member ids the provider cannot resolve are logged and skipped, so the group can
                // end up with fewer devices than the JSON lists.
                for (long id : readLongArray(groupJson, "modules", context)) {
                    Device device = provider.getDevice(id);
                    if (device != null) {
                        group.addDevice(device);
                    } else {
                        Log.e(String.format(Locale.US, "Unknown device %d (skipped)", id));
                    }
                }

                JsonObject smd_info = readJsonObject(groupJson, "smd_info");
                // Without "smd_info" the metadata fields keep the new group's defaults; with it,
                // the IEEE address is also set to 0.
                if (smd_info != null) {
                    group.setGroupId(readInt(smd_info, "group"));
                    group.setGroupType(readInt(smd_info, "group-type"));
                    group.setHidden(readBoolean(smd_info, "hidden"));
                    group.setDisabledInUi(readBoolean(smd_info, "disabled"));
                    group.setSmdVersion(readInt(smd_info, "smd_version"));
                    group.setIeeeAddress(0);
                }
                return group;
            }
            return null;
        }
    }
}
