/*
 * Holds the three fields of the change-password form and hands their text to the activity.
 * getNewPassword also enforces that the new password and its confirmation match, using null to
 * signal a mismatch.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

public class EditPasswordFragment extends DebuggableFragment {

    /**
     * All three fields are assigned only in onCreateView and stay null until then.
     */
    private EditText currentPasswordText;
    private EditText newPasswordText;
    private EditText confirmPasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.edit_password_view, container, false);

        // Save password fields.
        currentPasswordText = rootView.findViewById(R.id.current_password_field);
        newPasswordText = rootView.findViewById(R.id.new_password_field);
        confirmPasswordText = rootView.findViewById(R.id.confirm_password_field);

        // Return root view.
        return rootView;
    }

    public String getCurrentPassword() {
        // Before the view exists this returns an empty string, while getNewPassword returns null
        // in the same case.
        if (currentPasswordText == null) {
            return "";
        }
        return currentPasswordText.getText().toString();
    }

    /**
     * Gets the new password.
     *
     * @return The password when the new password and the confirm password are identical, null if not so.
     */
    public String getNewPassword() {
        // Missing fields give null, which the activity reports as a mismatch because it cannot
        // tell the two cases apart.
        if (newPasswordText == null || confirmPasswordText == null) {
            return null;
        }

        String newPassword = newPasswordText.getText().toString();
        String confirmPassword = confirmPasswordText.getText().toString();

        // If the password fields do not have the same value.
        if (!newPassword.equals(confirmPassword)) {
            // The comparison is exact and case-sensitive. For example, "Secret1" against "secret1"
            // returns null, and an extra trailing space also counts as a mismatch.
            return null;
        } else {
            return newPassword;
        }
    }
}
