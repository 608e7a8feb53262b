/*
 * Base for leaf conditions. It keeps the parent link and answers the tree-shape queries with fixed
 * values: no children, height 0 and balance 0, so ConditionTree's balancing treats every leaf as
 * level. getNodes returns the leaf itself when the filter accepts it, which is the base case of
 * tree flattening. copy is routed through copyCondition.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.veltanix.smarthome.commons.utils.ConditionFunc;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class Leaf implements ICondition
{
    /**
     * Set through setParent; ConditionTree clears it when this leaf becomes the root.
     */
    private Node parent;

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    @Override
    public boolean isChild()
    {
        return true;
    }

    @Override
    public Node getParent()
    {
        return parent;
    }

    @Override
    public void setParent(Node parent)
    {
        this.parent = parent;
    }

    @Override
    public Collection<ICondition> getChildren()
    {
        return Collections.emptyList();
    }

    @Override
    public int getHeight()
    {
        return 0;
    }

    @Override
    public int getBalanceFactor()
    {
        return 0;
    }

    @Override
    public List<ICondition> getNodes(ConditionFunc<ICondition> func)
    {
        if (func.validate(this))
        {
            // Arrays.asList gives a fixed-size list, so callers cannot add to it.
            return Arrays.<ICondition>asList(this);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public Object copy() {
        // copy always goes through copyCondition.
        return ICondition$_CC.$default$copy(this);
    }
}
