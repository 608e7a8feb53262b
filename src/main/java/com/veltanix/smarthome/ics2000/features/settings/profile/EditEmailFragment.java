/*
 * Form fragment with an email field, prefilled from its arguments, and an empty password field.
 * The hosting activity reads both through getEmail and getPassword when the user confirms.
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

public class EditEmailFragment extends DebuggableFragment {

    private EditText emailText;
    private EditText passwordText;

    /**
     * Stores the address in the fragment arguments rather than in a field, so Android can restore
     * it when the fragment is recreated.
     */
    public static EditEmailFragment newInstance(final String currentEmail) {
        Bundle bundle = new Bundle();
        bundle.putString(Extras.EXTRA_CURRENT_EMAIL, currentEmail);
        EditEmailFragment fragment = new EditEmailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_email_view, container, false);

        // Save text field.
        passwordText = rootView.findViewById(R.id.password_field);
        emailText = rootView.findViewById(R.id.email_field);
        emailText.setText(getArguments().getString(Extras.EXTRA_CURRENT_EMAIL));

        // Return root view.
        return rootView;
    }

    public String getEmail() {
        // The fields are null until onCreateView has run. Returning an empty string then means
        // callers such as onDonePressed need no null checks.
        if (emailText == null) {
            return "";
        }
        return emailText.getText().toString();
    }

    public String getPassword() {
        if (passwordText == null) {
            return "";
        }
        return passwordText.getText().toString();
    }
}
