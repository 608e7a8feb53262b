/*
 * Wraps an object as a graph vertex and picks its Equality once, at construction, from Equalities.
 * equals and hashCode delegate to that strategy, and the receiver's strategy decides equality
 * against another node.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

public class Node {
    private Object object;
    private Equality equality;

    public Node(Object object) {
        this.object = object;
        this.equality = Equalities.of(object);
    }

    Object getObject() {
        return object;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node) {
            Node other = (Node) obj;
            return equality.equals(object, other.object);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return equality.hashcode(object);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
