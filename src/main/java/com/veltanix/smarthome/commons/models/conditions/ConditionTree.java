/*
 * Holds a binary tree whose leaves are conditions and whose inner nodes are And or Or, and keeps
 * it shaped by insertion rules plus rotations. add descends from the root through addChild.
 * balance then walks up from the inserted leaf through parent links and rotates at the first node
 * whose balance factor reaches 2 or -2. remove unlinks a leaf by promoting its sibling into the
 * parent's place and rebalances from there. The root field is reassigned directly whenever the top
 * of the tree changes. Queries flatten the tree with getNodes and one of ICondition's shared
 * filters.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.veltanix.smarthome.commons.models.Copyable;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * This class represents a tree containing conditions.
 * Leaf conditions are combined by And and Or nodes; the
 * position of a new condition is chosen automatically
 * and the tree is rebalanced when conditions are added
 * or removed.
 *
 * @see ICondition
 */
public class ConditionTree implements Copyable, Serializable
{
    /**
     * Null means an empty tree.
     */
    public ICondition root;

    public ConditionTree()
    {
        // Intentionally left blank.
    }

    public ConditionTree(ICondition root)
    {
        this.root = root;
    }

    protected ConditionTree(ConditionTree other)
    {
        // Deep copy: the whole node structure is duplicated through copyCondition.
        root = (other.root == null) ? null : other.root.copyCondition();
    }

    public ICondition getRoot()
    {
        return root;
    }
    /**
     * @return True if there are no arguments in the tree.
     */
    public boolean isEmpty()
    {
        return (root == null);
    }

    /**
     * @return The size of the tree.
     */
    public int size()
    {
        // Counts whatever root.getNodes(ALL) returns, building the full list to do so.
        return toList().size();
    }

    /**
     * Returns a list of all conditions in the tree.
     */
    public List<ICondition> toList()
    {
        return ((root == null) ? Collections.<ICondition>emptyList() : root.getNodes(ICondition.ALL));
    }

    /**
     * Returns a list of all trigger conditions in the tree.
     */
    public List<ICondition> getTriggers()
    {
        return ((root == null) ? Collections.<ICondition>emptyList() : root.getNodes(ICondition.IS_TRIGGER));
    }

    /**
     * Returns a list of all non-trigger conditions in the tree.
     */
    public List<ICondition> getConditions()
    {
        return ((root == null) ? Collections.<ICondition>emptyList() : root.getNodes(ICondition.IS_CONDITION));
    }

    /**
     * Exchanges the slots of a and b under their parents. The copy of b is a temporary
     * placeholder: a's slot first gets bCopy, b's slot then gets a, and finally bCopy is replaced
     * by b. Without it, putting b straight into a's slot when both share a parent would leave b in
     * two slots for the next replace to choose between. A side whose parent is null is skipped, so
     * the root field is not updated by a swap.
     */
    public void swap(ICondition a, ICondition b)
    {
        final Node aParent = a.getParent();
        final Node bParent = b.getParent();
        final ICondition bCopy = b.copyCondition();

        if (aParent != null)
        {
            aParent.replace(a, bCopy);
        }
        if (bParent != null)
        {
            bParent.replace(b, a);
        }
        if (aParent != null)
        {
            aParent.replace(bCopy, b);
        }
    }

    /**
     * Inserts a condition into the ConditionTree.
     * If root is null, then the incoming ICondition
     * becomes the root. Otherwise it is placed according
     * to which relationship the incoming ICondition has
     * with other ICondition:s in the tree. Afterwards
     * the tree is balanced starting at the new condition.
     */
    public void add(ICondition condition)
    {
        // Start the descent at the root.
        addChild(root, condition);
        // Rebalancing starts from the new leaf itself; when that leaf became the root, its parent
        // is null and balance returns at once.
        balance(condition);
    }

    /**
     * Adds the incoming ICondition as a new branch
     * in the tree, descending from the given node.
     *
     * Timer and TimeFrame conditions are not accepted.
     */
    private void addChild(ICondition current, ICondition other)
    {
        // Rejects null, inner nodes and Timer or TimeFrame leaves by logging instead of throwing,
        // so the tree is left unchanged.
        if ((other == null) || !other.isChild() || (other instanceof Timer) || (other instanceof TimeFrame))
        {
            Log.e("Attempt to insert invalid argument into " + this + ": " + other);
        }
        else if (root == null)
        {
            // The first leaf becomes the root, with its parent link cleared.
            root = other;
            root.setParent(null);
        }
        else if (current == root)
        {
            // The root is a single leaf, so it is paired with the new leaf under a new root. Two
            // triggers are joined by Or so that either can fire, and any other mix is joined by
            // And; for example, root condition C plus trigger T gives And(T, C).
            if (current.isChild())
            {
                // A trigger is placed left of a non-trigger condition.
                if (!current.isTrigger() && other.isTrigger())
                {
                    root = new And(other, current);
                }
                else if (current.isTrigger() && other.isTrigger())
                {
                    root = new Or(current, other);
                }
                else
                {
                    root = new And(current, other);
                }
            }
            else
            {
                // The root is an inner node. If it is an And whose left child is a plain condition
                // leaf and the new leaf is a trigger, the whole tree becomes the right side of a
                // new And, with the trigger on the left.
                final boolean isAnd = (current instanceof And);
                if (isAnd)
                {
                    final And and = (And) current;
                    if (and.getLeft().isChild() && !and.getLeft().isTrigger() && other.isTrigger())
                    {
                        root = new And(other, current);
                        return;
                    }
                }
                // A non-trigger added under an Or root is And-ed with the whole Or, so it gates
                // every trigger in it. Otherwise descent continues: a trigger goes left under an
                // And, and everything else goes right. Once below the root, the later branches
                // apply.
                if ((current instanceof Or) && !other.isTrigger())
                {
                    root = new And(current, other);
                }
                else
                {
                    final Node next = (Node) current;
                    addChild((other.isTrigger() && isAnd) ? next.getLeft() : next.getRight(), other);
                }
            }
        }
        else if (current.isChild())
        {
            // Below the root, a leaf is replaced by a new node holding it on the left and the new
            // leaf on the right, using Or when both are triggers and And otherwise.
            final Node currentParent = current.getParent();
            final Node nextParent = (current.isTrigger() && other.isTrigger()) ? new Or() : new And();
            nextParent.setLeft(current);
            nextParent.setRight(other);
            currentParent.replace(current, nextParent);
        }
        else
        {
            // Below the root, inner nodes are always descended on the right, whatever their type
            // or the new leaf's trigger flag.
            addChild(((Node) current).getRight(), other);
        }
    }

    /**
     * Walks upward with a as the child and b as its parent, checking b's balance factor. A factor
     * of 2 or more rotates b right, preceded by a left rotation at a when a's factor is -2 or
     * less. A factor of -2 or less mirrors this. The walk stops after one rotation, or when b has
     * no parent.
     */
    private void balance(ICondition a)
    {
        Node b = a.getParent();
        if (b == null)
        {
            return;
        }

        while (true) {
            if (a == b.getLeft())
            {
                if (b.getBalanceFactor() >= 2)
                {
                    if (a.getBalanceFactor() <= -2)
                    {
                        rotateLeft(a);
                    }
                    rotateRight(b);
                    return;
                }
                else if (b.getBalanceFactor() <= -2)
                {
                    if (a.getBalanceFactor() >= 2)
                    {
                        rotateRight(a);
                    }
                    rotateLeft(b);
                    return;
                }
                else if (b.getBalanceFactor() <= -2)
                {
                    return;
                }
            }
            else
            {
                if (b.getBalanceFactor() <= -2)
                {
                    if (a.getBalanceFactor() >= 2)
                    {
                        rotateRight(a);
                    }
                    rotateLeft(b);
                    return;
                }
                else if (b.getBalanceFactor() >= 2)
                {
                    if (a.getBalanceFactor() <= -2)
                    {
                        rotateLeft(a);
                    }
                    rotateRight(b);
                    return;
                }
                else if (b.getBalanceFactor() >= 2)
                {
                    return;
                }
            }

            final Node grandParent = b.getParent();
            if (grandParent == null)
            {
                return;
            }
            a = b;
            b = grandParent;
        }
    }

    /**
     * Lifts the left child up into root's place, and root becomes up's right child, taking up's
     * former right subtree as its new left child. Leaves are skipped, and so is an And whose left
     * child is an Or or a trigger, which leaves trigger groups in place. The parameter shadows the
     * field, hence this.root when the top changes.
     */
    private void rotateRight(ICondition root)
    {
        if (root instanceof Node)
        {
            final Node r = (Node) root;

            if (!(r instanceof And) ||
                !((r.getLeft() instanceof Or) || r.getLeft().isTrigger()))
            {
                final ICondition up = r.getLeft();
                final Node parent = r.getParent();

                if (up instanceof Node)
                {
                    final Node b = (Node) up;
                    r.setLeft(b.getRight());
                    b.setRight(r);
                }

                if (parent == null)
                {
                    this.root = up;
                    this.root.setParent(null);
                }
                else
                {
                    parent.replace(r, up);
                }
            }
        }
    }

    /**
     * Mirror of rotateRight: the right child is lifted, and root becomes its left child, adopting
     * up's former left subtree as its right child. The same guard applies and still tests the left
     * child.
     */
    private void rotateLeft(ICondition root)
    {
        if (root instanceof Node)
        {
            final Node r = (Node) root;

            if (!(r instanceof And) ||
                 !((r.getLeft() instanceof Or) || r.getLeft().isTrigger()))
            {
                final ICondition up = r.getRight();
                final Node parent = r.getParent();

                if (up instanceof Node)
                {
                    final Node b = (Node) up;
                    r.setRight(b.getLeft());
                    b.setLeft(r);
                }

                if (parent == null)
                {
                    this.root = up;
                    this.root.setParent(null);
                }
                else
                {
                    parent.replace(r, up);
                }
            }
        }
    }

    /**
     * Matches by reference, so an equal but distinct condition is not removed.
     */
    public void remove(ICondition a)
    {
        // Start the search at the root.
        removeChild(root, a);
    }


    /**
     * Searches both subtrees by reference. When the target leaf is found, its parent node is
     * dropped and the sibling takes the parent's place. Example: removing C from And(T, C) under
     * an Or makes T a direct child of the Or, then rebalances from T. When the parent was the
     * root, the sibling becomes the root with no rebalance.
     */
    public void removeChild(ICondition current, ICondition other)
    {
        // The same rejection rules as addChild, logged as a warning.
        if ((other == null) || !other.isChild() || (other instanceof Timer) || (other instanceof TimeFrame))
        {
            Log.w("Attempt to delete invalid argument: " + other);
        }
        else if (other == root)
        {
            // Sole condition in tree.
            root = null;
        }
        else if (current == null)
        {
            // Do nothing.
        }
        else if (other == current)
        {
            // A matched leaf that is attached to no node is left alone.
            final Node parent = current.getParent();
            if (parent == null)
            {
                // Do nothing.
                return;
            }

            final ICondition left = parent.getLeft();
            final ICondition right = parent.getRight();
            final Node grandParent = parent.getParent();

            if (other == right)
            {
                if (grandParent == null)
                {
                    root = left;
                    root.setParent(null);
                }
                else
                {
                    grandParent.replace(parent, left);
                    balance(left);
                }
            }
            else if (other == left)
            {
                if (grandParent == null)
                {
                    root = right;
                    root.setParent(null);
                }
                else
                {
                    grandParent.replace(parent, right);
                    balance(right);
                }
            }
        }
        else if (current instanceof Node)
        {
            final Node next = (Node) current;
            // Both subtrees are searched, even after a match on the left.
            removeChild(next.getLeft(), other);
            removeChild(next.getRight(), other);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two empty trees are equal; otherwise the roots are compared with equals.
        return ((obj == this) ||
                ((obj instanceof ConditionTree) &&
                        ((isEmpty() && ((ConditionTree) obj).isEmpty()) ||
                                ((root != null) && root.equals(((ConditionTree) obj).root)))));
    }

    @Override
    public ConditionTree copy()
    {
        return new ConditionTree(this);
    }
}
