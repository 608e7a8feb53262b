/*
 * Shows a ButtonSetting as a single button whose label and enabled state are updated each time
 * such a setting arrives as a sticky EventBus event on the main thread.
 */
package com.veltanix.smarthome.commons.views.items;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.ButtonSetting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ButtonSettingView extends RelativeLayout {
  private Button title;

  public ButtonSettingView(Context context) {
    super(context);
    inflate(context, R.layout.setting_button_view, this);

    title = findViewById(R.id.title);
    // A non-clickable button does not consume touches, so they reach the enclosing row.
    title.setClickable(false);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ButtonSetting setting) {
    title.setText(setting.getTitle());
    title.setEnabled(setting.isEnabled());
  }
}
