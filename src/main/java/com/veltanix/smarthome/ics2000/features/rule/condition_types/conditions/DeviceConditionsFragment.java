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

public class DeviceConditionsFragment extends ConditionTypeFragment {

    /**
     * Held in a static field so the controller and its loaded view models outlive the fragment
     * across re-attachment, such as a configuration change; it is cleared in onDetach only when
     * the activity is finishing, and rebuilt when a fragment with another key attaches.
     */
    private static DeviceConditionsController controller;

    private static String controllerKey;

    public static DeviceConditionsFragment newInstance(long homeId, Rule rule, boolean isDeveloper) {
        Bundle args = new Bundle();
        args.putLong("home_id", homeId);
        args.putSerializable("rule", rule);
        args.putBoolean("is_developer", isDeveloper);
        putControllerKey(args);

        DeviceConditionsFragment fragment = new DeviceConditionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The home id, rule and developer flag are taken from the fragment that builds the
        // controller; a fragment restored with the same key reuses it.
        String key = getControllerKey();
        if (controller == null || !Objects.equals(key, controllerKey)) {
            controller = new DeviceConditionsController(
                    new AndroidResourceProvider(context), Injection.EXECUTOR,
                    new EntityDatabase(ApplicationContext.getInstance()),
                    getHomeId(), getRule(), isDeveloper());
            controllerKey = key;
        }

        // The host activity is the view only if it implements the interface; otherwise the
        // controller keeps its previous view.
        if (context instanceof DeviceConditionsController.View) {
            controller.setView(((DeviceConditionsController.View) context));
        }

        // Each attach adds an observer tied to this fragment's lifecycle, and LiveData removes it
        // when the fragment is destroyed.
        controller.getViewModels().observe(this, new Observer<List<ConditionTypeViewModel>>() {
            @Override
            public void onChanged(List<ConditionTypeViewModel> viewModels) {
                update(viewModels);
            }
        });
    }

    private long getHomeId() {
        Bundle arguments = getArguments();
        // A missing arguments bundle and a missing key both yield -1.
        return arguments != null ? arguments.getLong("home_id", -1) : -1;
    }

    private Rule getRule() {
        Bundle arguments = getArguments();
        // Falls back to an empty Rule when there are no arguments or no stored rule, so the
        // controller never receives null.
        Rule rule = arguments == null? new Rule() : (Rule) arguments.getSerializable("rule");
        return rule == null ? new Rule() : rule;
    }

    private boolean isDeveloper() {
        Bundle arguments = getArguments();
        return (arguments != null && arguments.getBoolean("is_developer"));
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the detaching host so the static controller does not hold on to
        // it.
        controller.setView(null);

        if (getActivity() != null && getActivity().isFinishing()) {
            controller = null;
        }
    }
}
