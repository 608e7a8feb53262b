package com.veltanix.smarthome.commons.utils.graphs;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.Graph;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A Circuit represents a graph of nodes where the first (root)node is connected to the last node.
 * It is both the starting (root)point and the ending (sink)point of this circuit and can have a single
 * or multiple transitions towards this point(node) from other nodes. These transitions are called edges.
 */
// CHECKSTYLE.OFF: HiddenFieldCheck
public class Circuit<N> {

    private Set<EndpointPair<N>> edges;

    /**
     * Builds a circuit from consecutive node pairs, e.g. [a, b, c, a] gives edges a-b, b-c, c-a;
     * edge direction follows whether the graph is directed.
     */
    public static <N> Circuit<N> newCircuit(List<N> nodes, Graph<N> graph) {
        // Fewer than two nodes form no edge, so the circuit is empty.
        if (nodes.size() < 2) {
            return new Circuit<>();
        }

        Iterator<N> iterator = nodes.iterator();
        LinkedHashSet<EndpointPair<N>> edges = new LinkedHashSet<>();

        N lastNode = iterator.next();

        while (iterator.hasNext()) {
            N currentNode = iterator.next();
            edges.add(graph.isDirected()
                    ? EndpointPair.ordered(lastNode, currentNode)
                    : EndpointPair.unordered(lastNode, currentNode)
            );
            lastNode = currentNode;
        }

        return new Circuit<>(edges);
    }

    @SuppressWarnings("CopyConstructorMissesField")
    public Circuit() {
        // An empty circuit has no root: getRoot and contains throw on it because the iterator has
        // no first edge.
        edges = Collections.emptySet();
    }

    @SuppressWarnings("unused")
    @SafeVarargs
    public Circuit(EndpointPair<N>... edges) {
        this(Arrays.asList(edges));
    }

    public Circuit(Collection<EndpointPair<N>> edges) {
        // Copying into a LinkedHashSet keeps insertion order, which getNode relies on for
        // indexing; duplicate edges collapse into one.
        this(new LinkedHashSet<>(edges));
    }

    private Circuit(LinkedHashSet<EndpointPair<N>> edges) {
        this.edges = edges;
    }

    public Set<EndpointPair<N>> edges() {
        return edges;
    }

    @SuppressWarnings("WeakerAccess")
    public Set<N> nodes() {
        Set<N> nodes = new HashSet<>();

        for (EndpointPair<N> edge : edges) {
            nodes.add(edge.nodeU());
            nodes.add(edge.nodeV());
        }

        return nodes;
    }

    /**
     * Convenience method for {@link #getNode(int)} with index 0.
     */
    public N getRoot() {
        return getNode(0);
    }

    /**
     * Index 0 is the source of the first edge, and index i is the target of the i-th edge, so
     * indices run 0 to edges().size(); anything beyond returns null.
     */
    public N getNode(int index) {
        if (index == 0) {
            // An unordered first edge has no source, so the root is its endpoint not shared with
            // the second edge.
            Iterator<EndpointPair<N>> iterator = edges.iterator();
            EndpointPair<N> first = iterator.next();
            if (first.isOrdered() || !iterator.hasNext()) {
                return first.nodeU();
            }
            EndpointPair<N> second = iterator.next();
            return second.nodeU().equals(first.nodeU()) || second.nodeV().equals(first.nodeU())
                    ? first.nodeV() : first.nodeU();
        }

        int i = 1;
        N previous = edges.isEmpty() ? null : getNode(0);
        for (EndpointPair<N> edge : edges) {
            N current = nextNode(edge, previous);
            if (i == index) {
                return current;
            }
            previous = current;
            i++;
        }

        return null;
    }

    private static <N> N nextNode(EndpointPair<N> edge, N previous) {
        if (edge.isOrdered() || !(edge.nodeU().equals(previous) || edge.nodeV().equals(previous))) {
            return edge.nodeV();
        }
        return edge.adjacentNode(previous);
    }

    /**
     * Returns if this circuit contains the given node.
     *
     * @param node the node to check
     * @return true if this circuit contains the node
     */
    public boolean contains(N node) {
        // The root is checked first; the loop then checks both endpoints of every edge.
        if (getRoot().equals(node)) {
            return true;
        }

        for (EndpointPair<N> edge : edges) {
            if (edge.nodeU().equals(node) || edge.nodeV().equals(node)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof Circuit) {
            Circuit<N> o = (Circuit<N>) obj;
            return this.edges.equals(o.edges);
        }

        // A non-Circuit falls back to identity equality, which is already false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hash matches equals: both depend only on the edge set, not its order.
        return edges.hashCode();
    }

    @Override
    public String toString() {
        return edges.toString();
    }
// CHECKSTYLE.ON: HiddenFieldCheck
}
