/*
 * List adapter that shows each rule as a RuleView row and forwards row clicks and switch toggles
 * to a Callback. Rows are recycled, and the tag of each view holds the rule it currently observes.
 * On rebinding, the view stops observing that rule and starts observing the new one, so a recycled
 * row is only updated by the rule it shows.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.controls.RuleView;

import java.util.List;

public class RulesAdapter extends BaseAdapter {

    private final Context context;
    private List<Rule> rules;
    /**
     * Must be set before rows are tapped or toggled, since the listeners call it directly.
     */
    private Callback callback;

    public interface Callback {
        void onRulePressed(Rule rule);
        void onRuleCheckChanged(Rule rule, boolean isChecked);
    }

    public RulesAdapter(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Updates the adapter with new rules. Can only be called from the Main thread
     */
    public void update(List<Rule> rules) {
        // Must run before the list asks for its count, since getCount reads rules directly and
        // rules starts out unset.
        this.rules = rules;
        ThreadPreconditions.checkOnMainThread();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Rule getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes when rules move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new RuleView(context);
        } else {
            // Stop the convertView from being notified of updates
            Rule previousRule = (Rule) convertView.getTag();
            previousRule.removeObserver(convertView);
        }

        final Rule rule = getItem(position);

        // Let the convertView observe the new rule
        rule.addObserver(convertView);
        convertView.setTag(rule);

        RuleView view = (RuleView) convertView;
        // Listeners are set anew on each bind so that a recycled row reports the rule it now
        // shows, not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                callback.onRulePressed(rule);
            }
        });
        view.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                callback.onRuleCheckChanged(rule, isChecked);
            }
        });

        return convertView;
    }
}
