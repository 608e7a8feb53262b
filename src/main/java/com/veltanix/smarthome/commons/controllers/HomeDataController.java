/*
 * Loads one home's entities from the database tables and writes gateway events back, with every
 * table call scoped by the homeId given at construction. Reads build a full object graph by
 * recursion: an area's member ids are resolved through getEntity, so member groups arrive with
 * their devices, scenes and rules arrive with their actions, and zones hold fully loaded areas.
 * Writes go through an EntityVisitor that sends each entity kind to its own table. Creating an
 * entity writes its row, then its states, then its members or actions through the update path.
 * Events are dispatched by type in handle(Object).
 */
package com.veltanix.smarthome.commons.controllers;

import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.ActionContainer;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.EntityRange;
import com.veltanix.smarthome.commons.models.EntityVisitor;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.parsers.events.CreateEvent;
import com.veltanix.smarthome.commons.parsers.events.DeleteEvent;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the stored entities of one home. Entities are read complete: with their
 * states, members and actions.
 */
public class HomeDataController implements EntityProvider {

    /**
     * Every table call below passes homeId, so this controller reads and writes only rows keyed to
     * that home.
     */
    private final Database db;
    private final long homeId;

    public HomeDataController(Database db, long homeId) {
        this.db = db;
        this.homeId = homeId;
    }

    public Database getDB() {
        return db;
    }

    // Reading

    @Override
    public Entity getEntity(long id) {
        // Any id outside the group, area, zone, scene and rule ranges is looked up as a device, so
        // an unknown id ends in the device table and its null check.
        switch (EntityRange.rangeOf(id)) {
            case GROUP:
                return getGroup(id);
            case AREA:
                return getArea(id);
            case ZONE:
                return getZone(id);
            case SCENE:
                return getScene(id);
            case RULE:
                return getRule(id);
            default:
                return getDevice(id);
        }
    }

    @Override
    public Device getDevice(long id) {
        // Only states are attached here; unlike getDevices, this method does not set the device's
        // area.
        Device device = db.getDeviceTable().getDevice(homeId, id);
        if (device != null) {
            loadStates(device);
        }
        return device;
    }

    @Override
    public Group getGroup(long id) {
        Group group = db.getGroupTable().getGroup(homeId, id);
        if (group != null) {
            loadGroup(group);
        }
        return group;
    }

    /**
     * @return the group with its devices and the area it is in
     */
    public Group getGroupWithArea(long id) {
        // getGroup first loads the group's devices. The area holding the group is then loaded with
        // all its members before it is attached.
        Group group = getGroup(id);
        if (group != null) {
            Area area = db.getAreaTable().getAreaOfMember(homeId, id);
            if (area != null) {
                loadArea(area);
                group.setArea(area);
            }
        }
        return group;
    }

    /**
     * @return the area with all its members, hidden ones included
     */
    @Override
    public Area getArea(long id) {
        return getAreaWithAllEntities(id);
    }

    /**
     * Differs from getAreaWithAllEntities only in reading member ids through getMembers rather
     * than getAllMembers; each id still goes through getEntity.
     */
    public Area getAreaWithEntities(long id) {
        Area area = db.getAreaTable().getArea(homeId, id);
        if (area != null) {
            for (long memberId : db.getMemberTable().getMembers(homeId, id)) {
                addMember(area, memberId);
            }
        }
        return area;
    }

    public Area getAreaWithAllEntities(long id) {
        Area area = db.getAreaTable().getArea(homeId, id);
        if (area != null) {
            loadArea(area);
        }
        return area;
    }

    public Zone getZone(long id) {
        Zone zone = db.getZoneTable().getZone(homeId, id);
        if (zone != null) {
            loadZone(zone);
        }
        return zone;
    }

    /**
     * @return the first zone of the home, with its areas, or null when the home has none
     */
    public Zone getDefaultZone() {
        List<Zone> zones = db.getZoneTable().getZones(homeId);
        if (zones.isEmpty()) {
            return null;
        }
        // Which zone is first depends on the order getZones returns.
        Zone zone = zones.get(0);
        loadZone(zone);
        return zone;
    }

    public List<Entity> getDevices() {
        List<Entity> devices = new ArrayList<>();
        // The area set on each device is not passed through loadArea, so it carries no members of
        // its own.
        for (Device device : db.getDeviceTable().getDevices(homeId)) {
            loadStates(device);
            // Null for a device in no area, which the rule screens leave out.
            device.setArea(db.getAreaTable().getAreaOfMember(homeId, device.getId()));
            devices.add(device);
        }
        return devices;
    }

    /**
     * @return the devices of the security system; the security module is not one of them
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getSecurityDevices() {
        List<T> devices = new ArrayList<>();
        // Built from getDevices, so each result already has its states and area. T is picked by
        // the caller and the cast is unchecked; each element is only known to be a SecurityDevice.
        for (Entity device : getDevices()) {
            if (device instanceof SecurityDevice) {
                devices.add((T) device);
            }
        }
        return devices;
    }

    public List<Group> getGroups() {
        return loadGroups(db.getGroupTable().getGroups(homeId));
    }

    /**
     * @return the groups that are in no area
     */
    public List<Group> getGhostGroups() {
        return loadGroups(db.getGroupTable().getGhostGroups(homeId));
    }

    public int getGroupCount() {
        return db.getGroupTable().getGroupCount(homeId);
    }

    public List<Area> getAreas() {
        List<Area> areas = db.getAreaTable().getAreas(homeId);
        for (Area area : areas) {
            loadArea(area);
        }
        return areas;
    }

    /**
     * @return the areas of the home that are not in the given zone
     */
    public List<Area> getGhostAreas(long zoneId) {
        // Example: the zone lists members 3 and 5 and the home has areas 3, 5 and 8, so only area
        // 8 is loaded and returned.
        List<Long> zoneMembers = db.getMemberTable().getAllMembers(homeId, zoneId);
        List<Area> ghostAreas = new ArrayList<>();
        for (Area area : db.getAreaTable().getAreas(homeId)) {
            if (!zoneMembers.contains(area.getId())) {
                loadArea(area);
                ghostAreas.add(area);
            }
        }
        return ghostAreas;
    }

    public List<Area> getSecurityAreas() {
        List<Area> securityAreas = new ArrayList<>();
        // Every area is fully loaded with its members before the filter on group id is applied.
        for (Area area : getAreas()) {
            if (area.getGroupId() == SecuritySystem.SECURITY_GROUP_ID) {
                securityAreas.add(area);
            }
        }
        return securityAreas;
    }

    public int getAreaCount() {
        return db.getAreaTable().getAreaCount(homeId);
    }

    /**
     * @return the visible scenes
     */
    public List<Scene> getScenes() {
        return loadActionContainers(db.getSceneTable().getVisibleScenes(homeId));
    }

    public List<Scene> getSecurityScenes() {
        return loadActionContainers(db.getSceneTable().getSecurityScenes(homeId));
    }

    /**
     * @return the visible rules
     */
    public List<Rule> getRules() {
        return loadActionContainers(db.getRuleTable().getVisibleRules(homeId));
    }

    public List<Rule> getAllRules() {
        return loadActionContainers(db.getRuleTable().getRules(homeId));
    }

    public List<Rule> getSecurityRules() {
        return loadActionContainers(db.getRuleTable().getSecurityRules(homeId));
    }

    /**
     * @return the highest smd version of the security scenes and rules, 0 without any
     */
    public int getSecuritySystemVersion() {
        // Example: security scenes at versions 2 and 5 and one rule at 3 give 5. With no scenes or
        // rules the result stays 0.
        int version = 0;
        for (Scene scene : getSecurityScenes()) {
            version = Math.max(version, scene.getSmdVersion());
        }
        for (Rule rule : getSecurityRules()) {
            version = Math.max(version, rule.getSmdVersion());
        }
        return version;
    }

    /**
     * @return true when a rule of the home runs on a timer
     */
    public boolean hasTimers() {
        // Scans getAllRules rather than the visible list, loading each rule with its actions. It
        // returns at the first rule with a non-empty timer list, and returns false when the home
        // has no rules.
        for (Rule rule : getAllRules()) {
            if (!rule.getTimers().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private Scene getScene(long id) {
        Scene scene = db.getSceneTable().getScene(homeId, id);
        if (scene != null) {
            loadActionContainer(scene);
        }
        return scene;
    }

    private Rule getRule(long id) {
        Rule rule = db.getRuleTable().getRule(homeId, id);
        if (rule != null) {
            loadActionContainer(rule);
        }
        return rule;
    }

    private void loadStates(Entity entity) {
        // Replaces the entity's state map with what the table holds for that id.
        entity.setStates(db.getStateTable().get(homeId, entity.getId()));
    }

    private void loadGroup(Group group) {
        loadStates(group);
        // Each member id is looked up in the device table; ids with no device row are skipped, so
        // only devices end up in the group.
        for (long deviceId : db.getMemberTable().getAllMembers(homeId, group.getId())) {
            Device device = getDevice(deviceId);
            if (device != null) {
                group.addDevice(device);
            }
        }
    }

    private List<Group> loadGroups(List<Group> groups) {
        for (Group group : groups) {
            loadGroup(group);
        }
        return groups;
    }

    private void loadArea(Area area) {
        // getEntity recurses by id range: a member group brings its devices, a member scene or
        // rule brings its actions, and a member area loads its own members.
        for (long memberId : db.getMemberTable().getAllMembers(homeId, area.getId())) {
            addMember(area, memberId);
        }
    }

    private void addMember(Area area, long memberId) {
        Entity member = getEntity(memberId);
        if (member != null) {
            area.add(member);
        }
    }

    private void loadZone(Zone zone) {
        // Each member id of a zone is read as an area; ids with no area row are dropped.
        for (long areaId : db.getMemberTable().getAllMembers(homeId, zone.getId())) {
            Area area = getAreaWithAllEntities(areaId);
            if (area != null) {
                zone.addArea(area);
            }
        }
    }

    private void loadActionContainer(ActionContainer container) {
        loadStates(container);
        // The container itself is passed so the action table can select the actions that belong to
        // it.
        container.setActions(db.getActionTable().get(homeId, container));
        // Posted once it is complete, so views that observe it later are filled.
        container.notifyDataChanged();
    }

    private <T extends ActionContainer> List<T> loadActionContainers(List<T> containers) {
        for (T container : containers) {
            loadActionContainer(container);
        }
        return containers;
    }

    // Writing

    /**
     * Writes the entity's own rows; its members and actions are written by updateEntityStub, after
     * the entities they refer to have their stubs.
     */
    public void createEntityStub(Entity entity) {
        // Only the entity's own row is written here. createEntityStates and then updateEntityStub
        // must follow, as handle does for a CreateEvent.
        entity.accept(new EntityVisitor() {
            @Override
            public void visit(Device device) {
                db.getDeviceTable().create(homeId, device);
            }

            @Override
            public void visit(Group group) {
                db.getGroupTable().create(homeId, group);
            }

            @Override
            public void visit(Rule rule) {
                db.getRuleTable().create(homeId, rule);
            }

            @Override
            public void visit(Scene scene) {
                db.getSceneTable().create(homeId, scene);
            }

            @Override
            public void visit(Zone zone) {
                db.getZoneTable().createZone(homeId, zone);
            }

            @Override
            public void visit(Area area) {
                db.getAreaTable().createArea(homeId, area);
            }
        });
    }

    public void createEntityStates(Entity entity) {
        Map<Integer, Long> states = entity.getStates();
        // One row per function key. Example: states {0:1, 3:255} write two rows; an empty map
        // writes nothing.
        for (int function : states.keySet()) {
            db.getStateTable().create(homeId, entity.getId(), function, states.get(function));
        }
    }

    /**
     * Rewrites the entity's rows together with its members or actions.
     */
    public void updateEntityStub(Entity entity) {
        entity.accept(new EntityVisitor() {
            @Override
            public void visit(Device device) {
                // A device has no members or actions, so only its row is rewritten.
                db.getDeviceTable().update(homeId, device);
            }

            @Override
            public void visit(Group group) {
                db.getGroupTable().update(homeId, group);
                // Old member rows are deleted before the current devices are written, so the
                // stored membership matches getDevices exactly. An empty device list leaves the
                // group with no members.
                db.getMemberTable().delete(homeId, group.getId());
                for (Device device : group.getDevices()) {
                    db.getMemberTable().create(homeId, device, group);
                }
            }

            @Override
            public void visit(Rule rule) {
                db.getRuleTable().update(homeId, rule);
                updateActions(rule);
            }

            @Override
            public void visit(Scene scene) {
                db.getSceneTable().update(homeId, scene);
                updateActions(scene);
            }

            @Override
            public void visit(Zone zone) {
                db.getZoneTable().update(homeId, zone);
                // Same delete-then-recreate as for groups, with the zone's areas as members.
                db.getMemberTable().delete(homeId, zone.getId());
                for (Area area : zone.getAreas()) {
                    db.getMemberTable().create(homeId, area, zone);
                }
            }

            @Override
            public void visit(Area area) {
                db.getAreaTable().update(homeId, area);
                // Area members may be of any entity kind; each is stored against this area.
                db.getMemberTable().delete(homeId, area.getId());
                for (Entity member : area.getEntities()) {
                    db.getMemberTable().create(homeId, member, area);
                }
            }
        });
    }

    private void updateActions(ActionContainer container) {
        // Deleting first means removed or reordered actions leave no stale rows. Each action is
        // stored with its list index, so three actions get positions 0, 1 and 2.
        db.getActionTable().delete(homeId, container);
        List<IAction> actions = container.getActions();
        for (int i = 0; i < actions.size(); i++) {
            db.getActionTable().create(homeId, container, actions.get(i), i);
        }
    }

    public void updateHomeVersion(Version version, long magicNumber) {
        // The table takes magicNumber before version, the reverse of this method's parameters.
        db.getHomeTable().update(homeId, magicNumber, version);
    }

    /**
     * Stores an event received from the gateway (see EventFactory).
     */
    public void handle(Object event) {
        if (event instanceof StateUpdateEvent) {
            handle((StateUpdateEvent) event);
        } else if (event instanceof UpdateEvent) {
            handle((UpdateEvent) event);
        } else if (event instanceof CreateEvent) {
            // Stub, states and members are written in that order, so the entity's row exists
            // before updateEntityStub rewrites it and adds its members or actions.
            Entity entity = ((CreateEvent) event).getEntity();
            createEntityStub(entity);
            createEntityStates(entity);
            updateEntityStub(entity);
        } else if (event instanceof DeleteEvent) {
            // Deletion goes by id through the entity table alone, with no per-kind dispatch.
            db.getEntityTable().delete(homeId, ((DeleteEvent) event).getId());
        }
    }

    /**
     * Stores the states in function order, f0 first, with their state version.
     */
    public void handle(StateUpdateEvent event) {
        List<Long> states = event.getStates();
        // The list index is the function number. Example: [10, null, 7] writes f0=10 and f2=7 and
        // leaves f1 unchanged.
        for (int function = 0; function < states.size(); function++) {
            Long value = states.get(function);
            if (value != null) {
                db.getStateTable().create(homeId, event.getId(), function, value);
            }
        }
        // The state version is written even when every value was null.
        db.getEntityTable().updateStateVersion(homeId, event.getId(), event.getVersion());
    }

    public void handle(UpdateEvent event) {
        // Rewrites the entity's rows and replaces its members or actions; its states are not
        // touched.
        updateEntityStub(event.getEntity());
    }
}
