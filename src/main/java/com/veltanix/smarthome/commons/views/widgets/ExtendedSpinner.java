/*
 * An AppCompatSpinner with an extra setSelection that can hide the selection change from the
 * current OnItemSelectedListener. It removes the listener for the call and restores it afterwards.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

public class ExtendedSpinner extends AppCompatSpinner {
  public ExtendedSpinner(Context context) {
    super(context);
  }

  public ExtendedSpinner(Context context, int mode) {
    super(context, mode);
  }

  public ExtendedSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSelection(int position, boolean animate, boolean suppressListener) {
    // The listener is saved before it is cleared, so the same listener, or null, is put back.
    AdapterView.OnItemSelectedListener listener = this.getOnItemSelectedListener();
    if (suppressListener) {
      setOnItemSelectedListener(null);
    }

    super.setSelection(position, animate);

    if (suppressListener) {
      setOnItemSelectedListener(listener);
    }
  }
}
