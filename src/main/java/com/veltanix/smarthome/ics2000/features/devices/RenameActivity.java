/*
 * Screen for renaming one entity, set up from intent extras for the current name, title, message
 * and entity id. It shows RenameFragment and handles its rename button. An unchanged name finishes
 * right away as a success; a new name starts a rename through DeviceController with this activity
 * as callback and shows a progress bar. Success sets RESULT_OK and finishes; failure hides the
 * progress bar and shows an error dialog.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.os.Bundle;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemedActivity;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class RenameActivity extends ThemedActivity implements CustomActionBar.ActionBarListener, RenameFragment.Callback, RenameEntityTask.Callback {

    private RenameFragment fragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);

        fragment = RenameFragment.newInstance(getCurrentName(), getMessage());
        // replace on R.id.content puts a new fragment there on every onCreate, including when the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

        CustomActionBar bar = findViewById(R.id.action_bar);
        bar.setTitle(getActionBarTitle());
        bar.hideActionButton();
        bar.hideBackButton();
        bar.setViewListener(this);
    }

    /**
     * The action bar buttons are not used on this screen, so these listener methods do nothing.
     */
    @Override public void onEditPressed() {}
    @Override public void onAddPressed() {}
    @Override public void onWarningPressed() {}
    @Override public void onDonePressed() {}

    /**
     * Falls back to the activity title when no title extra is given; getMessage falls back to a
     * string resource in the same way.
     */
    CharSequence getActionBarTitle() {
        return getIntent().hasExtra(Extras.EXTRA_TITLE) ? getIntent().getStringExtra(Extras.EXTRA_TITLE) : getTitle();
    }

    String getMessage() {
        return getIntent().hasExtra(Extras.EXTRA_MESSAGE) ? getIntent().getStringExtra(Extras.EXTRA_MESSAGE) : getString(R.string.rename_your_device_optional);
    }

    String getCurrentName() {
        return getIntent().getStringExtra(Extras.EXTRA_NAME);
    }

    @Override public void onRenamePressed(String newName) {
        if (!newName.equals(getCurrentName())) {
            long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
            // A missing entity id extra yields -1, which is passed on as it is.
            long entityId = getIntent().getLongExtra(Extras.EXTRA_ENTITY_ID, -1);
            new DeviceController().renameEntity(homeId, entityId, newName, this);
            fragment.showProgressBar();
        } else {
            onRenameSuccess();
        }
    }

    @Override public void onRenameSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override public void onRenameFailed(int errorCode) {
        // A failure that arrives after the activity has started finishing is ignored, so neither
        // the fragment nor a dialog is touched on a closing screen.
        if (!isFinishing()) {
            fragment.hideProgressBar();
            new ErrorHandler(this).showDialog(errorCode);
        }
    }

    /**
     * Back also returns RESULT_OK, so the caller gets the same result code as after a successful
     * rename.
     */
    @Override public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
