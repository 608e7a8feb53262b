/*
 * Holds what a condition row displays: the condition itself, an icon resource, a title, a
 * subtitle, a description and whether a move-up button shows. Builder creates plain instances by
 * copying its public fields into a new model. Subclasses instead override the getters to compute
 * their text from their own condition.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views;

import android.text.TextUtils;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Log;

public class ConditionViewModel extends SimpleObservable {
    public ICondition condition;
    private int icon;
    private String title;
    private String subtitle;
    private String description;
    /**
     * This flag starts false, so the move-up button stays hidden unless a caller sets it.
     */
    public boolean isMoveUpVisible;

    protected ConditionViewModel() {
    }

    public int getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public CharSequence getDescription() {
        return description;
    }

    public static final class Builder {
        public ICondition condition;
        public int icon;
        public String title;
        public String subtitle;
        public String description;

        public final ConditionViewModel build() {
            // A missing condition, a non-positive icon or an empty title is only logged; the model
            // is still built and returned with those values.
            if (condition == null ||
                    icon <= 0 ||
                    TextUtils.isEmpty(title)) {
                Log.e("Missing critical representation data?");
            }

            ConditionViewModel model = new ConditionViewModel();
            model.condition = condition;
            model.icon = icon;
            model.title = title;
            model.subtitle = subtitle;
            model.description = description;
            return model;
        }
    }
}
