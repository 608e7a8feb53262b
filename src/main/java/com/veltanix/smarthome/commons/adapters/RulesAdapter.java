/*
 * Lists rules as RuleView rows and forwards row taps and check changes to a Callback along with
 * the Rule shown. Each bind moves the row from observing its previous rule to observing the new
 * one, storing the rule in the view tag for the next reuse. rules and callback start null and must
 * both be set: getCount reads rules, and the listeners read callback when they fire.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.views.ics2000.controls.RuleView;

import java.util.List;

public final class RulesAdapter extends BaseAdapter {

	public interface Callback {

		void onRuleCheckChanged(Rule rule, boolean enabled);

		void onRulePressed(Rule rule);

	}

	private final Context context;
	public List<Rule> rules;
	public Callback callback;

	public RulesAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return rules.size();
	}

	@Override
	public Object getItem(int i) {
		return getRule(i);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Rule rule;
		final View view;
		// On reuse, the row stops observing the rule saved in its tag so updates to that rule no
		// longer reach it.
		if (convertView == null) {
			view = new RuleView(context);
		} else {
			((Rule) convertView.getTag()).removeObserver(convertView);

			view = convertView;
		}
		rule = getRule(position);
		rule.addObserver(view);
		view.setTag(rule);

		final RuleView ruleView = (RuleView) view;

		// Listeners are attached anew on each bind and capture this position's rule, so a reused
		// row reports the rule it now shows.
		ruleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onRulePressed(rule);
			}
		});
		ruleView.setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				callback.onRuleCheckChanged(rule, isChecked);
			}
		});

		return view;
	}

	private Rule getRule(int i) {
		return rules.get(i);
	}

}
