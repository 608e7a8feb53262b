/*
 * Hosts the time conditions list and shares one static controller across attachments of fragments
 * with the same key. On attach it builds the controller from the rule argument when needed,
 * connects the activity as the view if it implements the callbacks, and observes the view models.
 * On detach it clears the view and drops the controller when the activity is finishing.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.AndroidResourceProvider;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeFragment;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeViewModel;

import java.util.List;
import java.util.Objects;

public class TimeConditionsFragment extends ConditionTypeFragment {

    /**
     * Shared across re-attachment; the rule is read when a fragment with another key creates it.
     */
    private static TimeConditionsController controller;

    /**
     * Key of the fragment whose rule built the current controller.
     */
    private static String controllerKey;

    public static TimeConditionsFragment newInstance(Rule rule) {
        Bundle args = new Bundle();
        args.putSerializable("rule", rule);
        putControllerKey(args);

        TimeConditionsFragment fragment = new TimeConditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        String key = getControllerKey();
        // A controller is reused while the key matches, so a restored fragment keeps the items
        // already built from the first rule.
        if (controller == null || !Objects.equals(key, controllerKey)) {
            // The rule is taken from the arguments of the fragment that creates the controller.
            controller = new TimeConditionsController(new AndroidResourceProvider(context), getRule());
            controllerKey = key;
        }

        if (context instanceof TimeConditionsController.View) {
            controller.setView(((TimeConditionsController.View) context));
        }

        // Each attach registers a new observer tied to this fragment's lifecycle.
        controller.getViewModels().observe(this, new Observer<List<ConditionTypeViewModel>>() {
            @Override
            public void onChanged(List<ConditionTypeViewModel> viewModels) {
                update(viewModels);
            }
        });
    }

    private Rule getRule() {
        Bundle arguments = getArguments();
        Rule rule = arguments == null? new Rule() : (Rule) arguments.getSerializable("rule");
        // An empty Rule stands in when arguments or the serialized rule are missing.
        return rule == null ? new Rule() : rule;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the controller's no-op view so later clicks do not reach the detached activity.
        controller.setView(null);

        if (getActivity() != null && getActivity().isFinishing()) {
            controller = null;
        }
    }
}
