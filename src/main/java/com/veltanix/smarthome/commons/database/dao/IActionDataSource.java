/*
 * Contract for storing one kind of action under a home and action container at a given index, and
 * for loading a container's actions keyed by index.
 */
package com.veltanix.smarthome.commons.database.dao;

import com.veltanix.smarthome.commons.models.ActionContainer;
import com.veltanix.smarthome.commons.models.actions.IAction;

import java.util.Map;

public interface IActionDataSource<T> {

    void create(
            long homeId,
            ActionContainer container,
            T type,
            int index
    );

    Map<Integer, IAction> get(long homeId, ActionContainer container);
}
