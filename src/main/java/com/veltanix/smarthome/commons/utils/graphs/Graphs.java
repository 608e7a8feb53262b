package com.veltanix.smarthome.commons.utils.graphs;

import com.google.common.base.Objects;
import com.google.common.graph.Graph;
import com.google.common.graph.Network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class Graphs {

    /**
     * A method to detect Strongly Connected Components in some graph.
     *
     * @param network Some graph containing nodes
     * @param <N> The type of the nodes in the graph
     * @return A {@link Set} of {@link Set}s where each first nested {@link Set} represents a set of strongly connected nodes
     */
    public static <N> Set<Set<N>> findStronglyConnectedComponents(Network<N, ?> network) {
        return findStronglyConnectedComponents(network.asGraph());
    }

    /**
     * A method to detect Strongly Connected Components in some graph.
     *
     * @param graph Some graph containing nodes
     * @param <N> The type of the nodes in the graph
     * @return A {@link Set} of {@link Set}s where each first nested {@link Set} represents a set of strongly connected nodes
     */
    public static <N> Set<Set<N>> findStronglyConnectedComponents(Graph<N> graph) {
        // Two-pass strongly connected components: first finishing order on the graph, then
        // searches on the transposed graph.
        Set<Set<N>> components = new HashSet<>();
        // The same visited set serves both passes, so it must be cleared between them.
        Set<N> visited = new LinkedHashSet<>();
        List<N> stack = new ArrayList<>();

        // Fill vertices in stack according to their finishing times
        for (N node : graph.nodes()) {
            if (!visited.contains(node)) {
                getNodesDepthFirstSearch(graph, node, visited, stack);
            }
        }

        // Clear reach before reversing graph
        visited.clear();

        // Reverse the finishing order and transpose the graph
        Collections.reverse(stack);
        // transpose returns a view with every edge reversed; the nodes are unchanged.
        Graph<N> reversedGraph = com.google.common.graph.Graphs.transpose(graph);

        // Walk the transposed graph in order of decreasing finishing time
        for (N node : stack) {
            // Collect the strongly connected component of each unvisited node
            if (!visited.contains(node)) {
                Set<N> component = new HashSet<>();
                getNodesDepthFirstSearch(reversedGraph, node, visited, component);
                components.add(component);
            }
        }

        return components;
    }

    /**
     * Recursive, so very deep graphs can overflow the stack. A node is added to the collection
     * only after all its successors finish, which gives the finishing order.
     */
    private static <N> void getNodesDepthFirstSearch(Graph<N> graph, N node, Set<N> reached, Collection<N> stack) {
        reached.add(node);
        for (N n : graph.successors(node)) {
            if (!reached.contains(n)) {
                getNodesDepthFirstSearch(graph, n, reached, stack);
            }
        }

        stack.add(node);
    }

    /**
     * Attempts to find all circuits from a graph.
     *
     * @param graph The graph to find the circuits from
     * @param <N> The type of the nodes in the graph
     * @return A set of circuits
     */
    public static <N> Set<Circuit<N>> findCircuits(Graph<N> graph) {
        return parseCircuits(traceCircuits(graph), graph);
    }

    /**
     * Attempts to find a circuit from a graph by starting at a defined node.
     *
     * @param graph The graph to find the circuits from
     * @param start The node to start the search form
     * @param <N> The type of the nodes in the graph
     * @return A map connecting a circuit to a path to travel from the defined start to the circuit
     */
    public static <N> Map<Circuit<N>, List<N>> findCircuits(Graph<N> graph, N start) {
        return parseCircuitsWithPaths(traceCircuits(graph, start), graph);
    }

    /**
     * Attempts to find all circuits from a graph.
     *
     * @param graph The graph to find the circuits from
     * @param <N> The type of the nodes in the graph
     * @param <E> The type of the edges in the graph
     * @return A set of circuits
     */
    @SuppressWarnings("unused")
    public static <N, E> Set<Circuit<N>> findCircuits(Network<N, E> graph) {
        return findCircuits(graph.asGraph());
    }

    /**
     * Attempts to find a circuit from a graph by starting at a defined node.
     *
     * @param graph The graph to find the circuits from
     * @param start The node to start the search form
     * @param <N> The type of the nodes in the graph
     * @param <E> The type of the edges in the graph
     * @return A map connecting a circuit to a path to travel from the defined start to the circuit
     */
    public static <N, E> Map<Circuit<N>, List<N>> findCircuits(Network<N, E> graph, N start) {
        return findCircuits(graph.asGraph(), start);
    }

    // CHECKSTYLE.OFF: JavadocVariable
    private enum NodeVisitState {
        PENDING,
        COMPLETE
    }
    // CHECKSTYLE.ON: JavadocVariable

    @SuppressWarnings("JavadocReference")
    private static <N> List<List<N>> traceCircuits(Graph<N> graph) {
        // An edgeless graph has no circuits, so the search is skipped.
        if (graph.edges().size() == 0) {
            return Collections.emptyList();
        }

        List<List<N>> circuits = new ArrayList<>();
        Map<Object, NodeVisitState> visitedNodes = new HashMap<>();

        // Every node is used as a start, so the same cycle can be found several times from
        // different entry points; parseCircuits dedups them in a set.
        for (N node : graph.nodes()) {
            collectSubgraphCircuits(graph, Collections.singletonList(node), circuits, visitedNodes, node, null);
        }

        return circuits;
    }

    @SuppressWarnings("JavadocReference")
    private static <N> List<List<N>> traceCircuits(Graph<N> graph, N start) {
        if (graph.edges().size() == 0) {
            return Collections.emptyList();
        }

        List<N> path = Collections.singletonList(start);
        List<List<N>> circuits = new ArrayList<>();
        Map<Object, NodeVisitState> visitedNodes = new HashMap<>();

        collectSubgraphCircuits(graph, path, circuits, visitedNodes, start, null);

        return circuits;
    }

    /**
     * Uses a depth-first search to detect cycles in a graph and records the traveled path of each cycle found.
     * The path leading up to a cycle starts at the node where the search began.
     *
     * @param graph         The graph to detect cycles in
     * @param path          The path leading up to the current selected node
     * @param circuits      The result set
     * @param visitedNodes  Reference to already visited nodes and their visiting state
     * @param selectedNode  The selected node to further investigate the more possible circuits for
     * @param cameFromNode  The previous node of {@code selectedNode}
     * @param <N>           The type of the nodes in the graph
     */
    @SuppressWarnings("JavadocReference")
    private static <N> void collectSubgraphCircuits(
            Graph<N> graph,
            List<N> path,
            List<List<N>> circuits,
            Map<Object, NodeVisitState> visitedNodes,
            N selectedNode,
            N cameFromNode
    ) {
        // A missing state means not on the current path. Because nodes are removed again on
        // return, COMPLETE is never set by this code.
        NodeVisitState state = visitedNodes.get(selectedNode);

        if (state == NodeVisitState.COMPLETE) {
            // Previously completed nodes are skipped.
            return;
        }

        // The node already lies on the current path, so path ends in a repeat of an earlier node;
        // parseCircuit cuts the cycle out at its first occurrence.
        if (state == NodeVisitState.PENDING) {
            // We've already visited this node in the current search, so we found a cycle.
            circuits.add(path);

            return;
        }

        // Mark `node` following our recursive search as visited.
        visitedNodes.put(selectedNode, NodeVisitState.PENDING);

        for (N successor : graph.successors(selectedNode)) {

            // cameFromNode blocks only the immediate step back in undirected graphs, so a-b-a is
            // not reported as a cycle.
            if (canTraverseWithoutReusingEdge(graph, successor, cameFromNode)) {
                // Copy path to prevent altering the path of other nodes
                List<N> localPath = new ArrayList<>(path);
                localPath.add(successor);

                collectSubgraphCircuits(graph, localPath, circuits, visitedNodes, successor, selectedNode);
            }
        }

        // Unmark `node` so it can be visited again through other paths.
        visitedNodes.remove(selectedNode);
    }

    private static <N> Map<Circuit<N>, List<N>> parseCircuitsWithPaths(List<List<N>> traveledCicuits, Graph<N> graph) {
        Map<Circuit<N>, List<N>> result = new HashMap<>();

        for (List<N> traveledCircuit : traveledCicuits) {
            // Two traced paths to the same circuit overwrite each other, so only the last path
            // found is kept.
            result.put(parseCircuit(traveledCircuit, graph), parsePath(traveledCircuit));
        }

        return result;
    }

    private static <N> Set<Circuit<N>> parseCircuits(List<List<N>> traveledCircuits, Graph<N> graph) {
        Set<Circuit<N>> result = new HashSet<>();

        for (List<N> traveledCircuit : traveledCircuits) {
            result.add(parseCircuit(traveledCircuit, graph));
        }

        return result;
    }

    /**
     * Parses the circuit into a {@link Circuit} from the defined traveled circuit.
     * This is done by finding the last node of the given traveled circuit and then finding the first index of the same node in the list.
     * Once this index is found a sub part of the list represents the actual cicuit starting with this node index
     * as root and ending with the last node.
     *
     * @param traveledCircuit The traveled circuit
     * @return The parsed circuit
     */
    private static <N> Circuit<N> parseCircuit(List<N> traveledCircuit, Graph<N> graph) {
        int lastNodeIndex = traveledCircuit.size() - 1;
        N lastNode = traveledCircuit.get(lastNodeIndex);
        // Example: [s, a, b, c, a] has last node a, first seen at index 1, so the circuit is [a,
        // b, c, a].
        int startingNodeIndex = traveledCircuit.indexOf(lastNode);
        return Circuit.newCircuit(traveledCircuit.subList(startingNodeIndex, lastNodeIndex + 1), graph);
    }

    /**
     * Parses the path from root to the last node in the circuit
     *
     * @param traveledCircuit The path to reach the circuit (flow)
     * @return The parsed path for the circuit
     */
    @SuppressWarnings("JavadocReference")
    private static <N> List<N> parsePath(List<N> traveledCircuit) {
        int lastNodeIndex = traveledCircuit.size() - 1;
        N lastNode = traveledCircuit.get(lastNodeIndex);
        int startingNodeIndex = traveledCircuit.indexOf(lastNode);
        // With [s, a, b, c, a] the path is [s]; when the cycle starts at the root the path is
        // empty.
        return startingNodeIndex > 0 ? traveledCircuit.subList(0, startingNodeIndex) : Collections.emptyList();
    }

    /**
     * Determines whether the successor may be traversed.
     * In a directed graph every successor may be traversed.
     * In an undirected graph going straight back to the node we came from is not allowed,
     * as that would reuse the same edge.
     */
    @SuppressWarnings("JavadocReference")
    private static boolean canTraverseWithoutReusingEdge(
            Graph<?> graph,
            Object successorNode,
            Object cameFromNode
    ) {
        // Objects.equal treats a null cameFromNode as never matching, so the first step from the
        // start is always allowed.
        return graph.isDirected() || !Objects.equal(cameFromNode, successorNode);
    }
}
