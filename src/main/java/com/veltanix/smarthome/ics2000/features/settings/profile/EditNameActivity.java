/*
 * Screen for changing the profile name. The current name comes in as an intent extra and prefills
 * an EditNameFragment, and Done sends whatever the fragment holds through an EditNameTask. The
 * EditProfileTask.Callback success hook then navigates back.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class EditNameActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, EditProfileTask.Callback {

    private EditNameFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.showDoneButton();
        customActionBar.setViewListener(this);

        String currentName = getIntent().getStringExtra(Extras.EXTRA_CURRENT_NAME);
        fragment = EditNameFragment.newInstance(currentName);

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
        String name = fragment.getName();
        // Unlike the email screen, there is no validation here: an empty or unchanged name is
        // passed to the task as is. getName returns an empty string rather than null.
        new EditNameTask(this, this, name).execute();
    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onSuccess() {
        onBackPressed();
    }
}
