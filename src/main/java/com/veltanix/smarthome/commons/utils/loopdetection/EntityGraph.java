/*
 * Builds a directed network of smart-home behaviour from entities and finds the loops in it. Each
 * entity is visited through AddOperation, which dispatches to an add overload. That overload links
 * nodes in several ways: rule triggers to the rule's play action, play actions to scene or rule
 * actions, group actions to member light actions, and device actions to trigger conditions on the
 * device state. Callers may narrow the network with retainReachable before calling getLoops or
 * getLoopsGroupedByIsland, which search circuits from a start node and wrap each with its lead-in
 * path as a Loop.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

import com.google.common.graph.Graphs;
import com.google.common.graph.MutableNetwork;
import com.google.common.graph.Network;
import com.google.common.graph.NetworkBuilder;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityVisitor;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.graphs.Circuit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Administrate the {@link MutableNetwork<Node,Edge>}. Modify it to fit by visiting all kinds of {@link Entity}
 * and implementing visitor {@link AddOperation}.
 */
public class EntityGraph {

    /**
     * Directed, with parallel edges and self loops allowed, so one node pair can hold several Edge
     * objects; retainReachable replaces it with a new network rather than changing it.
     */
    private MutableNetwork<Node, Edge> network;

    /**
     * For writing test {@link Network}s in a DSL based way.
     * Should only be run in test environment (change signature when used in default context)
     */
    @Deprecated
    static MutableNetwork<Node, Edge> testGraph(Entity... entities) {
        return testGraph(Arrays.asList(entities));
    }

    /**
     * For writing test {@link Network}s in a DSL based way.
     * Should only be run in test environment (change signature when used in default context)
     */
    @Deprecated
    static MutableNetwork<Node, Edge> testGraph(Collection<Entity> entities) {
        // Hands out the network of a throwaway EntityGraph after all entities were added.
        return new EntityGraph(entities).network;
    }

    public EntityGraph(Collection<Entity> entities) {
        // Nodes built separately by different add overloads become one node only where they
        // compare equal, since the network keys nodes by equals and hashCode; this is how rule,
        // scene and device wiring join into paths.
        network = NetworkBuilder.directed().allowsParallelEdges(true).allowsSelfLoops(true).build();
        addAll(entities);
    }

    EntityGraph(Entity... entities) {
        this(Arrays.asList(entities));
    }

    /**
     * Compose a subgraph by walking the root {@link Node} and all nodes connected to it recursively.
     * The result is stored in the {@link #network}.
     *
     * @param root node to start the retain operation.
     */
    public void retainReachable(Node root) {
        // The result includes root itself; root must already be a node of the network, otherwise
        // Guava throws IllegalArgumentException.
        Set<Node> roots = Graphs.reachableNodes(network.asGraph(), root);

        // Keeps only edges whose two endpoints were both reached, as a new network.
        network = Graphs.inducedSubgraph(network, roots);
    }

    /**
     * Find all possible loops.
     *
     * @param start from which node to start the traversal
     * @return all possible loops
     */
    public List<Loop> getLoops(Node start) {
        List<Loop> loops = new ArrayList<>();
        // Keys are circuits and values the path from start to the circuit; a circuit found along
        // two paths appears once, with the path put last.
        Map<Circuit<Node>, List<Node>> circuits =
                com.veltanix.smarthome.commons.utils.graphs.Graphs.findCircuits(network, start);
        for (Map.Entry<Circuit<Node>, List<Node>> entry : circuits.entrySet()) {
            loops.add(new Loop(network, entry.getKey(), entry.getValue()));
        }
        return loops;
    }

    /**
     * Retrieves detected loops with their containing islands.
     *
     * @param start from which node to start the traversal
     * @return all possible loops grouped by the island that contains them
     */
    @SuppressWarnings("WeakerAccess")
    public Set<Set<Loop>> getLoopsGroupedByIsland(Node start) {
        // Loops are searched once from start and then sorted into islands.
        List<Loop> loops = getLoops(start);

        Set<Set<Loop>> islandLoops = new HashSet<>();

        for (Network<Node, Edge> island : getIslands()) {
            Set<Loop> loopsForCurrentIsland = new HashSet<>();

            for (Loop loop : loops) {
                // A loop joins an island only when all its circuit nodes lie in it; islands are
                // disjoint components, so a loop whose nodes span two islands lands in none.
                if (island.nodes().containsAll(loop.getCircuit().nodes())) {
                    loopsForCurrentIsland.add(loop);
                }
            }

            // Islands without loops are dropped, so a network with no loops yields an empty set.
            if (!loopsForCurrentIsland.isEmpty()) {
                islandLoops.add(loopsForCurrentIsland);
            }
        }

        return islandLoops;
    }

    /**
     * An island is a set of strongly connected nodes in a graph
     *
     * @return The islands in the graph, one subgraph per strongly connected component
     */
    private Set<MutableNetwork<Node, Edge>> getIslands() {
        // One induced subgraph per strongly connected component, single-node components included.
        Set<MutableNetwork<Node, Edge>> result = new HashSet<>();

        Set<Set<Node>> components =
                com.veltanix.smarthome.commons.utils.graphs.Graphs.findStronglyConnectedComponents(network);

        for (Set<Node> nodeSet : components) {
            result.add(Graphs.inducedSubgraph(network, nodeSet));
        }

        return result;
    }

    private void addAll(Collection<Entity> entities) {
        for (Entity entity : entities) {
            add(entity);
        }
    }

    private void add(Entity entity) {
        // Double dispatch: accept calls the visit overload for the entity's kind, whose add call
        // resolves to the overload for that static type; calling add(entity) with type Entity here
        // would just reach this method again.
        entity.accept(new AddOperation());
    }

    private void add(Scene scene) {
        // The scene's play action gets an edge to each of its actions.
        addActions(scene.actions().play(), scene.getActions());
    }

    private void add(Rule rule) {
        // One play node sits between triggers and actions, so every trigger reaches every action
        // through it.
        Action fireAction = rule.actions().play();
        addTriggers(rule.getTriggers(), fireAction);
        addActions(fireAction, rule.getActions());
    }

    private void add(Group group) {
        // Only Zigbee light groups are wired; any other group adds nothing.
        if (group instanceof ZigbeeLightGroup) {
            add((ZigbeeLightGroup) group);
        }
    }

    private void add(ZigbeeLightGroup group) {
        // Each group action links to the same action on every member light; a group with no
        // ZigbeeLight members adds no nodes, since nodes here enter the network only through
        // addEdge.
        Node turnedOn = new Node(group.actions().turnOn());
        Node turnedOff = new Node(group.actions().turnOff());
        Node brightnessChanged = new Node(group.actions().dim(0)); // test with one arbitrary action
        for (ZigbeeLight zl : Collections.findAll(group.getDevices(), ZigbeeLight.class)) {
            Node zlTurnedOn = new Node(zl.actions().turnOn());
            Node zlTurnedOff = new Node(zl.actions().turnOff());
            Node zlBrightnessChanged = new Node(zl.actions().dim(0)); // test with one arbitrary action

            network.addEdge(turnedOn, zlTurnedOn, new Edge());
            network.addEdge(turnedOff, zlTurnedOff, new Edge());
            network.addEdge(brightnessChanged, zlBrightnessChanged, new Edge());
        }
    }

    private void add(Device device) {
        // The casts rely on the device type matching the class, otherwise ClassCastException is
        // thrown; unlisted types add nothing.
        switch (device.getDeviceType()) {
            case ZIGBEE_LIGHT:
            case ZIGBEE_SWITCH:
            case ZIGBEE_DIMMER:
            case ZIGBEE_TUNABLE:
            case ZIGBEE_RGB:

                add((ZigbeeLight) device);
                break;
            case ZIGBEE_BUILT_IN_DIMMER:
                add((ZigbeeBuiltInDimmer) device);
                break;
            case ZIGBEE_BUILT_IN_SWITCH:
                add((ZigbeeBuiltInSwitch) device);
                break;
            case LIGHT:
            case DIMMER:
                add((Dimmer) device);
                break;
            case SWITCH:
                add((Switch) device);
                break;
            default:
                break;
        }
    }

    private void add(ZigbeeLight zl) { // light ~ dimmer ~ switch
        // The device's actions point at trigger conditions on its state: turning on and changing
        // brightness both lead to the on condition.
        Node stateOn = new Node(new Condition(zl, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON.longValue()).setTrigger(true));
        Node stateOff = new Node(new Condition(zl, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF.longValue()).setTrigger(true));

        Node turnedOn = new Node(zl.actions().turnOn());
        Node turnedOff = new Node(zl.actions().turnOff());
        Node brightnessChanged = new Node(zl.actions().dim(0));
        network.addEdge(turnedOn, stateOn, new Edge());
        network.addEdge(brightnessChanged, stateOn, new Edge());
        network.addEdge(turnedOff, stateOff, new Edge());
    }

    private void add(ZigbeeBuiltInDimmer zbid) {
        Node stateOn = new Node(new Condition(zbid, 3, RelationalOperator.EQUAL, ZigbeeBuiltInDimmer.VALUE_ON.longValue()).setTrigger(true));
        Node stateOff = new Node(new Condition(zbid, 3, RelationalOperator.EQUAL, ZigbeeBuiltInDimmer.VALUE_OFF.longValue()).setTrigger(true));

        Node turnedOn = new Node(zbid.actions().turnOn());
        Node turnedOff = new Node(zbid.actions().turnOff());
        Node brightnessChanged = new Node(zbid.actions().dim(0));
        network.addEdge(turnedOn, stateOn, new Edge());
        network.addEdge(brightnessChanged, stateOn, new Edge());
        network.addEdge(turnedOff, stateOff, new Edge());
    }

    private void add(ZigbeeBuiltInSwitch zbis) {
        // Like a Zigbee light but without a brightness action, so only on and off edges are added.
        Node stateOn = new Node(new Condition(zbis, 3, RelationalOperator.EQUAL, ZigbeeBuiltInSwitch.VALUE_ON.longValue()).setTrigger(true));
        Node stateOff = new Node(new Condition(zbis, 3, RelationalOperator.EQUAL, ZigbeeBuiltInSwitch.VALUE_OFF.longValue()).setTrigger(true));

        Node turnedOn = new Node(zbis.actions().turnOn());
        Node turnedOff = new Node(zbis.actions().turnOff());
        network.addEdge(turnedOn, stateOn, new Edge());
        network.addEdge(turnedOff, stateOff, new Edge());
    }

    private void add(Dimmer d) {
        Node stateOn = new Node(new Condition(d, 0, RelationalOperator.EQUAL, Dimmer.VALUE_ON.longValue()).setTrigger(true));
        Node stateOff = new Node(new Condition(d, 0, RelationalOperator.EQUAL, Dimmer.VALUE_OFF.longValue()).setTrigger(true));

        // Here dim(0) leads to the off condition and dim(1) to the on condition.
        Node brightnessChanged = new Node(d.actions().dim(0));
        Node turnedOn = new Node(d.actions().dim(1));
        network.addEdge(brightnessChanged, stateOff, new Edge());
        network.addEdge(turnedOn, stateOn, new Edge());

        // The same device is then also wired with the Switch on and off edges.
        add((Switch) d);
    }

    private void add(Switch s) {
        Node stateOn = new Node(new Condition(s, 0, RelationalOperator.EQUAL, Switch.VALUE_ON.longValue()).setTrigger(true));
        Node stateOff = new Node(new Condition(s, 0, RelationalOperator.EQUAL, Switch.VALUE_OFF.longValue()).setTrigger(true));

        Node turnedOn = new Node(s.actions().turnOn());
        Node turnedOff = new Node(s.actions().turnOff());

        network.addEdge(turnedOn, stateOn, new Edge());
        network.addEdge(turnedOff, stateOff, new Edge());
    }

    private void addTriggers(Collection<ICondition> triggers, IAction toAPlay) {
        Node actionNode = new Node(toAPlay);

        // Without triggers the play node is still added alone, so the rule appears in the network
        // even with no actions either.
        if (triggers.isEmpty()) {
            network.addNode(actionNode);
        }
        else {
            for (ICondition trigger : triggers) {
                Node node = new Node(trigger);
                // A new Edge per call keeps edges distinct, as Edge does not override equals and
                // the network tells edges apart by equality.
                network.addEdge(node, actionNode, new Edge());
            }
        }
    }

    private void addActions(IAction played, Collection<IAction> actions) {
        Node a = new Node(played);

        if (actions.isEmpty()) {
            network.addNode(a);
        }
        else {
            Edge edge;
            // Holds the actions already passed, newest first. For actions [A, B, C] the edges to
            // A, B and C carry paths [], [A] and [B, A]; Edge copies the list, so later addFirst
            // calls leave earlier edges unchanged.
            LinkedList<IAction> edgeActions = new LinkedList<>();

            for (IAction action : actions) {
                Node ac = new Node(action);

                edge = new Edge(edgeActions);
                network.addEdge(a, ac, edge);
                // prepend collecting actions along the way after adding them
                edgeActions.addFirst(action);
            }
        }
    }

    Loop newLoop(Circuit<Node> circuit, List<Node> path) {
        // The new Loop is given this graph's current network.
        return new Loop(network, circuit, path);
    }

    private class AddOperation implements EntityVisitor {
        @Override
        public void visit(Device entity) {
            add(entity);
        }

        @Override
        public void visit(Scene entity) {
            add(entity);
        }

        @Override
        public void visit(Rule entity) {
            add(entity);
        }

        @Override
        public void visit(Group entity) {
            add(entity);
        }

        @Override
        public void visit(Area entity) {
            // areas are not part of the circuit and are ignored
        }

        @Override
        public void visit(Zone entity) {
            // zones are not part of the circuit and are ignored
        }
    }
}
