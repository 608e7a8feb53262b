/*
 * Base for entities that hold an ordered list of actions, serialized under the JSON key
 * "entities". Actions are added one at a time, with null ones logged and skipped. consume replaces
 * the list with copies made by each action's copy method, so consume does not share action objects
 * between the two containers.
 */
package com.veltanix.smarthome.commons.models;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ActionContainer extends Entity {
    /**
     * Read only by isMaximumActionsReached, which reports true once the list holds 128 or more
     * actions.
     */
    public static final int MAX_ACTIONS = 128;

    @SerializedName("entities")
    protected List<IAction> actions = new ArrayList<>();

    protected ActionContainer() {}

    public void addAction(IAction action) {
        if (action != null) {
            this.actions.add(action);
        } else {
            Log.e("Attempt to add null-action to " + this);
        }
    }

    public void addActions(Collection<IAction> actions) {
        for (IAction action : actions) {
            addAction(action);
        }
    }

    /**
     * Keeps the given list itself, so later adds and removes also change the caller's list.
     */
    public void setActions(List<IAction> actions) {
        this.actions = actions;
    }

    public void removeAction(IAction action) {
        this.actions.remove(action);
    }

    public List<IAction> getActions() {
        return actions;
    }

    /**
     * Matches by reference, not equals, so an equal copy of a stored action yields -1.
     */
    public int getIndexOfAction(IAction action) {
        for (int i = 0; i < actions.size(); i++) {
            if (action == actions.get(i)) {
                return i;
            }
        }

        return -1;
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    public boolean isMaximumActionsReached() {
        return actions.size() >= MAX_ACTIONS;
    }

    public boolean uses(Entity entity) {
        return !findActionUsages(entity).isEmpty();
    }

    /**
     * Compares entity ids only, so a copy of the entity with the same id still counts as a use;
     * actions that are not EntityActions never match.
     */
    public List<IAction> findActionUsages(Entity entity) {
        List<IAction> usages = new ArrayList<>();
        for (IAction action : actions) {
            if (action instanceof EntityAction && ((EntityAction) action).getEntity().getId() == entity.getId()) {
                usages.add(action);
            }
        }
        return usages;
    }

    @Override
    public void consume(Entity entity) {
        super.consume(entity);

        if (entity instanceof ActionContainer) {
            ActionContainer container = (ActionContainer) entity;
            setActions(copy(container.getActions()));
        }
    }

    private List<IAction> copy(List<IAction> actions) {
        List<IAction> result = new ArrayList<>(actions.size());

        for (IAction action : actions) {
            result.add(action.copy());
        }

        return result;
    }

    @Override
    public boolean isEqualTo(Object obj) {
        if (!(obj instanceof ActionContainer)) return false;

        ActionContainer container = (ActionContainer) obj;

        // List equality compares the actions pairwise, in order, using their equals.
        return actions.equals(container.actions)
                && super.isEqualTo(container);
    }
}
