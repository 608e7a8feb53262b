/*
 * Orders entities so that each one comes after the entities it references. Scenes and rules come
 * after the entities their actions and conditions point to, while areas come before their contents
 * and zones before their areas. The constructor builds one Node per entity id and then adds edges
 * through addConnections. sortNodes repeatedly takes out the nodes that have no remaining
 * references. Only references to entities in the input list count; any other target has no node
 * and is ignored.
 */
package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityRange;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class ReferenceGraph {

    /**
     * Maps ids back to entities after sorting. Entities that share an id collapse: the last one in
     * the list replaces earlier ones in both maps, so the result holds one entity per distinct id.
     * Example: a scene S whose action targets light L, given as [S, L], sorts to [L, S].
     */
    public static List<Entity> sort(List<Entity> entities) {
        Map<Long, Entity> mapping = new HashMap<>();
        for (Entity entity : entities) {
            mapping.put(entity.getId(), entity);
        }

        List<Entity> sorted = new ArrayList<>();
        List<Long> ids = new ReferenceGraph(entities).sortNodes();
        for (Long id : ids) {
            sorted.add(mapping.get(id));
        }

        return sorted;
    }

    private Map<Long, Node> nodes = new HashMap<>();

    /**
     * All nodes are created before any edge is added, so addConnections can find nodes for
     * entities that appear later in the list.
     */
    private ReferenceGraph(Collection<Entity> entities) {
        for (Entity entity : entities) {
            Node node = new Node(entity.getId());
            nodes.put(entity.getId(), node);
        }
        for (Entity entity : entities) {
            addConnections(entity);
        }
    }

    private List<Long> sortNodes() {
        List<Long> idList = new ArrayList<>();
        // Each pass removes every node that has no remaining references, then strips those nodes
        // from the rest. With a reference cycle, no node becomes empty, so one remaining node is
        // taken as independent to break the cycle.
        while(!nodes.isEmpty()) {
            // LinkedHashMap keeps the ids of one pass in the order this pass met them, and that
            // order is carried into the result.
            Map<Long, Node> independent = new LinkedHashMap<>();
            for (Map.Entry<Long, Node> entry : nodes.entrySet()) {
                if (entry.getValue().isEmpty()) {
                    independent.put(entry.getKey(), entry.getValue());
                }
            }
            if (independent.isEmpty()) {
                // nodes is a HashMap, so which node breaks a cycle depends on its iteration order,
                // not on the input order.
                Map.Entry<Long, Node> first = nodes.entrySet().iterator().next();
                independent.put(first.getKey(), first.getValue());
            }
            Collection<Long> ids = independent.keySet();
            for (Long id : ids) {
                nodes.remove(id);
            }
            Collection<Node> independentNodes = independent.values();
            // Stripping the removed nodes lets nodes that referenced only them become empty on the
            // next pass. removeAll matches them through Node.equals, which compares ids.
            for (Node node: nodes.values()) {
                node.removeReferences(independentNodes);
            }

            idList.addAll(ids);
        }
        return idList;
    }

    private Node getNode(long id) {
        return nodes.get(id);
    }

    private void addConnections(Entity entity) {
        // The id range decides which cast and which edges apply. Entities in any other range get
        // no outgoing edges but can still be the target of others.
        switch (EntityRange.rangeOf(entity.getId())) {
            case SCENE:
                Scene scene = (Scene)entity;
                Node sceneNode = getNode(scene.getId());
                for (IAction iAction : scene.getActions()) {
                    if (iAction instanceof EntityAction) {
                        EntityAction action = (EntityAction) iAction;
                        Node actionNode = getNode(action.getEntity().getId());
                        if (actionNode != null) {
                            sceneNode.addReference(actionNode);
                        }
                    }
                }
                break;
            case RULE:
                Rule rule = (Rule)entity;
                Node ruleNode = getNode(rule.getId());
                for (ICondition iCondition : rule.getTriggers()) {
                    if (iCondition instanceof Condition) {
                        Condition condition = (Condition) iCondition;
                        Node conditionNode = getNode(condition.getEntityId());
                        if (conditionNode != null) {
                            ruleNode.addReference(conditionNode);
                        }
                    }
                }
                for (ICondition iCondition : rule.getConditions()) {
                    if (iCondition instanceof Condition) {
                        Condition condition = (Condition) iCondition;
                        Node conditionNode = getNode(condition.getEntityId());
                        if (conditionNode != null) {
                            ruleNode.addReference(conditionNode);
                        }
                    }
                }
                for (IAction iAction : rule.getActions()) {
                    if (iAction instanceof EntityAction) {
                        EntityAction action = (EntityAction) iAction;
                        Node actionNode = getNode(action.getEntity().getId());
                        if (actionNode != null) {
                            ruleNode.addReference(actionNode);
                        }
                    }
                }
                break;
            case AREA:
                Area area = (Area)entity;
                Node areaNode = getNode(area.getId());
                // The edge runs from the contained entity to the area, the reverse of scenes and
                // rules, so an area is emitted before the entities it contains.
                for (Entity containedEntity : area.getEntities()) {
                    Node containedEntityNode = getNode(containedEntity.getId());
                    if (containedEntityNode != null) {
                        containedEntityNode.addReference(areaNode);
                    }
                }
                break;
            case ZONE:
                Zone zone = (Zone)entity;
                Node zoneNode = getNode(zone.getId());
                // As with areas, each edge runs from an area to its zone, so the zone is emitted
                // first.
                for (Area containedArea : zone.getAreas()) {
                    Node areaNode2 = getNode(containedArea.getId());
                    // Areas outside the list have no node and are skipped.
                    if (areaNode2 != null) {
                        areaNode2.addReference(zoneNode);
                    }
                }
                break;
        }
    }

    /**
     * Graph vertex identified only by entity id. references holds the nodes this one must come
     * after.
     */
    private static class Node implements Comparable<Node> {

        private Set<Node> references = new HashSet<>();
        private long id;

        private Node(long id) {
            this.id = id;
        }

        public long getID() {
            return this.id;
        }

        public boolean isEmpty() {
            return this.references.isEmpty();
        }

        public void addReference(Node node) {
            this.references.add(node);
        }

        public void removeReferences(Collection<Node> references) {
            this.references.removeAll(references);
        }

        /**
         * hashCode and equals use only the id; the references set and removeAll rely on this.
         */
        @Override
        public int hashCode() {
            return Long.valueOf(this.id).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Node && this.id == ((Node)o).id;
        }

        /**
         * Reports whether node can be reached by following references, either directly or through
         * a chain.
         */
        public boolean contains(Node node) {
            if (this.references.contains(node)) {
                return true;
            }
            for (Node reference : this.references) {
                if (reference.contains(node)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns 1 when this node reaches node, -1 when node reaches this one, and 0 for
         * unrelated nodes or null.
         */
        public int compareTo(Node node) {
            return this.contains(node) ? 1 : (node != null && node.contains(this) ? -1 : 0);
        }
    }
}
