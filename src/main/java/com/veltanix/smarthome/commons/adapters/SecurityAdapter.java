/*
 * Renders a security screen list of mixed models (alarm control, section headers, remotes,
 * sensors, sirens and other devices) with one kind of row view per model class. The constructor
 * fills two lookup tables: model class to view type id, and view type id to a ViewFactory that
 * creates a row and binds its listeners. getView resolves an item's class to a type, reuses or
 * creates the row through that type's factory, rebinds listeners for the current position, and
 * moves the row's observer registration to the new model, which it keeps in the row tag. User
 * actions go to the SecuritySystemCallback from setCallback whenever one is set, and update swaps
 * in a new item list.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.RemoteControl;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.ics2000.features.security.SecurityControlViewModel;
import com.veltanix.smarthome.ics2000.features.security.SecuritySystemCallback;
import com.veltanix.smarthome.views.ics2000.SecuritySectionHeaderView;
import com.veltanix.smarthome.views.ics2000.controls.SecurityContactSensorView;
import com.veltanix.smarthome.views.ics2000.controls.SecurityDeviceView;
import com.veltanix.smarthome.views.ics2000.controls.SecurityMotionSensorView;
import com.veltanix.smarthome.views.ics2000.controls.SecurityRemoteView;
import com.veltanix.smarthome.views.ics2000.controls.SecuritySirenView;
import com.veltanix.smarthome.views.ics2000.controls.SecuritySystemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityAdapter extends BaseAdapter {

    /**
     * View type ids must lie in 0 to VIEW_TYPE_COUNT - 1 because list view recycling indexes its
     * scrap rows by them; the eight ids here use 0 through 6 (with 7 as the count) and fill that
     * range exactly, so a new type needs VIEW_TYPE_COUNT raised as well.
     */
    private static final int VIEW_TYPE_ALARM_CONTROL = 2;
    private static final int VIEW_TYPE_COUNT = 7;
    private static final int VIEW_TYPE_CONTACT_SENSOR = 6;
    private static final int VIEW_TYPE_MOTION_SENSOR = 5;
    private static final int VIEW_TYPE_REMOTE = 4;
    private static final int VIEW_TYPE_SIREN = 3;
    private static final int VIEW_TYPE_DEVICE_SECTION_HEADER = 1;
    private static final int VIEW_TYPE_UNKNOWN_DEVICE = 0;

    private final Context context;
    /**
     * Keys are exact runtime classes, because getItemViewType looks up getClass(); a subclass of a
     * listed model is not found and falls back to VIEW_TYPE_UNKNOWN_DEVICE.
     */
    private final Map<Class, Integer> viewTypes;
    /**
     * Holds a factory for each of the seven type ids, so every id getItemViewType can return,
     * including the fallback 0, finds a factory in getView.
     */
    private final Map<Integer, ViewFactory> viewFactories;
    /**
     * Null until update is first called; getCount treats null as an empty list.
     */
    private List<Observable> items;
    /**
     * May be null; every listener checks it at click time rather than at bind time, so a callback
     * set after rows are bound is still reached.
     */
    private SecuritySystemCallback callback;

    public SecurityAdapter(Context context) {
        this.context = context;

        viewTypes = new HashMap<>(VIEW_TYPE_COUNT);
        viewTypes.put(SecurityControlViewModel.class, VIEW_TYPE_ALARM_CONTROL);
        viewTypes.put(StringHolder.class, VIEW_TYPE_DEVICE_SECTION_HEADER);
        viewTypes.put(RemoteControl.class, VIEW_TYPE_REMOTE);
        viewTypes.put(ContactSensor.class, VIEW_TYPE_CONTACT_SENSOR);
        viewTypes.put(MotionSensor.class, VIEW_TYPE_MOTION_SENSOR);
        viewTypes.put(Siren.class, VIEW_TYPE_SIREN);

        viewFactories = new HashMap<>(VIEW_TYPE_COUNT);
        // Fallback rows for any model class without its own entry in viewTypes; a long press asks
        // the callback to delete the item at the bound position and consumes the event by
        // returning true.
        viewFactories.put(VIEW_TYPE_UNKNOWN_DEVICE, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecurityDeviceView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                // The position is captured when the row is bound; since getView calls updateView
                // on every bind, a recycled row gets a fresh listener carrying its new position,
                // replacing the one from its previous item.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null) callback.onDeletePressed(position);
                        return true;
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_ALARM_CONTROL, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecuritySystemView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                SecuritySystemView alarmControlView = (SecuritySystemView) view;
                // Checked maps to arm and unchecked to disarm; both report the position of the
                // alarm control row in the list.
                alarmControlView.setArmDisarmAction(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (callback != null) {
                            if (!isChecked) callback.onDisarmPressed(position);
                            else callback.onArmPressed(position);
                        }
                    }
                });
                alarmControlView.setPanicAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) callback.onPanicPressed(position);
                    }
                });
                alarmControlView.setCalmAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) callback.onCalmPressed(position);
                    }
                });
                alarmControlView.setResolveAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the other alarm actions, resolve is reported without a position.
                        if (callback != null) callback.onResolvePressed();
                    }
                });
                alarmControlView.setDeleteAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting the alarm control does nothing
                    }
                });
            }
        });
        // Clicking the header requests adding a device rather than acting on the header item; the
        // header's position is not used.
        viewFactories.put(VIEW_TYPE_DEVICE_SECTION_HEADER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecuritySectionHeaderView(context);
            }

            @Override
            public void updateView(View view, int position) {
                SecuritySectionHeaderView headerView = (SecuritySectionHeaderView) view;
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) callback.onAddDevicePressed();
                    }
                });
            }
        });
        // Remote, siren, motion sensor and contact sensor rows use the same long-press delete
        // binding as unknown devices and differ only in the view class they create.
        viewFactories.put(VIEW_TYPE_REMOTE, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecurityRemoteView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null) callback.onDeletePressed(position);
                        return true;
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_SIREN, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecuritySirenView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null) callback.onDeletePressed(position);
                        return true;
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_MOTION_SENSOR, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecurityMotionSensorView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null) callback.onDeletePressed(position);
                        return true;
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_CONTACT_SENSOR, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecurityContactSensorView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (callback != null) callback.onDeletePressed(position);
                        return true;
                    }
                });
            }
        });
    }

    public void setCallback(SecuritySystemCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the caller's list itself, not a copy, so the adapter reads that list on every later
     * count, type and row query; the notification makes the list view redo those queries.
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
        // Example: a Siren item maps to 3, while an item whose exact class has no entry gives null
        // and therefore 0, the unknown-device type.
        Observable observable = getItem(position);
        Class<? extends Observable> key = observable.getClass();
        Integer viewType = viewTypes.get(key);
        return (viewType == null) ? VIEW_TYPE_UNKNOWN_DEVICE : viewType;
    }

    @Override
    public int getCount() {
        // Before the first update the adapter reports zero rows, so the list view never asks for
        // an item while items is null.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Observable getItem(int position) {
        // Positions come from the list view and lie in 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they do not follow an item when an update reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);
        ViewFactory factory = viewFactories.get(viewType);
        // A newly created row has no tag yet and observes no model, so there is nothing to
        // unregister.
        if (convertView == null) {
            convertView = factory.createView(context);
        } else {
            // If view was recycled remove and add observer again to make associated model updates view correctly.
            // Ignoring this change results in views with doubled or multiplied updates.
            Observable oldObservable = (Observable) convertView.getTag();
            // A recycled row is one this adapter returned before, so its tag holds the model it
            // was registered on during that bind; unregistering it first keeps each row observing
            // a single model.
            oldObservable.removeObserver(convertView);
        }

        // Update / bind view with new item data.
        factory.updateView(convertView, position);

        // Register as model observer.
        Observable observable = getItem(position);
        // The row observes the model now at this position so model changes can refresh it, and the
        // tag records that model for unregistering when the row is recycled again.
        observable.addObserver(convertView);
        convertView.setTag(observable);

        return convertView;
    }
}
