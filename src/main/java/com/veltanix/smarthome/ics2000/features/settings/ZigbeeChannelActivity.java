/*
 * Lets the user pick a Zigbee channel for the current gateway and sends it to the gateway when
 * Done is pressed. onCreate reads the channel from the gateway settings and uses it to seed both
 * the channel field and a ZigbeeChannelFragment. The fragment reports each change back through
 * onZigbeeChannelChanged. onDonePressed starts SetZigbeeChannelTask, which sends a reset message
 * carrying the chosen channel. Only after the gateway acknowledges does the task write the channel
 * into the local settings and close the screen with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.fragments.ZigbeeChannelFragment;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.views.CustomActionBar;

public class ZigbeeChannelActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, ZigbeeChannelFragment.Callback {

    /**
     * Holds the channel that Done will send. It starts as the gateway's current value, so pressing
     * Done without any change resends that value, and the fragment callback overwrites it.
     */
    private Integer channel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.showDoneButton();
        customActionBar.setViewListener(this);

        // Get current zigbee channel.
        Integer currentChannel = ApplicationContext.getInstance().getSmartHomeContext().getGateway().getSettings().getZigbeeChannel();

        // If no channel was loaded.
        if (currentChannel == null) {
            // Fallback for when the settings hold no channel, so the fragment and the field always
            // get a non-null starting value.
            currentChannel = 11;
        }

        // Create fragment.
        channel = currentChannel;
        ZigbeeChannelFragment fragment = ZigbeeChannelFragment.newInstance(currentChannel);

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
        new SetZigbeeChannelTask(ZigbeeChannelActivity.this).execute();
    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onZigbeeChannelChanged(final int newZigbeeChannel) {
        channel = newZigbeeChannel;
    }

    // Sets the zigbee channel in a background thread.
    private class SetZigbeeChannelTask extends BaseTask<Void, Void> {

        public SetZigbeeChannelTask(final Activity context) {
            super(context);

            // Create progress dialog.
            final ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
            progressDialog.setTitle(R.string.updating_zigbee_channel);
            progressDialog.setMessage(getContext().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // setCancelable(false) stops the user from dismissing the dialog while the message to
            // the gateway is being sent.
            setDialog(progressDialog);
        }

        @Override
        protected Integer call() throws Exception {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
            Gateway gateway = smartHomeContext.getGateway();

            // Send message to gateway.
            Message message = new MessageFactory(gateway).createZigbeeResetMessage(channel);
            Message reply = smartHomeContext.getGatewayControl().send(message);

            // A reply that is not an acknowledge aborts the task with the gateway's error code
            // before the local settings are touched, so a rejected change leaves the stored
            // channel as it was.
            if (!reply.isAcknowledge()) {
                throw new GeneralTaskException(reply.getErrorCode());
            }

            // Keep the local gateway settings in sync.
            gateway.getSettings().setZigbeeChannel(channel);
            gateway.notifyDataChanged();

            return 200;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            // The result is set before leaving, so the calling screen sees RESULT_OK once this
            // activity finishes.
            ZigbeeChannelActivity.this.setResult(RESULT_OK);
            ZigbeeChannelActivity.this.onBackPressed();
        }
    }
}
