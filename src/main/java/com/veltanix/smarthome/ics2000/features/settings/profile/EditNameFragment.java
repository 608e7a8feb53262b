/*
 * Holds the single name field of the edit-name form, prefilled with the name given to the
 * constructor, and exposes its text through getName for the activity to send.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

public class EditNameFragment extends DebuggableFragment {

    /**
     * Kept so it can be written into the field each time the view is recreated.
     */
    private final String currentName;
    private EditText text;

    public EditNameFragment(final String currentName) {
        this.currentName = currentName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_name_view, container, false);

        // Save text field.
        text = rootView.findViewById(R.id.name_field);
        text.setText(currentName);

        // Return root view.
        return rootView;
    }

    public String getName() {
        // Before onCreateView the field is unset, so getName returns an empty string rather than
        // failing.
        if (text == null) {
            return "";
        }
        return text.getText().toString();
    }
}
