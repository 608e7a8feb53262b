/*
 * A SwitchCompat that remembers its OnCheckedChangeListener, so that setChecked can run silently
 * with the listener removed for that one change.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.veltanix.smarthome.R;

public class ExtendedSwitch extends SwitchCompat {
  /**
   * The listener is stored here because CompoundButton offers no getter for it.
   */
  private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;

  public ExtendedSwitch(Context context) {
    this(context, null);
  }

  public ExtendedSwitch(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.switchStyle);
  }

  public ExtendedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
    super.setOnCheckedChangeListener(listener);
    this.onCheckedChangeListener = listener;
  }

  public void setChecked(boolean checked, boolean silent) {
    if (silent) {
      // Calling super here leaves the remembered field untouched; going through the override would
      // overwrite it with null and lose the listener.
      super.setOnCheckedChangeListener(null);
      super.setChecked(checked);
      super.setOnCheckedChangeListener(onCheckedChangeListener);
    } else {
      super.setChecked(checked);
    }
  }
}
