/*
 * Gathers one home's security setup: a security module, its devices, and the areas, scenes and
 * rules that link them, each held in a list the caller supplies. The Builder checks the mandatory
 * parts, generates any missing walkout scene, area or rules through SecuritySystemFactory, and
 * passes the lists to a new instance. Typed add and remove overloads route entities to the
 * matching list, and getters search those lists by class or group type. equals compares scenes,
 * rules and areas with pairs of comparators and logs the differences. isComplete uses it to test
 * the system against a reference built from it, and isFuturistic checks smd versions against a
 * per-group-type table.
 */
package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.NotificationFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Differences;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecuritySystem extends SimpleObservable {

    public static final int MAXIMUM_REMOTES = 7;
    public static final int MAXIMUM_CONTACT_SENSORS = 9;
    public static final int MAXIMUM_MOTION_SENSORS = 9;
    public static final int MAXIMUM_AREAS = 1;
    public static final int MAXIMUM_SIRENS = 1;
    public static final int MAXIMUM_SCENES = 1;
    public static final int MAXIMUM_RULES = 21;
    /**
     * 7 remotes + 9 contact sensors + 9 motion sensors + 1 siren = 26.
     */
    public static final int MAXIMUM_DEVICES = MAXIMUM_REMOTES + MAXIMUM_CONTACT_SENSORS + MAXIMUM_MOTION_SENSORS + MAXIMUM_SIRENS;

    public static final int SECURITY_GROUP_ID = 240;
    /**
     * Read only through versionOf; the capacity of 22 matches the 22 entries put below.
     */
    private static final Map<Integer, Integer> VERSIONS = new HashMap<Integer, Integer>(22);

    // supported smd version per group type
    static {
        VERSIONS.put(1, 2);
        VERSIONS.put(2, 2);
        VERSIONS.put(3, 2);
        VERSIONS.put(4, 2);
        VERSIONS.put(5, 2);
        VERSIONS.put(6, 2);
        VERSIONS.put(9, 2);
        VERSIONS.put(12, 2);
        VERSIONS.put(13, 2);
        VERSIONS.put(14, 2);
        VERSIONS.put(15, 2);
        VERSIONS.put(16, 2);
        VERSIONS.put(17, 2);
        VERSIONS.put(18, 2);
        VERSIONS.put(19, 2);
        VERSIONS.put(20, 2);
        VERSIONS.put(21, 2);
        VERSIONS.put(22, 2);
        VERSIONS.put(23, 2);
        VERSIONS.put(24, 2);
        VERSIONS.put(25, 2);
        VERSIONS.put(128, 2);
    }

    /**
     * Used in pairs with Collections.diff in equals. The first of each pair matches entities by id
     * for areas, or by group id and group type for rules and scenes; the second compares their
     * content.
     */
    public static final Comparator<Area> AREA_IDENTITY = createIdentityComparator();
    public static final Comparator<Area> AREA_EQUALITY = createAreaEqualityComparator();

    public static final Comparator<Rule> RULE_IDENTITY = createGroupTypeComparator();
    public static final Comparator<Rule> RULE_EQUALITY = createRuleEqualityComparator();

    public static final Comparator<Scene> SCENE_IDENTITY = createGroupTypeComparator();
    public static final Comparator<Scene> SCENE_EQUALITY = createSceneEqualityComparator();

    public static final int WALKOUT_TIME = 85;
    /**
     * Evaluates to 128, a group type listed in VERSIONS; getWalkoutScene looks up the scene with
     * this type.
     */
    public static final int WALKOUT_SCENE_TYPE = (Byte.MAX_VALUE + 1);

    private long homeId;
    private SecurityModule securityModule;
    private List<Entity> devices;
    private List<Area> areas;
    private List<Scene> scenes;
    private List<Rule> rules;

    static int versionOf(int groupType) {
        // Types 1 and 128 give 2 from the table, unlisted type 7 (still within 0..255) gives -1,
        // and type 300 gives Integer.MAX_VALUE.
        if (VERSIONS.containsKey(groupType)) return VERSIONS.get(groupType);
        if (0 <= groupType && groupType < 256) return - 1;
        else return Integer.MAX_VALUE;
    }

    public boolean isDisarmed() {
        return securityModule.isDisarmed();
    }

    public boolean isComplete() {
        // The result rests on equals below, so only scenes, rules and areas decide it, not devices
        // or home id.
        return this.equals(SecuritySystemFactory.createReferenceSystem(this));
    }

    public boolean isFuturistic() {
        // A scene or rule counts when its smd version exceeds versionOf its group type. Version 3
        // on type 1 exceeds 2, any non-negative version on type 7 exceeds -1, and no int exceeds
        // the value for type 300.
        for (Entity entity : scenes)
            if (entity.getSmdVersion() > versionOf(entity.getGroupType())) return true;
        for (Entity entity : rules)
            if (entity.getSmdVersion() > versionOf(entity.getGroupType())) return true;
        return false;
    }

    public <T extends Device> boolean containsDevices(Class<T> deviceType) {
        return !getDevices(deviceType).isEmpty();
    }

    public boolean isSilent() {
        Siren siren = getDevice(Siren.class);
        // The alarm rule is the one with group type 3. The system is silent when that rule lacks
        // the siren's activate-alarm action, tested through List.contains and so through
        // Action.equals. A missing siren or rule gives false.
        Rule alarm = getRule(3);
        if (siren != null && alarm != null) {
            Action action = siren.actions().activateAlarm();
            return ! alarm.getActions().contains(action);
        }
        else return false;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setSecurityModule(SecurityModule securityModule) {
        this.securityModule = securityModule;
    }

    public void setDevices(List<Entity> devices) {
        this.devices = devices;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }

    public void setRule(int groupType, Rule rule) {
        // Removes whatever rule has this group type, if any, and appends the new one at the end,
        // so list order changes; the new rule's own group type is not checked against the
        // argument.
        Rule currentRule = getRule(groupType);
        this.rules.remove(currentRule);
        this.rules.add(rule);
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void add(Entity EntityObject) {
        // The first matching type test wins, so SecurityModule is caught before the broader Device
        // branch; unknown types are only logged.
        if (EntityObject instanceof Area) add((Area) EntityObject);
        else if (EntityObject instanceof SecurityModule) add((SecurityModule) EntityObject);
        else if (EntityObject instanceof Device) add((Device) EntityObject);
        else if (EntityObject instanceof Scene) add((Scene) EntityObject);
        else if (EntityObject instanceof Rule) add((Rule) EntityObject);
        else Log.e("SecuritySystem cannot add " + EntityObject);
    }

    public void add(Area area) {
        areas.add(area);
    }

    public void add(SecurityModule module) {
        // The module is set only through setSecurityModule, so this overload stores nothing.
        Log.w("Use securitySystem.setSecurityModule(securityModule) instead!");
    }

    public void add(Device device) {
        devices.add(device);
    }

    public void add(Scene scene) {
        scenes.add(scene);
    }

    public void add(Rule rule) {
        rules.add(rule);
    }

    public void addAll(Collection<? extends Entity> collection) {
        // Passing one of this system's own lists is refused because add would append to the list
        // being iterated, which for an ArrayList throws ConcurrentModificationException.
        if (! (collection == devices || collection == areas || collection == scenes || collection == rules))
            for (Entity groupObject : collection) add(groupObject);
        else throw new UnsupportedOperationException("Cannot add a list to itself!");
    }

    public void remove(Entity EntityObject) {
        if (EntityObject instanceof Area) remove((Area) EntityObject);
        else if (EntityObject instanceof SecurityModule) remove((SecurityModule) EntityObject);
        else if (EntityObject instanceof Device) remove((Device) EntityObject);
        else if (EntityObject instanceof Scene) remove((Scene) EntityObject);
        else if (EntityObject instanceof Rule) remove((Rule) EntityObject);
        else Log.e("SecuritySystem cannot remove " + EntityObject);
    }

    public void remove(Area area) {
        areas.remove(area);
    }

    public void remove(SecurityModule securityModule) {
        Log.w("SecuritySystem cannot remove " + securityModule);
    }

    public void remove(Device device) {
        devices.remove(device);
    }

    public void remove(Scene scene) {
        scenes.remove(scene);
    }

    public void remove(Rule rule) {
        rules.remove(rule);
    }

    public void removeAll(Collection<? extends Entity> collection) {
        // An own list is cleared directly, since removing while iterating would fail the same way;
        // any other collection goes through remove(Entity) one element at a time.
        if (collection == devices || collection == areas || collection == scenes || collection == rules)
            collection.clear();
        else
            for (Entity groupObject : collection) remove(groupObject);
    }

    public long getHomeId() {
        return homeId;
    }

    public SecurityModule getSecurityModule() {
        return securityModule;
    }

    public Area getArea() {
        return areas.isEmpty() ? null : areas.iterator().next();
    }

    public List<Area> getAreas() {
        return areas;
    }

    public <T> T getDevice(Class<T> deviceType) {
        return Collections.find(devices, deviceType);
    }

    public List<Entity> getDevices() {
        return devices;
    }
    
    public <T extends Device> List<T> getDevices(Class<T> deviceType) {
        return Collections.findAll(devices, deviceType);
    }

    public Rule getRule(int groupType) {
        // Linear scan returning the first rule with that group type, or null; setRule and isSilent
        // rely on this lookup.
        for (Rule rule : rules) if (rule.getGroupType() == groupType) return rule;
        return null;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public Scene getWalkoutScene() {
        return getScene(WALKOUT_SCENE_TYPE);
    }

    public Scene getScene(int groupType) {
        for (Scene scene : scenes) if (scene.getGroupType() == groupType) return scene;
        return null;
    }

    public List<Scene> getScenes() {
        return scenes;
    }
    
    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) return true;
        if (o instanceof SecuritySystem == false) return false;

        SecuritySystem securitySystem = (SecuritySystem) o;
        
        // Only the other system's walkout scene (group type 128) is set against all of this
        // system's scenes, so the other side's extra scenes are ignored.
        Scene scene = securitySystem.getWalkoutScene();
        List<Scene> otherScenes = scene == null ? java.util.Collections.<Scene>emptyList() : java.util.Collections.singletonList(scene);
        Differences scenesDifferences = Collections.diff(this.getScenes(), otherScenes, SCENE_IDENTITY, SCENE_EQUALITY);
        List<Rule> otherRules = securitySystem.getRules();
        Differences rulesDifferences = Collections.diff(this.getRules(), otherRules, RULE_IDENTITY, RULE_EQUALITY);
        Area area = securitySystem.getArea();
        Area ourArea = this.getArea();
        // Copies this system's area id onto the other system's first area before the diff, so ids
        // never cause a mismatch; this changes the argument's area.
        if (area != null && ourArea != null) area.setId(ourArea.getId());
        List<Area> otherAreas = area == null ? java.util.Collections.<Area>emptyList() : java.util.Collections.singletonList(area);
        Differences areasDifferences = Collections.diff(this.getAreas(), otherAreas, AREA_IDENTITY, AREA_EQUALITY);
        scenesDifferences.log("scenes", Log.Category.SECURITY);
        rulesDifferences.log("rules", Log.Category.SECURITY);
        areasDifferences.log("areas", Log.Category.SECURITY);
        
        // Equal only when scenes, rules and areas all show no difference; devices, module and home
        // id play no part.
        return scenesDifferences.isEmpty() && rulesDifferences.isEmpty() && areasDifferences.isEmpty();
    }
    
    private static <T extends Entity> Comparator<T> createIdentityComparator() {
        return new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Returns the id difference narrowed to int; equals reaches it only through
                // Collections.diff.
                return (int) (o1.getId() - o2.getId());
            }
        };
    }

    private static <T extends Entity> Comparator<T> createGroupTypeComparator() {
        return new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                int groupIdDelta = o1.getGroupId() - o2.getGroupId();
                int groupTypeDelta = o1.getGroupType() - o2.getGroupType();
                // Not an ordering: the result is 0 only when group id and group type both match,
                // otherwise 1. For example, group 5 type 3 against group 5 type 4 gives 1.
                return groupIdDelta == 0 && groupTypeDelta == 0 ? 0 : 1;
            }
        };
    }

    private static Comparator<Scene> createSceneEqualityComparator() {
        return new Comparator<Scene>() {
            @Override
            public int compare(Scene o1, Scene o2) {
                // Same 0-or-1 form over smd version, group id, group type and actions; List.equals
                // makes action order matter.
                return o1.getSmdVersion() == o2.getSmdVersion() &&
                       o1.getGroupId() == o2.getGroupId() &&
                       o1.getGroupType() == o2.getGroupType() &&
                       o1.getActions().equals(o2.getActions()) ? 0 : 1;
            }
        };
    }

    private static Comparator<Rule> createRuleEqualityComparator() {
        return new Comparator<Rule>() {
            @Override
            public int compare(Rule o1, Rule o2) {
                // Adds the active flag and the condition tree to the scene checks, so two rules
                // alike except that one is inactive give 1.
                return o1.getSmdVersion() == o2.getSmdVersion() &&
                       o1.getGroupId() == o2.getGroupId() &&
                       o1.getGroupType() == o2.getGroupType() &&
                       o1.isActive() == o2.isActive() &&
                       o1.getConditionTree().equals(o2.getConditionTree()) &&
                       o1.getActions().equals(o2.getActions()) ? 0 : 1;
            }
        };
    }

    private static Comparator<Area> createAreaEqualityComparator() {
        return new Comparator<Area>() {
            @Override
            public int compare(Area o1, Area o2) {
                // equals has already copied our id onto the other area, so in that path only the
                // entity lists decide.
                return o1.getId() == o2.getId() && o1.getEntities().equals(o2.getEntities()) ? 0 : 1;
            }
        };
    }

    /**
     * Lists handed in are stored by reference and filled in place by build when empty.
     */
    public static class Builder {

        private Long homeId;
        private SecurityModule module;
        private List<Entity> devices;
        private List<Area> areas;
        private List<Scene> scenes;
        private List<Rule> rules;
        private Long sceneId;
        private NotificationFactory notificationFactory;
        private boolean silent;

        public Builder setHomeId(Long homeId) {
            this.homeId = homeId;
            return this;
        }

        public Builder setModule(SecurityModule module) {
            this.module = module;
            return this;
        }

        public Builder setDevices(List<Entity> devices) {
            this.devices = devices;
            return this;
        }

        public Builder setAreas(List<Area> areas) {
            this.areas = areas;
            return this;
        }

        public Builder setSceneId(Long id) {
            this.sceneId = id;
            return this;
        }

        public Builder setScene(Scene scene) {
            this.scenes = new ArrayList<Scene>(1);
            scenes.add(scene);
            return this;
        }

        public Builder setScenes(List<Scene> scenes) {
            this.scenes = scenes;
            return this;
        }

        public Builder setRules(List<Rule> rules) {
            this.rules = rules;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setNotificationFactory(NotificationFactory notificationFactory) {
            this.notificationFactory = notificationFactory;
            return this;
        }

        /**
         * Logs and returns null when home id or module is missing, or when devices are null, empty
         * or contain no Siren.
         */
        public SecuritySystem build() {
            if (homeId == null || module == null
                    || devices == null || devices.isEmpty()
                    || Collections.contains(devices, Siren.class) == false) {
                Log.e("Cannot build SecuritySystem: Missing mandatory data!");
                return null;
            } else {
                if (notificationFactory == null) notificationFactory = new NotificationFactory();

                SecuritySystemFactory securitySystemFactory = new SecuritySystemFactory(notificationFactory);

                if (scenes == null) scenes = new ArrayList<Scene>(1);

                // An empty scene list gets a generated walkout scene whose id is sceneId, or 0
                // when none was set.
                if (scenes.isEmpty()) {
                    Scene scene = securitySystemFactory.createWalkoutScene(module, devices);
                    scene.setId(sceneId == null ? 0 : sceneId);
                    scenes.add(scene);
                }
                
                if (areas == null) areas = new ArrayList<Area>(1);
                
                if (areas.isEmpty()) {
                    Area area = securitySystemFactory.createArea(module, devices);
                    areas.add(area);
                }
                
                if (rules == null) rules = new ArrayList<Rule>(MAXIMUM_RULES);
                
                // An empty rule list is replaced by the factory's list rather than filled, and
                // rules are built against the first scene, whether supplied or generated, using
                // the silent flag.
                if (rules.isEmpty()) {
                    Scene walkoutScene = scenes.get(0);
                    rules = securitySystemFactory.createRules(module, devices, walkoutScene, silent);
                }

                // Builder fields keep what was generated, so a second build reuses those parts
                // instead of creating them again.
                SecuritySystem securitySystem = new SecuritySystem();

                securitySystem.setHomeId(homeId);
                securitySystem.setSecurityModule(module);
                securitySystem.setDevices(devices);
                securitySystem.setAreas(areas);
                securitySystem.setScenes(scenes);
                securitySystem.setRules(rules);

                return securitySystem;
            }
        }
    }
}
