/*
 * Shows the connect instructions for one device and connect option in a transparent activity, then
 * starts ConnectActivity when the user continues. The device and option come from saved state or
 * intent extras and are saved again on rotation. onResume shows the dialog, and its buttons or
 * cancel decide whether to go forward or back. A RESULT_OK coming back through the chain is passed
 * on to this activity's caller.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.dialogs.AlertDialogFragment;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Extras;

public class InstructionActivity extends TraceableActivity implements
    DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener {

  private Device device;
  private ConnectOption method;

  @Override
  public ThemeType getThemeType() {
    return ThemeType.TRANSPARENT;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK, which NameDeviceActivity forwards past ConnectActivity, finishes this step with
    // the same data. Other results keep it open.
    if (resultCode == Activity.RESULT_OK) {
      setResult(resultCode, data);
      finish();
    } else {
      setIntent(data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState == null) {
      savedInstanceState = getIntent().getExtras();
    }

    if (savedInstanceState == null) {
      Toast.makeText(this, "Missing arguments", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    device = (Device) savedInstanceState.getSerializable(Extras.EXTRA_DEVICE);
    method = (ConnectOption) savedInstanceState.getSerializable(Extras.EXTRA_LEARN_METHOD);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(Extras.EXTRA_DEVICE, device);
    outState.putSerializable(Extras.EXTRA_LEARN_METHOD, method);
  }

  @Override
  protected void onResume() {
    super.onResume();

    FragmentManager manager = getSupportFragmentManager();
    String SIMPLE_DIALOG = "SIMPLE_DIALOG";
    DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(SIMPLE_DIALOG);
    if (dialog == null) {
      // The positive button is labelled with the connect option's name and the negative button
      // with the back text.
      dialog = AlertDialogFragment.newInstance(device.getConnectTitle(),
          device.getConnectIntroduction(this), method.getName(), getString(R.string.back));
      dialog.show(manager, SIMPLE_DIALOG);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    getFragmentManager().popBackStackImmediate();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Only the positive button goes forward; the negative button or any other code counts as going
    // back.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      Intent intent = new Intent(this, ConnectActivity.class);
      intent.putExtra(Extras.EXTRA_DEVICE, device);
      intent.putExtra(Extras.EXTRA_LEARN_METHOD, method);
      // ConnectActivity finishes itself and forwards the naming step's result here.
      startActivityForResult(intent, 50);
    } else {
      onBackPressed();
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancelling the dialog leaves without a closing animation.
    onBackPressed();
    overridePendingTransition(0, 0);
  }
}
