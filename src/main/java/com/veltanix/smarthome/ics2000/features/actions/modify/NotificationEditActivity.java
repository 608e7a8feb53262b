/*
 * Hosts a NotificationFragment that edits a notification action and hands it back to the caller.
 * onCreate sets up an action bar with only a done button and adds the fragment, seeded from the
 * "title" and "message" intent extras, unless one with the same tag already exists. Pressing done
 * asks the fragment to check and build the notification: a missing title or message or an exceeded
 * size shows an alert, and a valid notification goes into the result intent under "action" before
 * the activity finishes with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.ics2000.features.rule.notification_wizard.NotificationFragment;
import com.veltanix.smarthome.views.CustomActionBar;

public class NotificationEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener
{
    private NotificationFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);
        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);
        FragmentManager fm = getSupportFragmentManager();
        final String tag = "notification";
        // After recreation the FragmentManager restores the fragment under this tag, so looking it
        // up first avoids adding a second copy and keeps the user's edits; the intent extras only
        // seed a new fragment.
        fragment = (NotificationFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = NotificationFragment.newInstance(getTitleArgument(),
                                                        getMessageArgument());
            fm.beginTransaction()
              .add(R.id.content, fragment, tag)
              .commit();
        }
    }

    private String getTitleArgument()
    {
        return getIntent().getStringExtra("title");
    }

    private String getMessageArgument()
    {
        return getIntent().getStringExtra("message");
    }

    @Override
    public void onAddPressed()
    {

    }

    @Override
    public void onEditPressed()
    {

    }

    @Override
    public void onDonePressed()
    {
        // Nothing is returned until the fragment reports through this callback; on any of the
        // three error cases the activity stays open.
        fragment.getNotification(new NotificationFragment.Callback() {
            @Override
            public void titleIsMissing()
            {
                showErrorDialog(R.string.title_is_missing);
            }

            @Override
            public void messageIsMissing()
            {
                showErrorDialog(R.string.message_is_missing);
            }

            @Override public void sizeIsExceeded()
            {
                showErrorDialog(R.string.maximum_size_reached);
            }

            @Override
            public void onNotificationAvailable(Notification notification)
            {
                // The launching intent is reused as the result, so its original extras, such as
                // title and message, travel back with the new action extra.
                Intent intent = getIntent();
                intent.putExtra("action", notification);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Takes a string resource id; the dialog is created with a null title.
     */
    private void showErrorDialog(int message)
    {
        Dialogs.createAlertDialog(null, getString(message), this).show();
    }

    @Override
    public void onWarningPressed()
    {

    }
}
