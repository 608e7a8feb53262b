/*
 * Shows a settings list of section headers and several kinds of setting, mapping each model class
 * to a view type and each type to a ViewFactory that builds the row and attaches its input
 * listener. getView creates or reuses a row through the factory for the item's class, rebinds that
 * row's listener, then moves the row's observer registration from its previous model, kept in the
 * view tag, to the current one. Listeners forward to the SettingsFragment.Callback from
 * setCallback, and only while that callback is set and the setting reports itself enabled. update
 * swaps in a new item list and triggers a full redraw.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.settings.ButtonSetting;
import com.veltanix.smarthome.commons.models.settings.DetailSetting;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.models.settings.SpinnerSetting;
import com.veltanix.smarthome.commons.models.settings.SwitchSetting;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.commons.views.items.ButtonSettingView;
import com.veltanix.smarthome.commons.views.items.SettingView;
import com.veltanix.smarthome.commons.views.items.SpinnerSettingView;
import com.veltanix.smarthome.commons.views.items.SwitchSettingView;
import com.veltanix.smarthome.ics2000.features.settings.SettingsFragment;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsAdapter extends BaseAdapter {

    /**
     * Ids 0 to 5 fill the range 0 to VIEW_TYPE_COUNT - 1 that list view recycling indexes its
     * scrap rows by, so a new type also needs the count raised.
     */
    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    private static final int VIEW_TYPE_SETTING = 1;
    private static final int VIEW_TYPE_BUTTON = 2;
    private static final int VIEW_TYPE_DETAIL_SETTING = 3;
    private static final int VIEW_TYPE_SWITCH_SETTING = 4;
    private static final int VIEW_TYPE_SPINNER_SETTING = 5;

    private static final int VIEW_TYPE_COUNT = 6;

    private final Context context;
    /**
     * Lookup is by exact class with no fallback type, so each item class placed in the list needs
     * its own entry here.
     */
    private final Map<Class, Integer> viewTypes;
    private final Map<Integer, ViewFactory> viewFactories;
    /**
     * Null until update is first called; getCount reports zero rows meanwhile.
     */
    private List<Observable> items;
    private SettingsFragment.Callback callback;


    public void setCallback(SettingsFragment.Callback callback) {
        this.callback = callback;
    }

    public SettingsAdapter(Context context) {
        this.context = context;

        viewTypes = new HashMap<>(VIEW_TYPE_COUNT);
        viewTypes.put(SectionHeader.class, VIEW_TYPE_SECTION_HEADER);
        viewTypes.put(Setting.class, VIEW_TYPE_SETTING);
        viewTypes.put(ButtonSetting.class, VIEW_TYPE_BUTTON);
        viewTypes.put(DetailSetting.class, VIEW_TYPE_DETAIL_SETTING);
        viewTypes.put(SwitchSetting.class, VIEW_TYPE_SWITCH_SETTING);
        viewTypes.put(SpinnerSetting.class, VIEW_TYPE_SPINNER_SETTING);

        viewFactories = new HashMap<>(VIEW_TYPE_COUNT);
        viewFactories.put(VIEW_TYPE_SECTION_HEADER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionHeaderView(context);
            }

            // Headers only display, so no listener is bound.
            @Override
            public void updateView(View view, int position) { /* Nothing to do here */ }
        });
        viewFactories.put(VIEW_TYPE_SETTING, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SettingView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // The model is read again at bind time so the listener acts on the item currently
                // at this position.
                final Setting setting = (Setting) getItem(position);

                // Replace previous listener, or remove it when not clickable
                boolean showClickFeedback = setting.isClickable() || setting.isSecretClickable();
                // A row gets a listener, and with it click feedback, when the setting is clickable
                // or secret-clickable; passing null otherwise clears a listener left from the
                // row's previous item. Enabled is only checked at click time, so a clickable but
                // disabled setting still shows feedback yet calls nothing.
                view.setOnClickListener(showClickFeedback ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null && setting.isEnabled()) {
                            callback.onSettingPressed(setting);
                        }
                    }
                } : null);
            }
        });
        viewFactories.put(VIEW_TYPE_BUTTON, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ButtonSettingView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Enabled is checked twice: at bind, deciding whether the row gets a listener at
                // all, and at click, covering a setting disabled after its row was last bound.
                final ButtonSetting setting = (ButtonSetting) getItem(position);

                // Replace previous listener, or remove it when disabled
                view.setOnClickListener((setting.isEnabled()) ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null && setting.isEnabled()) {
                            callback.onButtonPressed(setting);
                        }
                    }
                } : null);
            }
        });
        // Detail rows share the same factory instance as plain settings, so they are built as
        // SettingView and bound through the Setting cast.
        viewFactories.put(VIEW_TYPE_DETAIL_SETTING, viewFactories.get(VIEW_TYPE_SETTING));
        viewFactories.put(VIEW_TYPE_SWITCH_SETTING, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SwitchSettingView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // The switch listener is replaced on each bind, so it always reports the setting
                // currently shown; toggles while the setting is disabled do not reach the
                // callback.
                final SwitchSetting setting = (SwitchSetting) getItem(position);
                ((SwitchSettingView) view).setOnCheckChangedListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (callback != null && setting.isEnabled()) {
                            callback.onCheckedChanged(setting, isChecked);
                        }
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_SPINNER_SETTING, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SpinnerSettingView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final SpinnerSetting setting = (SpinnerSetting) getItem(position);
                ((SpinnerSettingView) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                        // selectedPosition is the index inside the spinner's own choices and is
                        // passed on unchanged.
                        if (callback != null && setting.isEnabled()) {
                            callback.onItemSelected(setting, selectedPosition);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) { /* Nothing to do here. */ }
                });
            }
        });
    }

    /**
     * Keeps the caller's list itself rather than a copy; the notification makes the list view
     * re-query count, types and rows from it.
     */
    public void update(List<Observable> items) {
        this.items = items;

        ThreadPreconditions.checkOnMainThread();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Observable item = getItem(position);
        Class<? extends Observable> key = item.getClass();
        // Example: a SwitchSetting item gives 4 and a DetailSetting gives 3.
        return viewTypes.get(key);
    }

    @Override
    public int getCount() {
        // Zero rows before the first update keeps the list view from calling getItem while items
        // is null.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Observable getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions only, so they do not follow an item across updates that reorder the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // The type picks the factory; detail and plain settings resolve to the same one.
        int viewType = getItemViewType(position);
        ViewFactory factory = viewFactories.get(viewType);
        if (convertView == null) {
            convertView = factory.createView(context);
        } else {
            // If view was recycled remove and add observer again to make associated model updates view correctly.
            // Ignoring this change results in views with doubled or multiplied updates.
            Observable oldObservable = (Observable) convertView.getTag();
            // The tag holds the model this recycled row observed from its previous bind; removing
            // it first keeps each row registered on a single model.
            oldObservable.removeObserver(convertView);
        }

        // Update / bind view with new item data.
        factory.updateView(convertView, position);

        // Register as model observer.
        Observable observable = getItem(position);
        // Registering after updateView means the row starts observing only once its listener is
        // set for the new item, and the tag records that model for the next recycle.
        observable.addObserver(convertView);
        convertView.setTag(observable);

        return convertView;
    }

}
