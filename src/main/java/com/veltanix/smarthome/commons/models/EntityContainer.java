/*
 * Stores entities by id in a TreeMap, so iteration runs in ascending id order. Typed getters look
 * up an id and cast to the requested subtype, returning null for a missing id or a wrong type. It
 * also hands out free temporary ids. copy produces a new map that holds the same entity objects.
 */
package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Classes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EntityContainer implements Copyable, EntityProvider {

    private Map<Long, Entity> entities;

    public EntityContainer() {
        entities = new TreeMap<>();
    }

    protected EntityContainer(EntityContainer container) {
        // Copies the map structure only, so both containers share the same Entity instances.
        entities = new TreeMap<>(container.entities);
    }

    public boolean contains(Entity entity) {
        return containsKey(entity.getId());
    }

    public long getTemporaryId() {
        // Scans upward from 1 and returns the lowest unused temporary id, so with ids 1 and 2
        // taken it returns 3. Returns -1 once every temporary id is in use.
        for (long id = EntityRange.TEMPORARY.MIN; id < EntityRange.TEMPORARY.MAX; id++) {
            if (!containsKey(id)) {
                return id;
            }
        }
        return -1;
    }

    @Override
    public Entity getEntity(long id) {
        return entities.get(id);
    }

    public Zone getZone(long id) {
        return get(id, Zone.class);
    }

    @Override
    public Area getArea(long id) {
        return get(id, Area.class);
    }

    @Override
    public Device getDevice(long id) {
        return get(id, Device.class);
    }

    @Override
    public Group getGroup(long id) {
        return get(id, Group.class);
    }

    public Scene getScene(long id) {
        return get(id, Scene.class);
    }

    public Rule getRule(long id) {
        return get(id, Rule.class);
    }

    public <T extends Entity> T get(long id, Class<T> clazz) {
        Entity entity = getEntity(id);
        if (entity != null) {
            try {
                // A wrong type is printed as a stack trace and treated like a missing id, so the
                // method returns null.
                return clazz.cast(entity);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Collection<Entity> getEntities() {
        // Live view of the map's values; later put and remove calls show up in it.
        return entities.values();
    }

    public <T extends Entity> List<T> getEntities(Class<T> clazz) {
        // Raw list so matching entities can be added without a cast for each element.
        List result = new ArrayList();
        for (Entity entity : entities.values()) {
            if (Classes.isAssignableFrom(entity, clazz)) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Unknown ids are skipped, and duplicate ids collapse into one entry of the returned set.
     */
    public Set<Entity> getEntities(Collection<Long> ids) {
        Set<Entity> result = new HashSet<>();
        for (long id : ids) {
            Entity entity = entities.get(id);
            if (entity != null) {
                result.add(entity);
            }
        }
        return result;
    }

    public Set<Long> getEntityIds() {
        // Live key view, in ascending order.
        return entities.keySet();
    }

    public boolean containsKey(long id) {
        return entities.containsKey(id);
    }

    public void put(long id, Entity item) {
        entities.put(id, item);
    }

    public void remove(long id) {
        entities.remove(id);
    }

    /**
     * Removes in place every entity whose id appears in identifiers and keeps the rest in order.
     * The ids go into a set first so each lookup takes constant time.
     */
    public static <T extends Entity> void filter(List<T> entities, List<Long> identifiers) {
        Set<Long> identifierSet = new HashSet<>(identifiers);
        Iterator<T> entityIterator = entities.iterator();
        while (entityIterator.hasNext()) {
            long entityIdentifier = entityIterator.next().getId();
            if (identifierSet.contains(entityIdentifier)) {
                entityIterator.remove();
            }
        }
    }

    @Override
    public EntityContainer copy() {
        return new EntityContainer(this);
    }
}
