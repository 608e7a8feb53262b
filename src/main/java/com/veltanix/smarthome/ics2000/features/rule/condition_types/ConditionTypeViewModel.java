package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import com.veltanix.smarthome.commons.models.SimpleObservable;

/**
 * One entry of a condition type list: a title, whether it is shown disabled, and what a click
 * does. Disabled entries stay clickable; their action is chosen by the controller.
 */
public class ConditionTypeViewModel extends SimpleObservable {

    public interface ClickAction {
        void onClick();
    }

    private String title;
    private boolean disabled;
    private ClickAction clickAction;

    public ConditionTypeViewModel(String title) {
        this.title = title;
    }

    public ConditionTypeViewModel disabled(boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    public ConditionTypeViewModel onClick(ClickAction clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void click() {
        if (clickAction != null) {
            clickAction.onClick();
        }
    }
}
