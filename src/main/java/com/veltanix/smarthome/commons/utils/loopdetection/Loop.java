/*
 * Holds one detected cycle as a circuit of nodes plus a path list, with an optional network that
 * supplies edge delays. getDelay needs that network, so only loops built with the three-argument
 * constructor can report a delay. Equality and hashing use only circuit and path.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

import androidx.core.util.ObjectsCompat;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.Network;
import com.veltanix.smarthome.commons.utils.graphs.Circuit;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Loop {
    private Circuit<Node> circuit;
    private List<Node> path;
    private Network<Node, Edge> network;

    Loop(Circuit<Node> circuit, List<Node> path) {
        this.circuit = circuit;
        this.path = path;
    }
    Loop(Network<Node, Edge> network, Circuit<Node> circuit, List<Node> path) {
        this.network = network;
        this.circuit = circuit;
        this.path = path;
    }

    Circuit<Node> getCircuit() {
        return circuit;
    }

    /**
     * For each circuit edge, adds the smallest delay among the parallel network edges joining its
     * endpoints. For example, U to V edges with delays 3 and 5, plus a V to U edge with delay 0,
     * give 3. Throws when no network was supplied.
     */
    int getDelay() {
        if (network == null) {
            throw new IllegalArgumentException("Network is required to determine delay on edges!");
        }

        int delay = 0;

        for (EndpointPair<Node> edge : circuit.edges()) {
            delay += getDelay(network.edgesConnecting(edge.nodeU(), edge.nodeV()));
        }

        return delay;
    }

    /**
     * Returns Integer.MAX_VALUE when the set is empty.
     */
    private int getDelay(Set<Edge> edges) {
        int minimumDelay = Integer.MAX_VALUE;

        for (Edge edge : edges) {
            int delay = edge.getDelay();

            if (delay < minimumDelay) {
                minimumDelay = delay;
            }
        }

        return minimumDelay;
    }

    /**
     * Union of circuit and path nodes; duplicates merge according to each node's Equality.
     */
    Set<Node> getNodes() {
        Set<Node> nodes = new HashSet<>();

        nodes.addAll(circuit.nodes());
        nodes.addAll(path);

        return nodes;
    }

    List<Node> getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof Loop) {
            Loop loop = (Loop) obj;

            return circuit.equals(loop.getCircuit()) && path.equals(loop.getPath());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(circuit, path);
    }

    @Override
    public String toString() {
        return circuit.toString();
    }
}
