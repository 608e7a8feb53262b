package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.models.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class containing model utility methods.
 */

public class Entities
{
    /**
     * Returns a list of identifiers from a list of entities.
     * @param entities Entities to return identifiers for.
     * @return List of identifiers from a list of entities.
     */

    public static List<Long> toIdList(List<? extends Entity> entities)
    {
        // Ids are kept in input order and duplicates are kept; an empty list yields an empty list
        // and a null list throws.
        List<Long> ids = new ArrayList<>();

        for(Entity entity : entities)
        {
            ids.add(entity.getId());
        }

        return ids;
    }
}
