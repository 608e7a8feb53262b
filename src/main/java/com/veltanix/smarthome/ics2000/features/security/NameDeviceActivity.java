/*
 * Asks for a name for a newly connected device, saves it through UpdateDevice and returns the
 * renamed device as RESULT_OK. The intent extras are the single source of state. They are saved as
 * one bundle on rotation and merged back into the intent in onCreate. Names are limited to 111
 * bytes of UTF-8, both while typing and on submit.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.tasks.UpdateDevice;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

public class NameDeviceActivity extends TraceableActivity
    implements DialogInterface.OnCancelListener, NameDialogFragment.Callback {

  private Device device;

  @Override
  public ThemeType getThemeType() {
    return ThemeType.TRANSPARENT;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK, data);
      finish();
    } else {
      setIntent(data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // On recreation the saved extras are copied back into the intent, so the device read below
    // comes from the same place on every start.
    if (savedInstanceState != null) {
      intent.putExtras(savedInstanceState.getBundle(Extras.EXTRA_BUNDLE));
    }
    device = (Device) intent.getSerializableExtra(Extras.EXTRA_DEVICE);

    FragmentManager manager = getSupportFragmentManager();
    NameDialogFragment.newInstance(getString(R.string.name_your_device),
        getString(R.string.name), device.getName(),
        getString(R.string.next), getString(R.string.back)).show(manager, "NAME_DIALOG");
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
  }

  @Override
  public void onNameEntered(String name) {
    if (TextUtils.isEmpty(name)) {
      Toast.makeText(this, "Please enter a name", Toast.LENGTH_LONG).show();
    } else if (name.getBytes(StandardCharsets.UTF_8).length > 111) {
      Toast.makeText(this, "Name too large", Toast.LENGTH_LONG).show();
    } else {
      device.setName(name);
      new UpdateDevice(this, device) {
        @Override
        protected void onSuccess() {
          super.onSuccess();
          // The result reuses this activity's own intent with the updated device. Because
          // ConnectActivity forwarded its result, the result reaches InstructionActivity.
          Intent intent = NameDeviceActivity.this.getIntent();
          intent.putExtra(Extras.EXTRA_DEVICE, NameDeviceActivity.this.device);
          NameDeviceActivity.this.setResult(Activity.RESULT_OK, intent);
          NameDeviceActivity.this.finish();
        }

        @Override
        protected void onTimeout() {
          super.onTimeout();
          // Timeout, cancel and error all back out without setting a result here. The caller then
          // sees the default RESULT_CANCELED unless a result was set earlier.
          NameDeviceActivity.this.onBackPressed();
        }

        @Override
        protected void onCancel() {
          super.onCancel();
          NameDeviceActivity.this.onBackPressed();
        }

        @Override
        protected void onError(Integer error) {
          super.onError(error);
          NameDeviceActivity.this.onBackPressed();
        }
      }.execute();
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    onBackPressed();
  }

  @Override
  public void onNameChanged(EditText input, Editable s) {
    int length = s.length();
    boolean toast = false;
    // Removes one character at a time from the end until the UTF-8 size fits. Example: 110 ASCII
    // characters plus one three-byte character make 113 bytes; one pass deletes the last
    // character, leaving 110 bytes.
    while (s.subSequence(0, length)
        .toString()
        .getBytes(StandardCharsets.UTF_8).length > 111) {
      s.delete(length - 1, length);
      length--;
      // Will notify user after the whole string has been computed.
      toast = true;
    }
    // The toast shows once per change, after trimming is finished, and the trimmed text is written
    // back into the field.
    if (toast) {
      Toast.makeText(this, R.string.text_limit_reached,
          Toast.LENGTH_LONG).show();
      input.setText(s);
    }
  }
}
