/*
 * Shows an intro layout with a continue button that hands a category from the fragment arguments
 * to the host activity. newInstance stores a list under the objects extra. onAttach takes the host
 * as callback and onDetach drops it. onViewCreated wires the button to onContinue, which reads the
 * list back and forwards its first entry when that entry is a Category, logging an error
 * otherwise.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZigbeeIntroFragment extends Fragment {
    private ItemAdapter.Callback callback;

    public static ZigbeeIntroFragment newInstance(List<Observable> observables) {
        Bundle args = new Bundle();
        // The list is stored by serialization, so the caller must pass a List implementation that
        // is Serializable or this cast throws ClassCastException.
        args.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) observables);

        ZigbeeIntroFragment fragment = new ZigbeeIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host implements ItemAdapter.Callback; otherwise it
        // stays null.
        if (context instanceof ItemAdapter.Callback) {
            callback = (ItemAdapter.Callback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it has left.
        callback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zigbee_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button itemView = view.findViewById(R.id.button_continue);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinue();
            }
        });
    }

    public void onContinue() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<Item> items = (ArrayList<Item>) arguments.getSerializable(Extras.EXTRA_OBJECTS);
            // A missing or empty list only logs an error. Otherwise only index 0 is checked, so
            // with three items the second and third are never looked at.
            if (items != null && items.size() > 0) {
                Item item = items.get(0);
                if (item instanceof Category) {
                    callback.onCategoryPressed((Category) item );
                } else {
                    Log.e("No category found!");
                }
            } else {
                Log.e("No items found!");
            }
        }
    }
}
