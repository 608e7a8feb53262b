/*
 * Hosts the security conditions list, sharing one static controller across attachments of
 * fragments created with the same key. On attach it builds the controller from the home id and
 * rule arguments if needed, connects the activity as the view when it implements the callback
 * interface, and observes the view models to update the list. On detach it clears the view and
 * drops the controller when the activity is finishing.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.AndroidResourceProvider;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeFragment;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeViewModel;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.EntityDatabase;

import java.util.List;
import java.util.Objects;

public class SecurityConditionsFragment extends ConditionTypeFragment {

    /**
     * Static so the controller survives re-attachment; it is built when a fragment with another
     * key attaches and cleared only when the activity finishes.
     */
    private static SecurityConditionsController controller;

    /**
     * Key of the fragment that built the current controller; a different key forces a new
     * controller.
     */
    private static String controllerKey;

    public static SecurityConditionsFragment newInstance(long homeId, Rule rule) {
        Bundle args = new Bundle();
        args.putLong("home_id", homeId);
        args.putSerializable("rule", rule);
        putControllerKey(args);

        SecurityConditionsFragment fragment = new SecurityConditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read by the fragment that builds the controller; a restored one reuses it.
        String key = getControllerKey();
        // A controller is rebuilt only when none exists or another fragment's key is attached, so
        // a restored fragment keeps the loaded items.
        if (controller == null || !Objects.equals(key, controllerKey)) {
            controller = new SecurityConditionsController(
                    new AndroidResourceProvider(context), Injection.EXECUTOR, new EntityDatabase(
                    ApplicationContext.getInstance()), getHomeId(), getRule());
            controllerKey = key;
        }

        // When the activity does not implement the callbacks, the controller keeps whatever view
        // it already had.
        if (context instanceof SecurityConditionsController.View) {
            controller.setView((SecurityConditionsController.View) context);
        }

        // Observing with this fragment as lifecycle owner stops updates when it is destroyed;
        // attaching again adds a fresh observer.
        controller.getViewModels().observe(this, new Observer<List<ConditionTypeViewModel>>() {
            @Override
            public void onChanged(List<ConditionTypeViewModel> viewModels) {
                update(viewModels);
            }
        });
    }

    private long getHomeId() {
        Bundle arguments = getArguments();
        // Falls back to -1 when no arguments were set.
        return arguments != null ? arguments.getLong("home_id", -1) : -1;
    }

    private Rule getRule() {
        Bundle arguments = getArguments();
        // Falls back to an empty Rule when arguments or the rule entry are missing.
        Rule rule = arguments == null? new Rule() : (Rule) arguments.getSerializable("rule");
        return rule == null ? new Rule() : rule;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Switches the controller to its no-op view so clicks do not reach a detached activity.
        controller.setView(null);

        if (getActivity() != null && getActivity().isFinishing()) {
            controller = null;
        }
    }
}
