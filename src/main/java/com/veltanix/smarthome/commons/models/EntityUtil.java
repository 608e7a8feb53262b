/*
 * Static helpers that turn entities into id lists or display text, falling back to the unknown
 * icon or unknown name string when the entity is null. The area name comes through an
 * EntityVisitor, so each entity kind decides whether an area applies.
 */
package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class EntityUtil {

    /**
     * Keeps the input order and adds one id per entity, duplicates included.
     */
    public static List<Long> createIdList(List<? extends Entity> entities) {
        List<Long> entityIds = new ArrayList<>();
        for (Entity entity : entities) {
            entityIds.add(entity.getId());
        }
        return entityIds;
    }

    public static int getIcon(Entity entity) {
        return entity == null
                ? R.drawable.icon_unknown
                : entity.getIcon();
    }

    public static String getName(Entity entity) {
        return entity == null
                ? Resources.getString(R.string.unknown)
                : entity.getName();
    }

    /**
     * Only devices and groups yield an area name. Other kinds, and a device or group without an
     * area, give null. The entity must not be null.
     */
    public static String getAreaName(Entity entity) {
        GetAreaName visitor = new GetAreaName();
        entity.accept(visitor);
        return visitor.getSubtitle();
    }

    private static class GetAreaName implements EntityVisitor {
        /**
         * Stays null unless a device or group visit sets it.
         */
        private String subtitle;

        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public void visit(Device device) {
            Area area = device.getArea();
            subtitle = area == null ? null : area.getName();
        }

        @Override
        public void visit(Group group) {
            Area area = group.getArea();
            subtitle = area == null ? null : area.getName();
        }

        @Override
        public void visit(Rule rule) {
            // Subtitle is not relevant
        }

        @Override
        public void visit(Scene scene) {
            // Subtitle is not relevant
        }

        @Override
        public void visit(Zone zone) {
            // Subtitle is not relevant
        }

        @Override
        public void visit(Area area) {
            // Subtitle is not relevant
        }
    }
}
