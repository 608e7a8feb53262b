/*
 * Single-field form fragment. newInstance stores the current name in the arguments, onCreateView
 * copies it into the name field, and getName hands the edited text to the hosting activity.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.utils.Extras;

public class EditNameFragment extends DebuggableFragment {

    private EditText text;

    public static EditNameFragment newInstance(final String currentName) {
        Bundle bundle = new Bundle();
        bundle.putString(Extras.EXTRA_CURRENT_NAME, currentName);
        EditNameFragment fragment = new EditNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_name_view, container, false);

        // Save text field.
        text = rootView.findViewById(R.id.name_field);
        // Reads the value that newInstance put in the arguments, so the field is prefilled with
        // the current name.
        text.setText(getArguments().getString(Extras.EXTRA_CURRENT_NAME));

        // Return root view.
        return rootView;
    }

    public String getName() {
        // The field is null until onCreateView runs, and callers get an empty string instead of
        // null in that case.
        if (text == null) {
            return "";
        }
        return text.getText().toString();
    }
}
