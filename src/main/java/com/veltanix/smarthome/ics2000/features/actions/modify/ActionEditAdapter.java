/*
 * Turns a list of Observable view models into RecyclerView rows, choosing a picker view for each
 * view model class. The constructor registers each view model class with an integer view type in a
 * LinkedHashMap. getItemViewType walks that map in insertion order, and createView turns the
 * chosen integer into a new picker view. Binding subscribes the row view to its item as an
 * observer, and recycling unsubscribes it. Items arrive through update, which does not notify;
 * ActionEditFragment calls notifyDataSetChanged right after it.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ActuatorActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ActuatorActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.BrelActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.BrelActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ForestActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ForestActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.SomfyActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.SomfyActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.doorbells.ChimeActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.doorbells.ChimeActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ActuatorWithSliderActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ActuatorWithSliderActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.DimmerActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.DimmerActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.SwitchActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.SwitchActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinDimmerActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinDimmerActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinSwitchActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinSwitchActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeLightActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeLightActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeSocketActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeSocketActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds.MotionBlindActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds.MotionBlindActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.notification.NotificationActionView;
import com.veltanix.smarthome.ics2000.features.actions.modify.rule.RuleActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.rule.RuleActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.scene.SceneActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.scene.SceneActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SecurityActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SecurityDeviceActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SirenActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SirenActionPickerView;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ActionEditAdapter extends RecyclerView.Adapter<ActionEditAdapter.ViewHolder> {

    /**
     * Keeps the row as a plain View because the row view itself is the object registered as the
     * item's observer.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;

        ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * The values only need to be distinct, since createView switches on them and RecyclerView uses
     * them to keep holders of different views apart; their numeric order carries no meaning.
     */
    private static final int VIEW_TYPE_NOTIFICATION = 11;

    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    private static final int VIEW_TYPE_SCENE = 1;
    private static final int VIEW_TYPE_RULE = 2;
    private static final int VIEW_TYPE_SWITCH = 3;
    private static final int VIEW_TYPE_DIMMER = 4;
    private static final int VIEW_TYPE_ACTUATOR = 5;
    private static final int VIEW_TYPE_BREL = 6;
    private static final int VIEW_TYPE_SOMFY = 7;
    private static final int VIEW_TYPE_CHIME = 8;
    private static final int VIEW_TYPE_SECURITY = 9;
    private static final int VIEW_TYPE_SIREN = 10;
    private static final int VIEW_TYPE_ZIGBEE_LIGHT = 12;
    private static final int VIEW_TYPE_ZIGBEE_SOCKET = 13;
    private static final int VIEW_TYPE_MOTION_BLIND = 14;
    private static final int VIEW_TYPE_FOREST = 15;
    private static final int VIEW_TYPE_ZIGBEE_BUILT_IN_SWITCH = 16;
    private static final int VIEW_TYPE_ZIGBEE_BUILT_IN_DIMMER = 17;
    private static final int VIEW_TYPE_ACTUATORWITHSLIDER = 18;

    /**
     * Ordered map: a lookup returns the first entry whose class accepts the item, so insertion
     * order decides whenever more than one entry would accept it.
     */
    private Map<Class, Integer> viewTypes = new LinkedHashMap<>();
    private List<Observable> items;

    /**
     * A class registered here also needs a matching case in createView; otherwise its rows fall
     * through to the default section header view.
     */
    ActionEditAdapter() {
        viewTypes.put(SectionHeader.class, VIEW_TYPE_SECTION_HEADER);
        viewTypes.put(NotificationViewModel.class, VIEW_TYPE_NOTIFICATION);
        viewTypes.put(RuleActionEdit.class, VIEW_TYPE_RULE);
        viewTypes.put(SceneActionEdit.class, VIEW_TYPE_SCENE);
        viewTypes.put(ZigbeeLightActionEdit.class, VIEW_TYPE_ZIGBEE_LIGHT);
        viewTypes.put(SecurityDeviceActionEdit.class, VIEW_TYPE_SECURITY);
        viewTypes.put(SirenActionEdit.class, VIEW_TYPE_SIREN);
        viewTypes.put(ChimeActionEdit.class, VIEW_TYPE_CHIME);
        viewTypes.put(BrelActionEdit.class, VIEW_TYPE_BREL);
        viewTypes.put(SomfyActionEdit.class, VIEW_TYPE_SOMFY);
        viewTypes.put(ForestActionEdit.class, VIEW_TYPE_FOREST);
        viewTypes.put(ActuatorActionEdit.class, VIEW_TYPE_ACTUATOR);
        viewTypes.put(ActuatorWithSliderActionEdit.class, VIEW_TYPE_ACTUATORWITHSLIDER);
        viewTypes.put(DimmerActionEdit.class, VIEW_TYPE_DIMMER);
        viewTypes.put(SwitchActionEdit.class, VIEW_TYPE_SWITCH);
        viewTypes.put(ZigbeeSocketActionEdit.class, VIEW_TYPE_ZIGBEE_SOCKET);
        viewTypes.put(ZigbeeBuiltinSwitchActionEdit.class, VIEW_TYPE_ZIGBEE_BUILT_IN_SWITCH);
        viewTypes.put(ZigbeeBuiltinDimmerActionEdit.class, VIEW_TYPE_ZIGBEE_BUILT_IN_DIMMER);
        viewTypes.put(MotionBlindActionEdit.class, VIEW_TYPE_MOTION_BLIND);
    }

    /**
     * Stores the list as given, with no copy and no change notification, so the caller must
     * trigger the refresh. A null list is allowed and counts as zero rows.
     */
    public void update(List<Observable> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // A new picker view is made for each holder; RecyclerView then reuses that holder only for
        // items with the same view type.
        return new ViewHolder(createView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Observable item = getItem(position);
        // Make sure we don't multiple add the observer
        // This can happen for example when the recyclerview becomes
        // visible again after a fragment is resumed. All adapter items
        // will be rebound.
        item.removeObserver(holder.view);
        item.addObserver(holder.view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // The position can already be NO_POSITION, for example after the data set changed before
        // recycling; then no item is looked up and no observer is removed here.
        int index = holder.getAdapterPosition();
        if (index != RecyclerView.NO_POSITION) {
            getItem(index).removeObserver(holder.view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For a SceneActionEdit item, the walk reaches the SceneActionEdit entry unless an earlier
        // entry accepts it first, giving type 1 and therefore a SceneActionPickerView.
        Object item = getItem(position);
        return getItemViewType(item);
    }

    /**
     * Scans every registered class on each call. It returns -1 when none accepts the item, and
     * createView treats -1 like a section header.
     */
    private int getItemViewType(Object item) {
        for (Class template : viewTypes.keySet()) {
            if (Classes.isAssignableFrom(item, template)) {
                return viewTypes.get(template);
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows before the first update, so RecyclerView never asks getItem for a
        // position while items is still null.
        return items == null ? 0 : items.size();
    }

    /**
     * No bounds or null check; positions come from RecyclerView and stay within getItemCount.
     */
    private Observable getItem(int position) {
        return items.get(position);
    }

    /**
     * Builds each row view in code from the parent's context; no layout is inflated and no layout
     * params are passed here.
     */
    private View createView(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_SCENE:
                return new SceneActionPickerView(context);
            case VIEW_TYPE_SWITCH:
                return new SwitchActionPickerView(context);
            case VIEW_TYPE_ACTUATOR:
                return new ActuatorActionPickerView(context);
            case VIEW_TYPE_ACTUATORWITHSLIDER:
                return new ActuatorWithSliderActionPickerView(context);
            case VIEW_TYPE_NOTIFICATION:
                return new NotificationActionView(context);
            case VIEW_TYPE_SECURITY:
                return new SecurityActionPickerView(context);
            case VIEW_TYPE_SIREN:
                return new SirenActionPickerView(context);
            case VIEW_TYPE_CHIME:
                return new ChimeActionPickerView(context);
            case VIEW_TYPE_DIMMER:
                return new DimmerActionPickerView(context);
            case VIEW_TYPE_ZIGBEE_LIGHT:
                return new ZigbeeLightActionPickerView(context);
            case VIEW_TYPE_ZIGBEE_SOCKET:
                return new ZigbeeSocketActionPickerView(context);
            case VIEW_TYPE_MOTION_BLIND:
                return new MotionBlindActionPickerView(context);
            case VIEW_TYPE_RULE:
                return new RuleActionPickerView(context);
            case VIEW_TYPE_BREL:
                return new BrelActionPickerView(context);
            case VIEW_TYPE_SOMFY:
                return new SomfyActionPickerView(context);
            case VIEW_TYPE_FOREST:
                return new ForestActionPickerView(context);
            case VIEW_TYPE_ZIGBEE_BUILT_IN_SWITCH:
                return new ZigbeeBuiltinSwitchActionPickerView(context);
            case VIEW_TYPE_ZIGBEE_BUILT_IN_DIMMER:
                return new ZigbeeBuiltinDimmerActionPickerView(context);
            // Shared by real section headers (0), by the -1 returned for an unmatched item and by
            // any other unknown type, so every item still gets a row rather than an exception.
            case VIEW_TYPE_SECTION_HEADER:
            default:
                return new SectionHeaderView(context);
        }
    }
}
