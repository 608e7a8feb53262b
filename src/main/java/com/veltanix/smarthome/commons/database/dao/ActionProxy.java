/*
 * Sends each action to the data source for its runtime type, and rebuilds a container's action
 * list from all the sources. It sorts the combined list by the integer key each source returns.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.commons.models.ActionContainer;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.actions.RandomDelay;
import com.veltanix.smarthome.commons.utils.Classes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActionProxy {

    /**
     * Maps action types to the source that stores them. Lookup tests keys in insertion order.
     */
    private Map<Class<? extends IAction>, IActionDataSource> map;

    private ActionDataSource actionDao;

    /**
     * Every source is queried in get. A later source overwrites an earlier one on a duplicate key.
     */
    private List<IActionDataSource> actionDaos;

    public ActionProxy(SQLiteDatabase db) {
        actionDao = new ActionDataSource(db);

        EntityActionDataSource entityDao = new EntityActionDataSource(db);
        // The group source is given the entity source to use for its own work.
        GroupActionDataSource groupDao = new GroupActionDataSource(db, entityDao);
        DelayDataSource delayDao = new DelayDataSource(db);
        NotificationDataSource notificationDao = new NotificationDataSource(db);

        actionDaos = new ArrayList<>();
        actionDaos.add(entityDao);
        actionDaos.add(groupDao);
        actionDaos.add(delayDao);
        actionDaos.add(notificationDao);

        // Insertion order matters: the first assignable class wins in getDataSource
        map = new LinkedHashMap<>();
        map.put(RandomDelay.class, delayDao);
        map.put(Delay.class, delayDao);
        map.put(Notification.class, notificationDao);
        map.put(GroupAction.class, groupDao);

        // Action is put last, so the more specific types listed above are tried before it.
        map.put(Action.class, entityDao);
    }

    public IActionDataSource getDataSource(IAction action) {
        for (Class<? extends IAction> key : map.keySet()) {
            if (Classes.isAssignableFrom(action, key)) {
                return map.get(key);
            }
        }
        return map.get(IAction.class);
    }

    public void create(long homeID, ActionContainer container, IAction action, int order) {
        getDataSource(action).create(homeID, container, action, order);
    }

    public List<IAction> get(long homeID, ActionContainer container) {
        // The TreeMap sorts by key. For example, entity {0:a, 2:c} plus delay {1:d} yields [a, d,
        // c].
        Map<Integer, IAction> orderedMap = new TreeMap<>();
        for (IActionDataSource dao : actionDaos) {
            orderedMap.putAll(dao.get(homeID, container));
        }
        return new ArrayList<>(orderedMap.values());
    }

    public void delete(long homeID, ActionContainer container) {
        // Removes only the Action rows. Notification rows reference Action with ON DELETE CASCADE,
        // so they go too where foreign keys are enforced.
        actionDao.delete(homeID, container);
    }
}
