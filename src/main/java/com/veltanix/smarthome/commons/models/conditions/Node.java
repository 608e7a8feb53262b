/*
 * Base for logical operator nodes in a condition tree. Each node holds a fixed number of child
 * slots, created as nulls, and becomes the parent of any child stored through set or replace.
 * Height and balance factor are computed recursively from the first two slots. Equality, hashing,
 * emptiness and node collection all walk the children in slot order, and subclasses choose the
 * slot count in their constructor.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.veltanix.smarthome.commons.utils.ConditionFunc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class Node implements ICondition {
    protected static final int ARGUMENT_A = 0;
    protected static final int ARGUMENT_B = 1;

    private Node parent;

    private List<ICondition> conditions;

    protected Node(int size) {
        // Pre-fills the list with nulls so set(i, ...) can replace any index below size, since
        // ArrayList.set throws on an index that was never added.
        conditions = new ArrayList<>(Collections.nCopies(size, null));
    }

    /**
     * Makes a deep copy: each child is copied through copyCondition, and set makes the new node
     * its parent.
     */
    protected Node(Node original) {
        this(original.conditions.size());

        for (int i = 0; i < original.conditions.size(); i++) {
            set(i, original.conditions.get(i).copyCondition());
        }

    }

    @Override
    public int getHeight() {
        // Reads both argument slots; a missing slot, such as slot B on a one-slot node like Not,
        // counts as height 0.
        return Math.max(heightOf(get(ARGUMENT_A)), heightOf(get(ARGUMENT_B))) + 1;
    }

    private static int heightOf(ICondition condition) {
        return condition == null ? 0 : condition.getHeight();
    }

    @Override
    public int getBalanceFactor() {
        // Positive when slot A is taller; for example, an A of height 2 and an empty B give 2.
        return heightOf(get(ARGUMENT_A)) - heightOf(get(ARGUMENT_B));
    }

    @Override
    public Node getParent() {
        return parent;
    }

    @Override
    public void setParent(Node parent) {
        this.parent = parent;
    }

    public ICondition get(int i) {
        // An index at or past the slot count returns null instead of throwing, which lets
        // getHeight and getBalanceFactor read slot B on one-slot nodes.
        if (i < conditions.size()) return conditions.get(i);
        else return null;
    }

    public void set(int i, ICondition condition) {
        conditions.set(i, condition);
        condition.setParent(this);
    }

    public ICondition getLeft() {
        return get(ARGUMENT_A);
    }

    public void setLeft(ICondition condition) {
        set(ARGUMENT_A, condition);
    }

    public ICondition getRight() {
        return get(ARGUMENT_B);
    }

    public void setRight(ICondition condition) {
        set(ARGUMENT_B, condition);
    }

    public void replace(ICondition oldCondition, ICondition newCondition) {
        for (int i = 0; i < conditions.size(); i++) {
            // Matches by reference rather than equals and replaces only the first match; if
            // oldCondition is not a child, nothing changes.
            if (oldCondition == conditions.get(i)) {
                conditions.set(i, newCondition);
                newCondition.setParent(this);
                break;
            }
        }
    }

    public List<ICondition> getConditions() {
        // Returns the live list, so edits made through it bypass set and do not update parent
        // pointers.
        return conditions;
    }

    @Override
    public boolean isChild() {
        return false;
    }

    @Override
    public boolean isTrigger() {
        return false;
    }

    @Override
    public Collection<ICondition> getChildren() {
        return conditions;
    }

    @Override
    public List<ICondition> getNodes(ConditionFunc<ICondition> filter) {
        List<ICondition> nodes = new ArrayList<>();
        for (ICondition condition : conditions) {
            nodes.addAll(condition.getNodes(filter));
        }
        return nodes;
    }

    @Override
    public boolean isEmpty() {
        boolean empty = true;
        // True only when every child reports empty; a node with zero slots counts as empty.
        for (ICondition condition : conditions) empty &= condition.isEmpty();
        return empty;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Node && obj.getClass() == getClass()) {
            Node node = (Node) obj;
            // Compares children in slot order, so Or(a, b) and Or(b, a) are not equal; nodes of
            // different classes never compare equal.
            return conditions.equals(node.conditions);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes in the class so that an Or and a Xor with equal children normally hash
        // differently, matching equals.
        return 31 * getClass().hashCode() + conditions.hashCode();
    }
}
