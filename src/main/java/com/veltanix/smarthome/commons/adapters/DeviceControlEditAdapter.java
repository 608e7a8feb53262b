/*
 * Shows a list of entities as editable rows, where each row can be renamed, deleted, moved up,
 * moved to a room or connected, and some rows have extra actions. The constructor drops hidden
 * paired blinds from the list, records which entity classes get which view type, and registers one
 * factory per view type. getView asks getItemViewType for the row's type, takes that factory, and
 * creates or reuses a view that the factory then binds. Each bound listener forwards the user's
 * action to the shared Callback, passing the entity that was at that row. The view is then made an
 * observer of its entity and tagged with it, so that a recycled view can detach from the entity it
 * showed before.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.IActuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlindFactory;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.ActuatorEditView;
import com.veltanix.smarthome.views.ics2000.DeviceEditView;
import com.veltanix.smarthome.views.ics2000.GroupEditView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceControlEditAdapter extends BaseAdapter {

	/**
	 * There are four view types, numbered 0 to 3. getItemViewType must return a value below this
	 * count, because the list widget sizes its recycling pools from it.
	 */
	private final static int VIEW_TYPE_COUNT = 4;
	private final static int VIEW_TYPE_DEVICE = 0;
	private final static int VIEW_TYPE_ACTUATOR = 1;
	private final static int VIEW_TYPE_ACTUATORWITHSLIDER = 3;

	private final static int VIEW_TYPE_ZIGBEE_LIGHT_GROUP = 2;
	private final Context context;
	/**
	 * Holds the entities after removeHiddenPairedBlinds has filtered them. getItem and every
	 * factory read this list by position.
	 */
	private List<Entity> devices;
	/**
	 * The callback is read when a click or text change happens, not when the row is bound, so
	 * setCallback also affects rows already on screen. Listeners call it without a null check.
	 */
	private Callback callback;
	/**
	 * getItemViewType checks these keys in insertion order, which the LinkedHashMap keeps. When an
	 * entity matches several keys, the first matching key decides its view type.
	 */
	private Map<Class, Integer> viewTypes;
	/**
	 * Maps each view type number to the factory that creates and binds row views of that type.
	 */
	private Map<Integer, ViewFactory> viewFactories;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void onMoveUpPressed(Entity device);

		void onMoveToPressed(Entity device);

		void onConnectPressed(Entity device);

		void onDeletePressed(Entity device);

		void onNameChanged(Entity device, Editable name);

		void onEditPressed(ZigbeeLightGroup group);

		void onInvertPressed(IActuator actuator);

		void onGroupOffPressed(Entity actuator);
	}

	public DeviceControlEditAdapter(final Context context, List<Entity> devices) {
		this.context = context;
		this.devices = MotionBlindFactory.removeHiddenPairedBlinds(devices);
		viewTypes = new LinkedHashMap<>();
		viewTypes.put(ZigbeeLightGroup.class, VIEW_TYPE_ZIGBEE_LIGHT_GROUP);
		viewTypes.put(IActuator.class, VIEW_TYPE_ACTUATOR);
		viewTypes.put(ActuatorWithSlider.class, VIEW_TYPE_ACTUATORWITHSLIDER);
		viewFactories = new HashMap<>(VIEW_TYPE_COUNT);
		// Handles fallback rows for entities that match no key in viewTypes. It binds delete,
		// rename, move up, move to room, connect and group-off actions.
		viewFactories.put(VIEW_TYPE_DEVICE, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new DeviceEditView(context);
			}

			@Override
			public void updateView(View view, int position) {
				DeviceEditView deviceView = (DeviceEditView) view;
				// The entity is captured at bind time, so each listener reports the entity that
				// was at this position when the row was bound.
				final Entity device = DeviceControlEditAdapter.this.devices.get(position);
				deviceView.setDeleteAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onDeletePressed(device);
					}
				});
				// Only afterTextChanged forwards anything. After each edit it passes the field's
				// current Editable to onNameChanged.
				deviceView.setTextWatcher(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						callback.onNameChanged(device, s);
					}
				});
				deviceView.setMoveUpAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveUpPressed(device);
					}
				});
				// The first row gets no move-up button, because position 0 cannot move any higher.
				// All later rows show the button.
				deviceView.setMoveUpButtonVisible(position > 0);
				deviceView.setMoveToRoomAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveToPressed(device);
					}
				});
				deviceView.setConnectAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onConnectPressed(device);
					}
				});

				deviceView.setGroupOffAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onGroupOffPressed(device);
					}
				});
			}
		});
		// Handles rows for entities matching IActuator. They have the fallback actions without
		// group-off, plus an invert action that receives the same entity cast to IActuator.
		viewFactories.put(VIEW_TYPE_ACTUATOR, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ActuatorEditView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ActuatorEditView deviceView = (ActuatorEditView) view;
				final Entity device = DeviceControlEditAdapter.this.devices.get(position);
				// This cast holds because this factory is only chosen when getItemViewType matched
				// the entity against IActuator.
				final IActuator actuator = (IActuator) DeviceControlEditAdapter.this.devices.get(position);
				deviceView.setDeleteAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onDeletePressed(device);
					}
				});
				deviceView.setTextWatcher(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						callback.onNameChanged(device, s);
					}
				});
				deviceView.setMoveUpAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveUpPressed(device);
					}
				});
				deviceView.setMoveUpButtonVisible(position > 0);
				deviceView.setMoveToRoomAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveToPressed(device);
					}
				});
				deviceView.setConnectAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onConnectPressed(device);
					}
				});
				deviceView.setInvertAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onInvertPressed(actuator);
					}
				});
			}
		});
		// These rows use the same ActuatorEditView as actuator rows but bind no invert action.
		viewFactories.put(VIEW_TYPE_ACTUATORWITHSLIDER, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ActuatorEditView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ActuatorEditView deviceView = (ActuatorEditView) view;
				final Entity device = DeviceControlEditAdapter.this.devices.get(position);
				deviceView.setDeleteAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onDeletePressed(device);
					}
				});
				deviceView.setTextWatcher(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						callback.onNameChanged(device, s);
					}
				});
				deviceView.setMoveUpAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveUpPressed(device);
					}
				});
				deviceView.setMoveUpButtonVisible(position > 0);
				deviceView.setMoveToRoomAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveToPressed(device);
					}
				});
				deviceView.setConnectAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onConnectPressed(device);
					}
				});
			}
		});
		// Group rows bind an edit action instead of connect. The cast is valid because this
		// factory is only chosen when the entity matched ZigbeeLightGroup.
		viewFactories.put(VIEW_TYPE_ZIGBEE_LIGHT_GROUP, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new GroupEditView(context);
			}

			@Override
			public void updateView(View view, int position) {
				GroupEditView deviceView = (GroupEditView) view;
				final ZigbeeLightGroup group = (ZigbeeLightGroup) DeviceControlEditAdapter.this.devices.get(position);
				deviceView.setDeleteAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onDeletePressed(group);
					}
				});
				deviceView.setTextWatcher(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						callback.onNameChanged(group, s);
					}
				});
				deviceView.setMoveUpAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveUpPressed(group);
					}
				});
				deviceView.setMoveUpButtonVisible(position > 0);
				deviceView.setMoveToRoomAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onMoveToPressed(group);
					}
				});
				deviceView.setEditAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onEditPressed(group);
					}
				});
			}
		});
	}

	public void update(List<Entity> devices) {
		// This must run on the main thread, where the list widget reads devices. The new list is
		// filtered the same way as in the constructor.
		ThreadPreconditions.checkOnMainThread();
		this.devices = MotionBlindFactory.removeHiddenPairedBlinds(devices);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: a group entity matches ZigbeeLightGroup first and gets type 2. An entity that
		// matches no key falls through to type 0.
		Entity device = getItem(position);
		for (Class deviceClass : viewTypes.keySet()) {
			if (Classes.isAssignableFrom(device, deviceClass)) {
				return viewTypes.get(deviceClass);
			}
		}
		return VIEW_TYPE_DEVICE;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Entity getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so an entity's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewFactory factory = viewFactories.get(viewType);
		View view;
		// A new view comes from the factory. A recycled view was tagged with its entity at the end
		// of an earlier call, so it is removed from that entity's observers here; otherwise it
		// would keep receiving that entity's updates.
		if (convertView == null) {
			view = factory.createView(context);
		} else {
			Entity tag = (Entity) convertView.getTag();
			tag.removeObserver(convertView);
			view = convertView;
		}
		// Binding runs for both new and recycled views and replaces every listener left over from
		// the previous row.
		factory.updateView(view, position);
		Entity item = getItem(position);
		// The view observes the entity it now shows, and the tag records that entity so the next
		// reuse can remove the observer.
		item.addObserver(view);
		view.setTag(item);
		return view;
	}

}
