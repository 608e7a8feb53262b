/*
 * Shows a SpinnerSetting as a title, an optional summary and a drop-down. The adapter is built
 * over the items list that this view owns. Each incoming event refreshes that list in place and
 * then sets the selection without notifying the listener passed to setOnItemSelectedListener.
 */
package com.veltanix.smarthome.commons.views.items;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.SpinnerSetting;
import com.veltanix.smarthome.commons.views.widgets.ExtendedSpinner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpinnerSettingView extends RelativeLayout {
  private TextView title;
  private TextView summary;
  private ExtendedSpinner spinner;
  private ArrayAdapter adapter;
  /**
   * This is the same list instance the adapter displays, so it must be changed in place; a new
   * list assigned here would no longer be the one the adapter shows.
   */
  private List<Object> items;

  public SpinnerSettingView(Context context) {
    super(context);
    inflate(context, R.layout.setting_spinner_view, this);
    items = new ArrayList<>();
    adapter = new ArrayAdapter<>(context, R.layout.settings_spinner_item, items);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    title = findViewById(R.id.title);
    summary = findViewById(R.id.summary);
    spinner = findViewById(R.id.spinner);
    spinner.setAdapter(adapter);
  }

  public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
    spinner.setOnItemSelectedListener(listener);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEventMainThread(SpinnerSetting setting) {
    title.setText(setting.getTitle());
    title.setEnabled(setting.isEnabled());

    String summaryText = setting.getSummary(getContext());
    summary.setText(summaryText);
    summary.setEnabled(setting.isEnabled());
    summary.setVisibility(TextUtils.isEmpty(summaryText) ? GONE : VISIBLE);

    // The list is rebuilt only when its contents differ, so events that change only the selection
    // or the enabled state do not reset the drop-down.
    if (!items.equals(setting.getItems())) {
      items.clear();
      items.addAll(setting.getItems());
      adapter.notifyDataSetChanged();
    }
    // Suppressing the listener keeps this programmatic selection from being reported as a user
    // choice.
    spinner.setSelection(setting.getSelectedItemPosition(), false, true);
    spinner.setEnabled(setting.isEnabled());
  }
}
