/*
 * Lets the user change the account password. The fragment supplies the current password and a new
 * password that must be typed twice. On done the activity either reports a mismatch or starts
 * EditPasswordTask. As the task's callback, it closes itself through onSuccess once the change is
 * saved.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.os.Bundle;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.views.CustomActionBar;

public class EditPasswordActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, EditProfileTask.Callback {

    private EditPasswordFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.showDoneButton();
        customActionBar.setViewListener(this);

        fragment = new EditPasswordFragment();

        // Add fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {
        // This is an empty string if the fragment's view has not been created yet.
        String currentPassword = fragment.getCurrentPassword();
        // null here means either that the two new-password fields differ or that the fields do not
        // exist yet; both cases show the mismatch toast.
        String newPassword = fragment.getNewPassword();

        // Check if passwords are identical.
        if (newPassword == null) {
            // Show error.
            Toast.makeText(this, R.string.password_mismatch, Toast.LENGTH_SHORT).show();
        } else {
            // Reached only when both entries match, so an empty new password that matches an empty
            // confirmation is still sent.
            new EditPasswordTask(this, this, currentPassword, newPassword).execute();
        }
    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onSuccess() {
        // Called after EditPasswordTask has stored the new password in memory and in SharedData.
        onBackPressed();
    }
}
