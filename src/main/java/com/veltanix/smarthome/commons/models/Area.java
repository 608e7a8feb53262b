/*
 * Models a room that holds an ordered list of devices and groups, setting each member's area
 * back-reference when it is added and clearing it when it is removed. The add, addFirst and
 * removeMember overloads that take a plain Entity go through visitors, so Devices and Groups reach
 * the typed overloads while any other entity type is silently ignored. consume merges another area
 * into this one and keeps surviving member objects in place. The nested Adapter maps an area to
 * and from a JSON "room" object whose members are stored as ids and resolved through an
 * EntityProvider.
 */
package com.veltanix.smarthome.commons.models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Area extends Entity {
    /**
     * Index used by the addFirst overloads to put a member at the front.
     */
    private static final int FIRST_POSITION = 0;

    /**
     * The list order is the member order used by swapDevices, equalsAreaOrder and the JSON modules
     * array.
     */
    public List<Entity> entities = new ArrayList<>();
    private Zone zone;

    public Area() {
    }

    /**
     * Field initializers, including the visitors, run before this body, so consume starts from an
     * empty list, keeps nothing and adds a copy of each Device or Group member; the new area
     * shares no member objects with the source.
     */
    private Area(Area area) {
        consume(area);
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    @Override
    public void update(Version version) {
        updateData(version);
    }

    @Override
    public void updateData(Version version) {
        setDataVersion(version.getAreaDataVersion());
    }

    @Override
    public void updateState(Version version) {
        // There is no Area-state object.
        Log.e("Cannot update Area version: it does not have a state!");
    }

    /**
     * Double dispatch: entity.accept calls the visit overload for the entity's runtime type, and
     * only the Group and Device overloads change the list.
     */
    private final transient EntityVisitor ADD_ENTITY_VISITOR = new EntityVisitor() {
        @Override
        public void visit(Group group) {
            Area.this.add(group);
        }

        @Override
        public void visit(Device device) {
            Area.this.add(device);
        }

        @Override
        public void visit(Scene scene) {
            // No action. Scenes cannot be part of an area.
        }

        @Override
        public void visit(Rule rule) {
            // No action. Rules cannot be part of an area.
        }

        @Override
        public void visit(Area area) {
            // No action. Areas cannot be part of an area.
        }

        @Override
        public void visit(Zone zone) {
            // No action. Zones cannot be part of an area.
        }
    };

    private final transient EntityVisitor ADD_FIRST_ENTITY_VISITOR = new EntityVisitor() {
        @Override
        public void visit(Group group) {
            Area.this.addFirst(group);
        }

        @Override
        public void visit(Device device) {
            Area.this.addFirst(device);
        }

        @Override
        public void visit(Scene scene) {
            // No action. Scenes cannot be part of an area.
        }

        @Override
        public void visit(Rule rule) {
            // No action. Rules cannot be part of an area.
        }

        @Override
        public void visit(Area area) {
            // No action. Areas cannot be part of an area.
        }

        @Override
        public void visit(Zone zone) {
            // No action. Zones cannot be part of an area.
        }
    };

    /**
     * Use this when the static type is Entity; a Scene, Rule, Area or Zone passed here is dropped
     * without a log.
     */
    public void add(Entity entity) {
        entity.accept(ADD_ENTITY_VISITOR);
    }

    /**
     * There is no duplicate check, so adding a device that is already in the list lists it twice.
     */
    public void add(Device device) {
        entities.add(device);
        device.setArea(this);
    }

    public void add(Group group) {
        entities.add(group);
        group.setArea(this);
    }

    public void addFirst(Entity entity) {
        entity.accept(ADD_FIRST_ENTITY_VISITOR);
    }

    public void addFirst(Device device) {
        entities.add(FIRST_POSITION, device);
        device.setArea(this);
    }

    public void addFirst(Group group) {
        entities.add(FIRST_POSITION, group);
        group.setArea(this);
    }

    public void addAll(Collection<? extends Entity> entities) {
        for (Entity entity : entities) {
            add(entity);
        }
    }

    /**
     * Prepending a reversed copy keeps the original order at the front: [a, b, c] onto [x] gives
     * [c, x], then [b, c, x], then [a, b, c, x].
     */
    public void addFirst(Collection<? extends Entity> entities) {
        for (Entity entity : Collections.reversedCopyOf(entities)) {
            addFirst(entity);
        }
    }

    public boolean contains(Entity entity) {
        return entities.contains(entity);
    }

    private final transient EntityVisitor REMOVE_ENTITY_VISITOR = new EntityVisitor() {
        @Override
        public void visit(Group group) {
            Area.this.removeMember(group);
        }

        @Override
        public void visit(Device device) {
            Area.this.removeMember(device);
        }

        @Override
        public void visit(Scene scene) {
            // No action. Scenes cannot be part of an area.
        }

        @Override
        public void visit(Rule rule) {
            // No action. Rules cannot be part of an area.
        }

        @Override
        public void visit(Area area) {
            // No action. Areas cannot be part of an area.
        }

        @Override
        public void visit(Zone zone) {
            // No action. Zones cannot be part of an area.
        }
    };

    public void removeMember(Entity entity) {
        entity.accept(REMOVE_ENTITY_VISITOR);
    }

    /**
     * The back-reference is cleared even when the device was not in this list.
     */
    public void removeMember(Device device) {
        device.setArea(null);
        entities.remove(device);
    }

    public void removeMember(Group group) {
        group.setArea(null);
        entities.remove(group);
    }

    /**
     * Linear search by id; returns null when no member has that id.
     */
    public Entity getMember(long which) {
        for (Entity entity : entities) {
            if (entity.getId() == which) {
                return entity;
            }
        }

        return null;
    }

    /**
     * Swaps any two list positions, whether they hold devices or groups; Collections.swap throws
     * IndexOutOfBoundsException for an index outside the list.
     */
    public void swapDevices(int one, int two) {
        java.util.Collections.swap(entities, one, two);
    }

    @Override
    public int getIcon() {
        return R.drawable.tab_home_unselected;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Builds a fresh area through the copy constructor, so its members are copies too.
     */
    @Override
    public Area copy() {
        return new Area(this);
    }

    /**
     * Merges the source in four steps: drop members the source lacks, add copies of members only
     * the source has, reorder to the source's order, then let each kept member consume its
     * counterpart.
     */
    @Override
    public void consume(Entity entity) {
        super.consume(entity);

        if (entity instanceof Area) {
            Area area = (Area) entity;

            // retainAll and removeAll match by equals, so which members count as shared depends on
            // Entity.equals.
            entities.retainAll(area.getEntities());
            // The snapshot is taken before any additions, so only members that already existed are
            // consumed below; the new copies already match the source.
            final List<Entity> originalEntities = new ArrayList<>(entities);

            List<Entity> entitiesToAdd = new ArrayList<>(area.getEntities());
            entitiesToAdd.removeAll(entities);
            for (Entity addition : entitiesToAdd) {
                add(addition.copy());
            }

            final List<Entity> updated = area.getEntities();
            // Orders members by their index in the source list: with source [B, A, C] and this
            // list [A, B, C], the indices 1, 0 and 2 sort it to [B, A, C].
            Comparator<Entity> comparator = new Comparator<Entity>() {
                @Override
                public int compare(Entity one, Entity two) {
                    int oneIndex = updated.indexOf(one);
                    int twoIndex = updated.indexOf(two);

                    if (oneIndex < twoIndex) {
                        return -1;
                    } else if (oneIndex > twoIndex) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            };
            // Collections.sort is stable, so members with equal indices keep their relative order.
            java.util.Collections.sort(entities, comparator);

            // Members keep their identity and take on the source's field values, so outside
            // references to them stay valid.
            for (Entity entity2 : originalEntities) {
                int index = area.getEntities().indexOf(entity2);

                if (index != -1) {
                    entity2.consume(area.getEntities().get(index));
                }
            }
        }
    }

    /**
     * Checks only that both lists hold the same ids in the same positions; member contents are
     * ignored.
     */
    public boolean equalsAreaOrder(Area that) {
        if (entities.size() != that.entities.size()) {
            return false;
        }
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId() != that.entities.get(i).getId()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEqualTo(Object another) {
        if (another == this) {
            return true;
        } else if (!(another instanceof Area)) {
            return false;
        }

        Area get = (Area) another;

        // Unlike equalsAreaOrder, this compares every member's contents pairwise, in order, before
        // comparing the base fields.
        if (entities.size() != get.entities.size()) {
            return false;
        }

        for (int i = 0; i < entities.size(); i++) {
            if (!entities.get(i).isEqualTo(get.entities.get(i))) {
                return false;
            }
        }

        return super.isEqualTo(another);
    }

    /**
     * Serializes an area as {"room": {...}} and reads the same shape back, resolving member ids
     * through the provider given at construction.
     */
    public static class Adapter extends SimpleAdapter implements JsonSerializer<Area>, JsonDeserializer<Area> {
        private EntityProvider provider;

        public Adapter(EntityProvider provider) {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(Area src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject smdInfo = new JsonObject();
            smdInfo.addProperty("group", src.getGroupId());
            smdInfo.addProperty("group-type", src.getGroupType());
            smdInfo.addProperty("hidden", src.isHidden());
            smdInfo.addProperty("disabled", src.isDisabledInUi());
            smdInfo.addProperty("smd_version", src.getSmdVersion());

            JsonObject room = new JsonObject();
            if (!src.isTemporary()) {
                room.addProperty("id", src.getId());
            }
            room.addProperty("name", src.getName());
            room.addProperty("version", src.getDataVersion());

            // Members are written only as their ids, in list order; for example, device 7 followed
            // by group 12 gives "modules": [7, 12].
            List<Long> moduleIds = new ArrayList<>(src.entities.size());
            for (Entity moduleId : src.entities) {
                moduleIds.add(moduleId.getId());
            }
            room.add("modules", context.serialize(moduleIds));
            room.add("smd_info", smdInfo);

            JsonObject wrapper = new JsonObject();
            wrapper.add("room", room);
            return wrapper;
        }

        @Override
        public Area deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject room = readWrappedJsonObject(json, "room");
            // A missing room object yields null rather than an exception.
            if (room == null) return null;

            Area area = new Area();
            area.setId(readLong(room, "id"));
            area.setName(readString(room, "name"));
            area.setDataVersion(readInt(room, "version"));

            // Members are looked up by id, so the provider must already know them when this runs;
            // unknown ids are logged and skipped, and the rest keep their JSON order.
            long[] moduleIds = readLongArray(room, "modules", context);
            for (long moduleId : moduleIds) {
                Entity entity = provider.getEntity(moduleId);
                if (entity == null) {
                    Log.e(String.format(Locale.US, "Error Area %d: Unknown device %d (skipped)", 48, moduleId));
                } else {
                    // add goes through the visitor, so an id that resolves to anything other than
                    // a Device or Group is dropped.
                    area.add(entity);
                }
            }

            // smd_info is optional; without it those fields keep the values a new Area starts
            // with.
            JsonObject smdInfo = readJsonObject(room, "smd_info");
            if (smdInfo != null) {
                area.setGroupId(readInt(smdInfo, "group"));
                area.setGroupType(readInt(smdInfo, "group-type"));
                area.setHidden(readBoolean(smdInfo, "hidden"));
                area.setDisabledInUi(readBoolean(smdInfo, "disabled"));
                area.setSmdVersion(readInt(smdInfo, "smd_version"));
            }

            return area;
        }
    }
}
