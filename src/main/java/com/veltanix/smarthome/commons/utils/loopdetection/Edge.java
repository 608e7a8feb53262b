package com.veltanix.smarthome.commons.utils.loopdetection;

import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.IAction;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Models the edge between an action and a following action. The edge holds the actions
 * that precede the target action in {@link #path}.
 */
class Edge {

    private List<IAction> path;

    Edge() {
        path = Collections.emptyList();
    }

    Edge(List<IAction> actions) {
        // The action list is copied, so later changes to the caller's list do not change this
        // edge.
        path = new LinkedList<>(actions);
    }

    List<IAction> getPath() {
        return path;
    }

    /**
     * @return the sum of all delays in the path
     */
    int getDelay() {
        int delay = 0;

        // Only Delay actions in the path count; other actions add nothing. An empty path sums to
        // 0.
        for (Delay action : com.veltanix.smarthome.commons.utils.Collections.findAll(path, Delay.class)) {
            delay += action.getDelay();
        }

        return delay;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
