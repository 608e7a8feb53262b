/*
 * Hosts the connect dialog for one device in a transparent activity and, once the device connects,
 * hands off to NameDeviceActivity. The device and connect option come from the saved state or, on
 * first launch, from the intent extras. The dialog fragment reports back through the Callback
 * methods below.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.dialogs.ConnectDialogFragment;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Extras;

public class ConnectActivity extends TraceableActivity
    implements ConnectDialogFragment.Callback {

  private Device device;

  @Override
  public ThemeType getThemeType() {
    return ThemeType.TRANSPARENT;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState == null) {
      savedInstanceState = getIntent().getExtras();
    }

    // With neither saved state nor extras there is nothing to connect, so the activity closes
    // right away.
    if (savedInstanceState == null) {
      Toast.makeText(this, "Missing arguments", Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    device = (Device) savedInstanceState.getSerializable(Extras.EXTRA_DEVICE);
    ConnectOption connectOption = (ConnectOption) savedInstanceState
        .getSerializable(Extras.EXTRA_LEARN_METHOD);

    FragmentManager mgr = getSupportFragmentManager();
    // After recreation the fragment manager restores the existing dialog, so a new one is added
    // only when no fragment carries the tag.
    if (mgr.findFragmentByTag(ConnectDialogFragment.TAG) == null) {
      ConnectDialogFragment frag = ConnectDialogFragment.newInstance(device, connectOption);
      mgr.beginTransaction().add(frag, ConnectDialogFragment.TAG).commit();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(Extras.EXTRA_DEVICE, device);
  }

  @Override
  public void onDeviceConnected() {
    if (isFinishing()) {
      return;
    }
    Intent intent = new Intent(this, NameDeviceActivity.class);
    // FORWARD_RESULT makes NameDeviceActivity's result go to whoever started this activity for a
    // result, since this activity finishes right after.
    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    intent.putExtra(Extras.EXTRA_DEVICE, device);
    startActivity(intent);
    finish();
  }

  @Override
  public void onConnectCancelled() {
    onBackPressed();
    overridePendingTransition(0, 0);
  }
}
