/*
 * Finds the objects that take part in forbidden loops starting from a rule's or scene's actions.
 * Each entry point copies the home's entities, builds an entity graph, applies retainReachable
 * from the start node, and groups the loops by island. An island holding several loops is illegal;
 * an island holding a single loop is illegal only when that loop's total delay is below one.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Loops {
    public static Set<Object> findLoops(Rule rule, Home home) {
        List<Entity> entities = new ArrayList<>(home.getEntities());

        // Removing and then adding makes the rule appear in the list, last; remove drops only the
        // first equal occurrence.
        entities.remove(rule);
        entities.add(rule);

        Node startNode = new Node(rule.actions().play());
        EntityGraph graph = new EntityGraph(entities);

        graph.retainReachable(startNode);

        return findIllegalObjects(graph, startNode);
    }

    public static Set<Object> findLoops(Scene scene, Home home) {
        List<Entity> entities = new ArrayList<>(home.getEntities());

        entities.remove(scene);
        entities.add(scene);

        Node startNode = new Node(scene.actions().play());
        EntityGraph graph = new EntityGraph(entities);

        graph.retainReachable(startNode);

        return findIllegalObjects(graph, startNode);
    }

    /**
     * Collects the wrapped objects of every node, from circuit and path alike, in each illegal
     * loop; an empty set means no illegal loop was found.
     */
    public static Set<Object> findIllegalObjects(EntityGraph graph, Node startNode) {
        Set<Set<Loop>> islands = graph.getLoopsGroupedByIsland(startNode);
        Set<Loop> illegalLoops = Loops.findIllegalLoops(islands);
        Set<Object> illegalObjects = new HashSet<>();

        for (Loop loop : illegalLoops) {
            for (Node node : loop.getNodes()) {
                illegalObjects.add(node.getObject());
            }
        }

        return illegalObjects;
    }

    private static Set<Loop> findIllegalLoops(Set<Set<Loop>> islands) {
        Set<Loop> loops = new HashSet<>();

        for (Set<Loop> island : islands) {
            if (island.size() > 1) {
                loops.addAll(island);
            } else if (island.size() == 1){
                Loop loop = island.iterator().next();

                // getDelay throws unless the loop holds its network. Edge delays of 0 and 0 total
                // 0 and mark the loop illegal, while any total of 1 or more lets it pass.
                if (loop.getDelay() < 1) {
                    loops.add(loop);
                }
            }
        }

        return loops;
    }
}
