/*
 * Shown by EnergyActivity when a paired module reports no smart meter connected; it inflates a
 * fixed layout whose history button opens EnergyHistoryActivity.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

public class EnergyDisconnectedFragment extends DebuggableFragment {

    /**
     * EnergyActivity uses this tag to find the fragment after recreation and to attach it to the
     * content area.
     */
    public static final String TAG = "DISCONNECTED_FRAGMENT";

    public static EnergyDisconnectedFragment newInstance() {
        return new EnergyDisconnectedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.energy_disconnected_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToHistoryActivity();
            }
        });
    }

    /**
     * Opens the history screen with no extras, on top of the current activity.
     */
    private void navigateToHistoryActivity() {
        Intent intent = new Intent(getContext(), EnergyHistoryActivity.class);
        startActivity(intent);
    }
}
