/*
 * Lets the user put the camera on a Wi-Fi network it can see. onCreate registers this screen with
 * the account's current camera client and switches the client into Wi-Fi settings mode. It then
 * shows a cancelable progress dialog and sends message 832 on the default channel, plus 61623 when
 * installing. receivedListWifiResp fills the single-choice list and closes the dialog, and
 * receivedGetSDConfig may write default recording times back. onDonePressed checks the choice and
 * password and sends 834 with the network's details. notifyWifiSet then sets the result, and close
 * undoes the registration.
 */
package com.veltanix.smarthome.cameras.setup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.cameras.settings.ContinuousRecordTime;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.cameras.settings.MotionRecordTime;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.views.CustomActionBar;
import com.tutk.IOTC.AVAPIs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user choose the Wi-Fi network the camera joins, from the networks the camera sees. In
 * the installation of a camera this is the last step: once the camera has taken the network, the
 * result tells the camera screen that the installation has finished.
 */
public class CameraWifiActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    /**
     * The account's current camera client, which points back to this screen from onCreate until
     * close.
     */
    private IOTC_Client client;
    /**
     * True when EXTRA_BOOLEAN says so or, without that extra, when the uid extra is empty; it adds
     * message 61623, the resumed stream on close and a possible true startupFinished.
     */
    private boolean installing;

    private ListView networkList;
    private EditText passwordView;
    private ArrayAdapter<String> adapter;
    /**
     * Starts empty so it is never null before the first answer; replaced on each answer and read
     * by list position in onDonePressed, so it must stay in the same order as the names shown.
     */
    private MessageTypes.SWifiAp[] networks = new MessageTypes.SWifiAp[0];
    /**
     * Holds one dialog at a time: the searching dialog from onCreate, which onDonePressed replaces
     * with the setting dialog that notifyWifiSet dismisses.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_wifi_view);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.wifi));
        actionBar.hideActionButton();
        actionBar.hideEditButton();
        actionBar.showBackButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // A camera without UID is being installed.
        installing = getIntent().getBooleanExtra(Extras.EXTRA_BOOLEAN, getIntent().getStringExtra("uid").isEmpty());

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        networkList = findViewById(R.id.network_list);
        networkList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        networkList.setAdapter(adapter);
        passwordView = findViewById(R.id.network_password);

        // The client keeps this screen and the settings-mode flag until close clears both, so
        // every way out must go through close.
        client = ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCurrentCamera();
        client.setWifiActivity(this);
        client.setInWifiSettingsMode(true);

        dialog = Dialogs.createProgressDialog(this);
        dialog.setMessage(getString(R.string.camera_searching_networks));
        dialog.setCancelable(true);
        dialog.show();

        // One channel payload serves both messages below.
        byte[] channel = MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel);
        send(832, channel);
        if (installing) {
            // Sent only while installing.
            send(61623, channel);
        }
    }

    /**
     * Logs, then sends the whole array on the default channel, so the length always matches the
     * data.
     */
    private void send(int type, byte[] data) {
        Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: " + type + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
        AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, type, data, data.length);
    }

    /**
     * The networks the camera sees; the one it is set to is selected.
     */
    public void receivedListWifiResp(MessageTypes.SWifiAp[] networks, String[] names) {
        this.networks = networks;
        // Each answer replaces the whole list rather than adding to it.
        adapter.clear();
        adapter.addAll(Arrays.asList(names));
        // In single-choice mode a later check replaces an earlier one, so if several networks have
        // status 1 the last of them stays selected.
        for (int i = 0; i < networks.length; i++) {
            if (networks[i].status == 1) {
                networkList.setItemChecked(i, true);
            }
        }
        dialog.dismiss();
    }

    /**
     * A camera that never had its recording set up records 5 seconds after a motion, and files of
     * 10 minutes when it records continuously.
     */
    public void receivedGetSDConfig(MessageTypes.SMsgAVIoctrlSetSDCFG sdSettings) {
        // Writes defaults only when both times are zero; if either is already set, nothing is sent
        // and the camera keeps its settings.
        if (sdSettings.motionRecordTime == 0 && sdSettings.continuousRecordTime == 0) {
            sdSettings.motionRecordTime = MotionRecordTime.FIVE_SEC.getValue();
            sdSettings.continuousRecordTime = ContinuousRecordTime.TEN_MIN.getValue();
            send(61621, sdSettings.toByteArray());
        }
    }

    @Override
    public void onDonePressed() {
        // INVALID_POSITION means no network is checked yet.
        int position = networkList.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION) {
            Toast.makeText(this, R.string.camera_choose_network, Toast.LENGTH_LONG).show();
            return;
        }
        String password = passwordView.getText().toString();
        // Relies on the list positions matching the networks array from the last answer.
        MessageTypes.SWifiAp network = networks[position];
        // Only an open network goes without password.
        if (network.enctype != 1 && TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.wifi_please_enter_password, Toast.LENGTH_LONG).show();
            return;
        }

        // Not cancelable, so the back key cannot dismiss the dialog while the camera changes
        // network; only notifyWifiSet closes it.
        dialog = Dialogs.createProgressDialog(this);
        dialog.setMessage(getString(R.string.camera_setting_network));
        dialog.setCancelable(false);
        dialog.show();
        send(834, MessageTypes.SMsgAVIoctrlSetWifiReq.parseContent(network.ssid, password, network.mode, network.enctype));
    }

    /**
     * Called by the message handler once the camera has taken the network.
     */
    public void notifyWifiSet(final boolean set) {
        // The dialog, result and finish are handled on the UI thread, so this method can be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Intent result = new Intent();
                // Installing with set true gives true; a failed set, or any set outside
                // installation, gives false, and the result is still RESULT_OK.
                result.putExtra("startupFinished", installing && set);
                setResult(RESULT_OK, result);
                close();
            }
        });
    }

    /**
     * In the installation the camera screen paused its stream for this screen; it goes on now.
     */
    private void close() {
        // Clears the client's reference and mode before finishing.
        client.setWifiActivity(null);
        client.setInWifiSettingsMode(false);
        if (installing) {
            client.pauseStreaming(false, false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancels without the startupFinished extra, but still runs the same cleanup in close.
        setResult(RESULT_CANCELED);
        close();
    }

    @Override
    public void onAddPressed() {
        // not used in this screen
    }

    @Override
    public void onEditPressed() {
        // not used in this screen
    }

    @Override
    public void onWarningPressed() {
        // not used in this screen
    }
}
