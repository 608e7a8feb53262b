/*
 * Builds the rows of an Android list in which the user picks an action for scenes, rules,
 * notifications and many kinds of devices. Each item is sorted into an integer view type by
 * walking viewTypes in insertion order. The ViewFactory stored under that type in viewFactories
 * then creates the row view and binds click and seek-bar listeners that pass the user's choice to
 * the shared ActionPickerCallback. update must run on the main thread; it replaces the item list
 * and asks the list to redraw. Every bound row is also registered as an observer of its item and
 * tagged with it, so a recycled row can first be detached from the item it showed before.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.ForestActuator;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlindFactory;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ActuatorActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.BrelActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ForestActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.SomfyActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.doorbells.ChimeActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ActuatorWithSliderActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.DimmerActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.SwitchActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinDimmerActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinSwitchActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeLightActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeSocketActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds.MotionBlindActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.notification.NotificationActionView;
import com.veltanix.smarthome.ics2000.features.actions.modify.rule.RuleActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.scene.SceneActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SecurityActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SecuritySystemActionPickerView;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SirenActionPickerView;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A BaseAdapter whose whole state is the item list, the callback and two lookup tables. The tables
 * are filled once in the constructor, and every row-binding listener reads the list and the
 * callback through the adapter's fields.
 */
public class ActionPickerAdapter extends BaseAdapter {

    /**
     * These ids double as keys into viewFactories. They must stay between 0 and VIEW_TYPE_COUNT -
     * 1, because the list uses getViewTypeCount to size its per-type recycling pools.
     */
    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    private static final int VIEW_TYPE_SCENE = 1;
    private static final int VIEW_TYPE_RULE = 2;
    private static final int VIEW_TYPE_SWITCH = 3;
    private static final int VIEW_TYPE_DIMMER = 4;
    private static final int VIEW_TYPE_ACTUATOR = 5;
    private static final int VIEW_TYPE_BREL_ACTUATOR = 6;
    private static final int VIEW_TYPE_SOMFY_ACTUATOR = 7;
    private static final int VIEW_TYPE_CHIME = 8;
    private static final int VIEW_TYPE_SECURITY = 9;
    private static final int VIEW_TYPE_SIREN = 10;
    private static final int VIEW_TYPE_NOTIFICATION = 11;
    private static final int VIEW_TYPE_SECURITY_MODULE = 12;
    private static final int VIEW_TYPE_ZIGBEE_LIGHT = 13;
    private static final int VIEW_TYPE_ZIGBEE_SOCKET = 14;
    private static final int VIEW_TYPE_MOTION_BLIND = 15;
    private static final int VIEW_TYPE_FOREST = 16;
    private static final int VIEW_TYPE_ZIGBEE_BUILTIN_DIMMER = 17;
    private static final int VIEW_TYPE_ZIGBEE_BUILTIN_SWITCH = 18;
    private static final int VIEW_TYPE_ACTUATORWITHSLIDER = 19;
    /**
     * Derived from the highest id, so it is 20 here. A new id added above
     * VIEW_TYPE_ACTUATORWITHSLIDER needs this expression moved to that new highest id, or
     * getItemViewType would report a type outside the declared count.
     */
    private static final int VIEW_TYPE_COUNT = VIEW_TYPE_ACTUATORWITHSLIDER + 1;

    /**
     * Passed to every ViewFactory.createView and used to build the blank fallback row in getView.
     */
    private final Context context;
    /**
     * Ordered table from item class to view type. Order matters because the lookup returns the
     * first class that matches, so a more specific class must be inserted before a broader one it
     * also matches.
     */
    private final Map<Class, Integer> viewTypes;
    /**
     * Maps each view type to the factory that creates and binds its row. A type with no entry,
     * including -1, gets a blank view in getView.
     */
    private final SparseArray<ViewFactory> viewFactories;

    /**
     * Stays null until the first update; getCount treats that as an empty list, so the list never
     * asks for an item before then.
     */
    private List<? extends Observable> items;
    /**
     * Starts as the no-op ActionPickerCallback.Empty, so rows bound before setCallback still have
     * a receiver. Listeners read this field when clicked, not when bound, so a later setCallback
     * also redirects rows that are already shown.
     */
    private ActionPickerCallback callback = new ActionPickerCallback.Empty();

    /**
     * Walks viewTypes in insertion order and returns the type of the first class that
     * Classes.isAssignableFrom accepts for the item. An item matching several entries therefore
     * gets the earliest one. With no match it returns -1, the value of
     * Adapter.IGNORE_ITEM_VIEW_TYPE, which keeps that row out of view recycling.
     */
    @SuppressWarnings("unchecked")
    private int getItemViewType(Object item) {
        for (Class clazz : viewTypes.keySet()) {
            if (Classes.isAssignableFrom(item, clazz)) {
                return viewTypes.get(clazz);
            }
        }
        return -1;
    }

    /**
     * Fills both lookup tables once; nothing changes them afterwards, so the set of item classes
     * an adapter can show is fixed when it is built.
     */
    public ActionPickerAdapter(Context context) {
        this.context = context;

        // LinkedHashMap keeps insertion order, which makes the first-match lookup predictable; a
        // plain HashMap would let an item match different entries from run to run.
        viewTypes = new LinkedHashMap<>();
        viewTypes.put(SectionHeader.class, VIEW_TYPE_SECTION_HEADER);
        viewTypes.put(Rule.class, VIEW_TYPE_RULE);
        viewTypes.put(Scene.class, VIEW_TYPE_SCENE);
        // ZigbeeLight and ZigbeeLightGroup share one type, so both are bound by the same factory,
        // which treats the item only as an Entity.
        viewTypes.put(ZigbeeLight.class, VIEW_TYPE_ZIGBEE_LIGHT);
        viewTypes.put(ZigbeeLightGroup.class, VIEW_TYPE_ZIGBEE_LIGHT);
        viewTypes.put(SecurityModule.class, VIEW_TYPE_SECURITY_MODULE);
        viewTypes.put(Siren.class, VIEW_TYPE_SIREN);
        viewTypes.put(Chime.class, VIEW_TYPE_CHIME);
        // DuskSensor maps to -1, the same result as no match at all, so such items get a blank,
        // unrecycled row. Because it is listed before the entries below it, it also wins over any
        // later class the item matches.
        viewTypes.put(DuskSensor.class, -1);
        viewTypes.put(NotificationViewModel.class, VIEW_TYPE_NOTIFICATION);
        viewTypes.put(SecurityDevice.class, VIEW_TYPE_SECURITY);

        // Listed ahead of the Actuator entry below, so an item matching one of these and Actuator
        // as well gets the vendor-specific row and its extra or renamed buttons.
        viewTypes.put(BrelActuator.class, VIEW_TYPE_BREL_ACTUATOR);
        viewTypes.put(SomfyActuator.class, VIEW_TYPE_SOMFY_ACTUATOR);
        viewTypes.put(ForestActuator.class, VIEW_TYPE_FOREST);

        viewTypes.put(Actuator.class, VIEW_TYPE_ACTUATOR);
        viewTypes.put(ActuatorWithSlider.class, VIEW_TYPE_ACTUATORWITHSLIDER);
        viewTypes.put(Dimmer.class, VIEW_TYPE_DIMMER);
        viewTypes.put(Switch.class, VIEW_TYPE_SWITCH);
        viewTypes.put(ZigbeeSocket.class, VIEW_TYPE_ZIGBEE_SOCKET);
        viewTypes.put(MotionBlind.class, VIEW_TYPE_MOTION_BLIND);
        viewTypes.put(ZigbeeBuiltInDimmer.class, VIEW_TYPE_ZIGBEE_BUILTIN_DIMMER);
        viewTypes.put(ZigbeeBuiltInSwitch.class, VIEW_TYPE_ZIGBEE_BUILTIN_SWITCH);

        // VIEW_TYPE_COUNT is only an initial capacity hint; SparseArray grows if more keys are
        // put.
        viewFactories = new SparseArray<>(VIEW_TYPE_COUNT);
        // A header row binds nothing from its item and gets no listeners. getView still registers
        // it as an observer and tags it like any other row.
        viewFactories.put(VIEW_TYPE_SECTION_HEADER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SectionHeaderView(context);
            }

            @Override
            public void updateView(View view, int position) {
            }
        });
        viewFactories.put(VIEW_TYPE_SCENE, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SceneActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Reads items directly, which is the same list getItem reads. Each button's
                // listener captures this scene, so a click reports the item the row was bound to,
                // and rebinding the row on recycle swaps in the new item.
                final Scene scene = (Scene) items.get(position);
                SceneActionPickerView sceneView = (SceneActionPickerView) view;
                sceneView.setPlayAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPlayPressed(scene);
                    }
                });
                sceneView.setPauseAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPausePressed(scene);
                    }
                });
                sceneView.setStopAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onStopPressed(scene);
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_RULE, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new RuleActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // The cast matches because the list only hands back a convertView created for the
                // same view type, and that type was chosen from this item's class.
                final Rule rule = (Rule) getItem(position);
                RuleActionPickerView ruleView = (RuleActionPickerView) view;
                // Enable and disable each forward the captured rule to their own callback method;
                // the row sends no other event.
                ruleView.setEnableAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRuleEnabled(rule);
                    }
                });
                ruleView.setDisableAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRuleDisabled(rule);
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_SWITCH, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SwitchActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Switch rows offer only on and off. The same two-button shape is repeated for
                // Zigbee sockets and built-in switches below, each with its own view class.
                final Switch switchDevice = (Switch) getItem(position);
                SwitchActionPickerView switchView = (SwitchActionPickerView) view;
                switchView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOnPressed(switchDevice);
                    }
                });
                switchView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(switchDevice);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_ZIGBEE_SOCKET, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ZigbeeSocketActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // A Zigbee socket is reported through the same onOnPressed and onOffPressed
                // methods as a plain switch, so the callback tells them apart only by the object
                // passed.
                final ZigbeeSocket zigbeeSocket = (ZigbeeSocket) getItem(position);
                ZigbeeSocketActionPickerView switchView = (ZigbeeSocketActionPickerView) view;
                switchView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOnPressed(zigbeeSocket);
                    }
                });
                switchView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(zigbeeSocket);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_ZIGBEE_BUILTIN_SWITCH, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ZigbeeBuiltinSwitchActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Built-in Zigbee switches also reuse the generic on and off callbacks.
                final ZigbeeBuiltInSwitch zigbeeBuiltInSwitch = (ZigbeeBuiltInSwitch) getItem(position);
                ZigbeeBuiltinSwitchActionPickerView switchView = (ZigbeeBuiltinSwitchActionPickerView) view;
                switchView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOnPressed(zigbeeBuiltInSwitch);
                    }
                });
                switchView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(zigbeeBuiltInSwitch);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_DIMMER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new DimmerActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                final Dimmer dimmer = (Dimmer) getItem(position);
                final DimmerActionPickerView dimmerView = (DimmerActionPickerView) view;
                // If the dimmer reports a stored level, pressing on dims back to that level
                // through onDimPressed; otherwise a plain onOnPressed is sent.
                dimmerView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dimmer.hasLevel()) {
                            callback.onDimPressed(dimmer, dimmer.getLevel());
                        } else {
                            callback.onOnPressed(dimmer);
                        }
                    }
                });
                dimmerView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(dimmer);
                    }
                });
                // While dragging, only the percentage label changes. Nothing is sent to the
                // callback until the finger lifts in onStopTrackingTouch.
                dimmerView.setDimAction(new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        dimmerView.setDimPercentageText(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Spreads progress over getMaxLevel() + 1 steps: step 0 resets and steps 1
                        // to n send level step - 1. With a max level of 15: progress 50 gives
                        // round(50 × 0.16) = 8, sent as level 7; progress 100 gives 16, sent as
                        // 15; progress 3 gives round(0.48) = 0, so onDimReset fires instead.
                        // Dividing by 100.0f keeps the factor fractional; integer division would
                        // make it 0.
                        int level = Math.round(seekBar.getProgress() * ((dimmer.getMaxLevel() + 1) / 100.0f));
                        if (level > 0) {
                            callback.onDimPressed(dimmer, level - 1);
                        } else {
                            callback.onDimReset(dimmer);
                        }
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_ACTUATORWITHSLIDER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ActuatorWithSliderActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Same on, off and slider logic as the dimmer row, using this device's own
                // hasLevel, getLevel and getMaxLevel.
                final ActuatorWithSlider actuatorWithSlider = (ActuatorWithSlider) getItem(position);
                final ActuatorWithSliderActionPickerView sliderView = (ActuatorWithSliderActionPickerView) view;
                sliderView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actuatorWithSlider.hasLevel()) {
                            callback.onDimPressed(actuatorWithSlider, actuatorWithSlider.getLevel());
                        } else {
                            callback.onOnPressed(actuatorWithSlider);
                        }
                    }
                });
                sliderView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(actuatorWithSlider);
                    }
                });
                sliderView.setDimAction(new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        sliderView.setDimPercentageText(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Same step mapping as the dimmer row. With a max level of 99 the factor
                        // is exactly 1.0, so progress 37 becomes step 37 and is sent as level 36,
                        // while progress 0 resets.
                        int level = Math.round(seekBar.getProgress() * ((actuatorWithSlider.getMaxLevel() + 1) / 100.0f));
                        if (level > 0) {
                            callback.onDimPressed(actuatorWithSlider, level - 1);
                        } else {
                            callback.onDimReset(actuatorWithSlider);
                        }
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_ACTUATOR, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ActuatorActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // The generic actuator row has open, close and stop buttons, each forwarding the
                // captured actuator to its own callback method.
                final Actuator actuator = (Actuator) getItem(position);
                ActuatorActionPickerView actuatorView = (ActuatorActionPickerView) view;
                actuatorView.setOpenAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorOpenPressed(actuator);
                    }
                });
                actuatorView.setCloseAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorClosePressed(actuator);
                    }
                });
                actuatorView.setStopAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorStopPressed(actuator);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_FOREST, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ForestActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Cast to Actuator rather than ForestActuator, so the callback receives it through
                // the Actuator methods. The buttons match the generic actuator row; only the view
                // class differs.
                final Actuator actuator = (Actuator) getItem(position);
                ForestActionPickerView actuatorView = (ForestActionPickerView) view;
                actuatorView.setOpenAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorOpenPressed(actuator);
                    }
                });
                actuatorView.setCloseAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorClosePressed(actuator);
                    }
                });
                actuatorView.setStopAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorStopPressed(actuator);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_BREL_ACTUATOR, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new BrelActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Brel actuators add a fourth, favourite button on top of open, close and stop.
                final BrelActuator actuator = (BrelActuator) getItem(position);
                BrelActionPickerView actuatorView = (BrelActionPickerView) view;
                actuatorView.setOpenAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorOpenPressed(actuator);
                    }
                });
                actuatorView.setCloseAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorClosePressed(actuator);
                    }
                });
                actuatorView.setStopAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorStopPressed(actuator);
                    }
                });
                actuatorView.setFavouriteAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorFavouritePressed(actuator);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_SOMFY_ACTUATOR, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SomfyActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Somfy rows reuse the open and close callbacks, but their view's stop button is
                // wired to onActuatorMyPressed instead of onActuatorStopPressed.
                final SomfyActuator actuator = (SomfyActuator) getItem(position);
                SomfyActionPickerView actuatorView = (SomfyActionPickerView) view;
                actuatorView.setOpenAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorOpenPressed(actuator);
                    }
                });
                actuatorView.setCloseAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorClosePressed(actuator);
                    }
                });
                actuatorView.setStopAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActuatorMyPressed(actuator);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_CHIME, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ChimeActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // A chime row has a single ring action.
                final Chime chime = (Chime) getItem(position);
                ChimeActionPickerView chimeView = (ChimeActionPickerView) view;
                chimeView.setRingAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRingPressed(chime);
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_SECURITY, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecurityActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Single security devices can only be armed or disarmed from this row.
                final SecurityDevice device = (SecurityDevice) getItem(position);
                SecurityActionPickerView securityView = (SecurityActionPickerView) view;
                securityView.setArmAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onArmPressed(device);
                    }
                });
                securityView.setDisarmAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDisarmPressed(device);
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_SIREN, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SirenActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // A siren offers five actions: arm, disarm, panic, arm error and activate. Each
                // forwards the captured siren to a separate callback method.
                final Siren siren = (Siren) getItem(position);
                SirenActionPickerView sirenView = (SirenActionPickerView) view;
                sirenView.setArmAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onArmPressed(siren);
                    }
                });
                sirenView.setDisarmAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDisarmPressed(siren);
                    }
                });
                sirenView.setPanicAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onPanicPressed(siren);
                    }
                });
                sirenView.setArmErrorAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onArmErrorPressed(siren);
                    }
                });
                sirenView.setActivateAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onActivatePressed(siren);
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_NOTIFICATION, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new NotificationActionView(context);
            }

            @Override
            public void updateView(View view, final int position) {
                // Only the Notification inside the view model is passed on, together with the row
                // position captured at bind time. After update, notifyDataSetChanged makes the
                // list rebind visible rows, so the captured position follows the new list.
                NotificationViewModel notificationViewModel = (NotificationViewModel) getItem(position);
                NotificationActionView notificationView = (NotificationActionView) view;
                final Notification notification = notificationViewModel.getNotification();
                notificationView.setPressAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onNotificationPressed(notification, position);
                    }
                });
            }
        });
        viewFactories.put(VIEW_TYPE_SECURITY_MODULE, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new SecuritySystemActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // The security module has its own view class, but it calls the same onArmPressed
                // and onDisarmPressed methods as single security devices.
                final SecurityModule device = (SecurityModule) getItem(position);
                SecuritySystemActionPickerView securityView = (SecuritySystemActionPickerView) view;
                securityView.setArmAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onArmPressed(device);
                    }
                });
                securityView.setDisarmAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onDisarmPressed(device);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_MOTION_BLIND, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new MotionBlindActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Reads items directly like the scene row. A single control button hands the blind
                // to onControlPressed.
                final MotionBlind blind = (MotionBlind) items.get(position);
                MotionBlindActionPickerView blindView = (MotionBlindActionPickerView) view;
                blindView.setControlAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onControlPressed(blind);
                    }
                });
            }
        });

        viewFactories.put(VIEW_TYPE_ZIGBEE_LIGHT, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ZigbeeLightActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Cast only to Entity because both ZigbeeLight and ZigbeeLightGroup rows use this
                // factory. The dim range comes from the entity's DimmerComponent, not from a
                // device class.
                final Entity light = (Entity) getItem(position);
                final ZigbeeLightActionPickerView lightView = (ZigbeeLightActionPickerView) view;
                lightView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOnPressed(light);
                    }
                });
                lightView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(light);
                    }
                });
                lightView.setDimAction(new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        lightView.setPercentText(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Same step mapping as the dimmer row, with the maximum taken from
                        // getMaxDimLevel. Without a DimmerComponent the maximum is 0 and the
                        // factor is 0.01: progress 49 rounds 0.49 to 0 and resets, while progress
                        // 50 rounds 0.5 up to 1 and sends level 0.
                        int level = Math.round(seekBar.getProgress() * ((getMaxDimLevel(light) + 1) / 100.0f));
                        if (level > 0) {
                            callback.onDimPressed(light, level - 1);
                        } else {
                            callback.onDimReset(light);
                        }
                    }
                });
                // The colour button sends only the entity; choosing the colour is left to whoever
                // implements onColorPressed.
                lightView.setColorAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onColorPressed(light);
                    }
                });
            }

            // Returns 0 for entities without a DimmerComponent, which leaves the slider able to
            // tell only reset from the lowest level.
            private int getMaxDimLevel(Entity entity) {
                return entity.has(DimmerComponent.class) ? entity.get(DimmerComponent.class).getMaxDimLevel() : 0;
            }
        });

        viewFactories.put(VIEW_TYPE_ZIGBEE_BUILTIN_DIMMER, new ViewFactory() {
            @Override
            public View createView(Context context) {
                return new ZigbeeBuiltinDimmerActionPickerView(context);
            }

            @Override
            public void updateView(View view, int position) {
                // Wired like the Zigbee light row, with on, off and a slider using the same step
                // mapping, but without a colour button.
                final Entity light = (Entity) getItem(position);
                final ZigbeeBuiltinDimmerActionPickerView lightView = (ZigbeeBuiltinDimmerActionPickerView) view;
                lightView.setOnAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOnPressed(light);
                    }
                });
                lightView.setOffAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onOffPressed(light);
                    }
                });
                lightView.setDimAction(new OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        lightView.setPercentText(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // With a max dim level of 254 the factor is 2.55, so progress 40 gives
                        // round(102.0) = 102 and is sent as level 101.
                        int level = Math.round(seekBar.getProgress() * ((getMaxDimLevel(light) + 1) / 100.0f));
                        if (level > 0) {
                            callback.onDimPressed(light, level - 1);
                        } else {
                            callback.onDimReset(light);
                        }
                    }
                });
            }

            // Each anonymous factory carries its own copy of this fallback, so changing the
            // default maximum means editing both the light row and this one.
            private int getMaxDimLevel(Entity entity) {
                return entity.has(DimmerComponent.class) ? entity.get(DimmerComponent.class).getMaxDimLevel() : 0;
            }
        });
    }


    /**
     * Replaces the receiver for every row at once, including rows already on screen, because the
     * listeners read the callback field at click time.
     */
    public void setCallback(ActionPickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called on the main thread, the thread on which the list reads this adapter, or
     * ThreadPreconditions stops the call. The incoming list passes through
     * MotionBlindFactory.removeHiddenPairedBlinds before it is stored, so positions refer to the
     * filtered list rather than to the caller's.
     */
    public void update(List<? extends Observable> update) {
        ThreadPreconditions.checkOnMainThread();
        items = MotionBlindFactory.removeHiddenPairedBlinds(update);
        // Makes the list ask again for the count and rebind its visible rows against the new
        // items.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Sorts the item at this position through the class table; unmatched items and DuskSensor
        // items both give -1.
        return getItemViewType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        // Covers ids 0 through 19, and each of those ids has a factory registered in the
        // constructor.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // Reports 0 until the first update stores a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Observable getItem(int position) {
        // Valid only for positions 0 to getCount() - 1, the only range the list asks for.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across updates: an item that moves
        // gets a new id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A -1 type finds no factory in the SparseArray, which sends unmatched and DuskSensor
        // items down the blank-row branch.
        int viewType = getItemViewType(position);
        ViewFactory viewFactory = viewFactories.get(viewType);
        // Items with no factory have no actions, so they get an empty row.
        if (viewFactory == null) {
            return new View(context);
        }
        // With nothing to recycle, a fresh view comes from the factory. A recycled view is still
        // observing the item it showed last, kept in its tag, so it is detached first; without
        // this, changes to the old item would still reach a row that now shows another item.
        if (convertView == null) {
            convertView = viewFactory.createView(context);
        } else {
            ((SimpleObservable) convertView.getTag()).removeObserver(convertView);
        }
        // Rebinds every listener for the item at this position, replacing those captured for the
        // previous item.
        viewFactory.updateView(convertView, position);

        Observable item = getItem(position);
        // Registers the row so that changes to the item reach it while it is on screen.
        item.addObserver(convertView);

        // Storing the item in the tag is what lets the recycling branch above find and detach it
        // when this view is reused.
        convertView.setTag(item);
        return convertView;
    }
}
