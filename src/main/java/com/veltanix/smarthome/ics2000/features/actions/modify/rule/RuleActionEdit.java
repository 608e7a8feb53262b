/*
 * Holds the edit state for an action on a rule: the rule's name and its enable and disable
 * actions. It reports and changes which of them is the current action held by ActionEditViewModel.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.rule;

import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class RuleActionEdit extends ActionEditViewModel {

    private String name;
    private final IAction enable;
    private final IAction disable;

    public RuleActionEdit(Rule rule, IAction action) {
        this.name = rule.getName();
        this.enable = rule.actions().enable();
        this.disable = rule.actions().disable();
        this.action = action;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when the current action equals the captured enable action; after onUncheck sets it
     * to null, both checks read false under equals' contract for null.
     */
    public boolean isEnabled() {
        return enable.equals(action);
    }

    public boolean isDisabled() {
        return disable.equals(action);
    }

    public void onEnable() {
        setAction(enable);
    }

    public void onDisable() {
        setAction(disable);
    }

    void onUncheck() {
        setAction(null);
    }

    /**
     * A tap on the row clears the action instead of choosing enable or disable.
     */
    void onClick() {
        onUncheck();
    }
}
