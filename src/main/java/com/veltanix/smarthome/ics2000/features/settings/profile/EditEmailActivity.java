/*
 * Screen for changing the account email. The current address arrives as an intent extra and
 * prefills an EditEmailFragment, and Done reads the email and password back from that fragment.
 * The email must match Account.EMAIL_REGEX before an EditEmailTask is started; otherwise only a
 * toast is shown. When success is reported through the EditProfileTask.Callback that this activity
 * implements, the screen navigates back.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.os.Bundle;
import android.widget.Toast;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class EditEmailActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, EditProfileTask.Callback {

    private EditEmailFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.showDoneButton();
        customActionBar.setViewListener(this);

        String currentEmail = getIntent().getStringExtra(Extras.EXTRA_CURRENT_EMAIL);
        fragment = EditEmailFragment.newInstance(currentEmail);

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
        // The fragment's getters return empty strings if its views are not yet created, so these
        // values are never null.
        String email = fragment.getEmail();
        String password = fragment.getPassword();

        // If the email is valid.
        if (Account.EMAIL_REGEX.matcher(email).matches()) {
            // Edit the email.
            new EditEmailTask(this, this, email, password).execute();
        } else {
            // Invalid input starts no task, so the screen stays open and the user can correct the
            // address.
            Toast.makeText(this, R.string.invalid_email_address, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onSuccess() {
        onBackPressed();
    }
}
