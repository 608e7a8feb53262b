package com.veltanix.smarthome.ics2000.features.rule.condition_types.triggers;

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

public class DeviceTriggersFragment extends ConditionTypeFragment {

    /**
     * Static so the loaded items outlive a configuration change; cleared when the activity
     * finishes, and rebuilt when a fragment with another key attaches.
     */
    private static DeviceTriggersController controller;

    private static String controllerKey;

    public static DeviceTriggersFragment newInstance(long homeId, Rule rule, boolean isDeveloper, boolean isIcs) {
        Bundle args = new Bundle();
        args.putLong("home_id", homeId);
        args.putSerializable("rule", rule);
        args.putBoolean("is_developer", isDeveloper);
        args.putBoolean("is_ics", isIcs);
        putControllerKey(args);

        DeviceTriggersFragment fragment = new DeviceTriggersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        String key = getControllerKey();
        if (controller == null || !Objects.equals(key, controllerKey)) {
            Bundle arguments = getArguments();
            Rule rule = (Rule) arguments.getSerializable("rule");
            controller = new DeviceTriggersController(
                    new AndroidResourceProvider(context), Injection.EXECUTOR,
                    new EntityDatabase(ApplicationContext.getInstance()),
                    arguments.getLong("home_id", -1), rule == null ? new Rule() : rule,
                    arguments.getBoolean("is_developer"), arguments.getBoolean("is_ics"));
            controllerKey = key;
        }

        if (context instanceof DeviceTriggersController.View) {
            controller.setView((DeviceTriggersController.View) context);
        }

        controller.getViewModels().observe(this, new Observer<List<ConditionTypeViewModel>>() {
            @Override
            public void onChanged(List<ConditionTypeViewModel> viewModels) {
                update(viewModels);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        controller.setView(null);
        if (getActivity() != null && getActivity().isFinishing()) {
            controller = null;
        }
    }
}
