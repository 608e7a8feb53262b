/*
 * Lets the user pick one device type from a list, starts the instruction step for it, and passes a
 * successful result back to its own caller. The list arrives as a serializable extra and is saved
 * again on rotation. onResume turns it into a single-choice dialog of device names, and the
 * dialog's click and cancel events drive the rest.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.dialogs.SingleListDialogFragment;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.List;

public class DeviceOptionActivity extends TraceableActivity implements
    DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener {

  private List<Device> devices;

  @Override
  public ThemeType getThemeType() {
    return ThemeType.TRANSPARENT;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK from the instruction chain ends this activity too, with the same data. Any other
    // result leaves it open so the dialog can be used again.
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
      finish();
      return;
    }

    @SuppressWarnings("unchecked")
    List<Device> devices = (List<Device>) savedInstanceState
        .getSerializable(Extras.EXTRA_DEVICE_TYPE);
    this.devices = devices;
    // With no devices there is nothing to show. Finishing inside onCreate means onResume is not
    // reached, so onResume can index the list freely.
    if (this.devices == null || this.devices.isEmpty()) {
      finish();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(Extras.EXTRA_DEVICE_TYPE, (Serializable) devices);
  }

  @Override
  protected void onResume() {
    super.onResume();

    CharSequence[] items = new CharSequence[devices.size()];
    for (int i = 0; i < devices.size(); i++) {
      Device d = devices.get(i);
      items[i] = d.getName();
    }

    final String SINGLE_LIST_DIALOG = "SINGLE_LIST_DIALOG";
    DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
        .findFragmentByTag(SINGLE_LIST_DIALOG);
    // The tag lookup keeps a restored dialog from being shown twice after recreation.
    if (dialog == null) {
      final SingleListDialogFragment newDialog = SingleListDialogFragment.newInstance(
          getString(R.string.select_type), getString(R.string.back), items);
      newDialog.show(getSupportFragmentManager(), SINGLE_LIST_DIALOG);
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // List rows report their index. Anything outside 0..size-1 is a button code such as
    // BUTTON_NEGATIVE, handled below.
    if (which >= 0 && which < devices.size()) {
      Device device = devices.get(which);
      Intent intent = new Intent(this, InstructionActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      intent.putExtra(Extras.EXTRA_DEVICE, device);
      // Only the first connect option is used, so each device here needs at least one, or get(0)
      // throws.
      intent.putExtra(Extras.EXTRA_LEARN_METHOD,
          (Serializable) device.getConnectOptions().get(0));
      startActivityForResult(intent, 50);
    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
      onCancel(dialog);
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    onBackPressed();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onBackPressed() {
    // The result is set before calling super, so the caller sees RESULT_CANCELED when the user
    // backs out this way.
    setResult(RESULT_CANCELED);
    super.onBackPressed();
  }
}
