/*
 * Display data for one rule condition: an icon, a title, an optional subtitle and description,
 * plus a settable condition and move-up flag. Instances come from Builder, whose build copies its
 * fields into a new model. The protected constructor limits other creation to subclasses and this
 * package.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.text.TextUtils;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.utils.Log;

public class ConditionViewModel extends SimpleObservable {

    private ICondition condition;
    private int icon;
    private String title;
    private String subtitle;
    private String description;
    /**
     * Builder never sets this; it starts false and changes only through setMoveUpVisible.
     */
    private boolean isMoveUpVisible;

    protected ConditionViewModel() {}

    public ICondition getCondition() {
        return condition;
    }

    public void setCondition(ICondition condition) {
        this.condition = condition;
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

    public boolean isMoveUpVisible() {
        return isMoveUpVisible;
    }

    public void setMoveUpVisible(boolean visible) {
        isMoveUpVisible = visible;
    }

    public static class Builder {

        private ICondition condition;
        private int icon;
        private String title;
        private String subtitle;
        private String description;

        public Builder() {}

        public ConditionViewModel build() {
            // A missing condition, an icon id of zero or less, or an empty title is only logged,
            // and the model is still built. For example, icon 0 logs an error yet is still passed
            // to setImageResource by ConditionView.
            if (condition == null || icon <= 0 || TextUtils.isEmpty(title)) {
                Log.e("Missing critical representation data?");
            }

            ConditionViewModel viewModel = new ConditionViewModel();
            viewModel.condition = condition;
            viewModel.icon = icon;
            viewModel.title = title;
            viewModel.subtitle = subtitle;
            viewModel.description = description;
            return viewModel;
        }

        public void setCondition(ICondition condition) {
            this.condition = condition;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
