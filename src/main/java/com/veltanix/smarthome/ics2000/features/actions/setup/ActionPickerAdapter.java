/*
 * Builds the rows of a list in which the user picks an action for scenes, rules, notifications and
 * devices, and turns button and slider input on each row into calls on an ActionCallback. Each
 * item's class is mapped to a numeric view type, and each type is mapped to a ViewFactory that
 * creates the row view and binds its listeners. getView chains these steps: it looks up the type,
 * creates or reuses a view, binds it to the item at that position, and registers the view as an
 * observer of that item. update must supply the list before any rows are drawn.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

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
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.ActuatorActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.BrelActuatorActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.ChimeActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.DimmerActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.NotificationActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.RuleActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.SceneActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.SecurityActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.SecurityModuleActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.SirenActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.SomfyActuatorActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.SwitchActionFactoryView;
import com.veltanix.smarthome.ics2000.features.actions.setup.views.ZigbeeLightActionFactoryView;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ActionPickerAdapter extends BaseAdapter
{
    /**
     * Receives every button and slider action from all rows. It starts as ActionCallback.Empty so
     * listeners can call it without a null check before a real callback is assigned. It is
     * package-private and can be replaced at any time; each listener reads the field when it
     * fires, so it uses whichever callback is set at that moment.
     */
    ActionCallback callback = new ActionCallback.Empty();
    /**
     * Used to create fresh row views and the empty placeholder row in getView.
     */
    private final Context context;
    /**
     * Maps a model class to a view type. It is a LinkedHashMap because getItemViewType scans the
     * keys in insertion order and stops at the first match.
     */
    private final Map<Class, Integer> viewTypes;
    /**
     * Maps each view type from viewTypes to the factory that creates and binds rows of that type.
     * Type -1 has no entry, so getView shows an empty row for it.
     */
    private final Map<Integer, ViewFactory> viewFactories;
    /**
     * The list passed to update, kept as the same reference rather than a copy. It is null until
     * update is first called, and getCount treats that as an empty list.
     */
    private List<Observable> items;

    public ActionPickerAdapter(Context context)
    {
        this.context = context;

        // Keys go in from most to least specific on purpose. getItemViewType uses the first key
        // that matches, so an item that matches several keys gets the earliest type, and
        // reordering these puts can change which row an item gets.
        viewTypes = new LinkedHashMap<>();

        viewTypes.put(SectionHeader.class, 0);
        viewTypes.put(Rule.class, 2);
        viewTypes.put(Scene.class, 1);
        // ZigbeeLight and ZigbeeLightGroup share type 13, so their factory casts the item only to
        // Entity.
        viewTypes.put(ZigbeeLight.class, 13);
        viewTypes.put(ZigbeeLightGroup.class, 13);
        viewTypes.put(SecurityModule.class, 12);
        viewTypes.put(Siren.class, 10);
        viewTypes.put(Chime.class, 8);
        // DuskSensor is mapped to -1, which is also the type of any unmatched item. No factory
        // exists for -1, so these items get an empty row. Android's AdapterView treats -1 as its
        // ignore type and does not recycle those views.
        viewTypes.put(DuskSensor.class, -1);
        viewTypes.put(NotificationViewModel.class, 11);
        viewTypes.put(SecurityDevice.class, 9);
        viewTypes.put(BrelActuator.class, 6);
        viewTypes.put(SomfyActuator.class, 7);
        viewTypes.put(Actuator.class, 5);
        viewTypes.put(Dimmer.class, 4);
        viewTypes.put(Switch.class, 3);


        // Holds factories for types 0 to 13. These are exactly the type values below
        // getViewTypeCount's 14, which is the range Android requires for recycled view types.
        viewFactories = new HashMap<>(14);

        viewFactories.put(0, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SectionHeaderView(context);
            }

            // Binds nothing. The header row gets no listeners and no data from this method.
            @Override public void updateView(View view, final int position)
            {
            }
        });

        viewFactories.put(1, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SceneActionFactoryView(context);
            }

            // Reads the list directly rather than through getItem; both return the same element.
            // Each updateView creates new listeners that capture the item at this position.
            // Because the old listeners are replaced, a recycled view never fires actions for the
            // item it showed before.
            @Override public void updateView(View view, final int position)
            {
                final Scene item = (Scene) items.get(position);

                SceneActionFactoryView actionView = (SceneActionFactoryView) view;

                actionView.setPlayAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onPlayPressed(item);
                    }
                });
                actionView.setPauseAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onPausePressed(item);
                    }
                });
                actionView.setStopAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onStopPressed(item);
                    }
                });
            }
        });

        viewFactories.put(2, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new RuleActionFactoryView(context);
            }

            @Override public void updateView(View view, final int position)
            {
                // The cast matches the mapping of Rule to type 2. If an item of another class were
                // mapped to this type, the cast would throw when the row is bound.
                final Rule item = (Rule) getItem(position);

                RuleActionFactoryView actionView = (RuleActionFactoryView) view;

                actionView.setEnableAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onRuleEnabled(item);
                    }
                });
                actionView.setDisableAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onRuleDisabled(item);
                    }
                });
            }
        });

        viewFactories.put(3, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SwitchActionFactoryView(context);
            }

            @Override public void updateView(View view, final int position)
            {
                final Switch item = (Switch) getItem(position);

                SwitchActionFactoryView actionView = (SwitchActionFactoryView) view;

                actionView.setOnAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onOnPressed(item);
                    }
                });
                actionView.setOffAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onOffPressed(item);
                    }
                });
            }
        });

        viewFactories.put(4, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new DimmerActionFactoryView(context);
            }

            @Override public void updateView(View view, final int position)
            {
                final Dimmer item = (Dimmer) getItem(position);

                final DimmerActionFactoryView actionView = (DimmerActionFactoryView) view;

                // The on button depends on the dimmer's state. If item.hasState(1) is true, it
                // sends a dim command at the dimmer's current level. Otherwise it sends a plain on
                // command.
                actionView.setOnAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        if(item.hasState(1)){
                            callback.onDimPressed(item, item.getLevel());
                        }
                        else{
                            callback.onOnPressed(item);
                        }
                    }
                });
                actionView.setOffAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onOffPressed(item);
                    }
                });
                actionView.setDimAction(new SeekBar.OnSeekBarChangeListener()
                {
                    // Updates only the percent label while the thumb moves. A command is sent only
                    // when tracking stops, so a drag produces one callback instead of one per
                    // step.
                    @Override public void onProgressChanged(final SeekBar seekBar,
                                                            final int progress,
                                                            final boolean fromUser)
                    {
                        actionView.setPercentText(progress);
                    }

                    @Override public void onStartTrackingTouch(final SeekBar seekBar)
                    {
                    }

                    @Override public void onStopTrackingTouch(final SeekBar seekBar)
                    {
                        // Scales the seek bar percentage to a dim level; zero resets the dimmer
                        int progress = seekBar.getProgress();
                        // Worked values with this fixed ratio: a progress of 50 gives 50 × 0.16 =
                        // 8 and sends level 7; a progress of 100 gives 16 and sends 15; a progress
                        // of 3 rounds 0.48 down to 0 and resets the dimmer. Subtracting one after
                        // the zero check means the lowest non-zero position maps to level 0, while
                        // a rounded 0 means reset.
                        float ratio = 0.16f;
                        int level = Math.round(progress * ratio);
                        if (level > 0)
                        {
                            callback.onDimPressed(item, level - 1);
                        }
                        else
                        {
                            callback.onDimReset(item);
                        }
                    }
                });
            }
        });

        viewFactories.put(5, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new ActuatorActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                // The same three callbacks are used by the Brel and Somfy factories. A callback
                // can tell the device kinds apart only by the item it receives.
                final Actuator item = (Actuator) getItem(position);

                final ActuatorActionFactoryView actionView = (ActuatorActionFactoryView) view;

                actionView.setOpenAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorOpenPressed(item);
                    }
                });

                actionView.setCloseAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorClosePressed(item);
                    }
                });

                actionView.setStopAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorStopPressed(item);
                    }
                });
            }
        });

        // Same as the actuator factory, with an extra favourite button that calls
        // onActuatorFavouritePressed.
        viewFactories.put(6, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new BrelActuatorActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                final BrelActuator item = (BrelActuator) getItem(position);

                final BrelActuatorActionFactoryView actionView =
                        (BrelActuatorActionFactoryView) view;

                actionView.setOpenAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorOpenPressed(item);
                    }
                });

                actionView.setCloseAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorClosePressed(item);
                    }
                });

                actionView.setStopAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorStopPressed(item);
                    }
                });

                actionView.setFavouriteAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorFavouritePressed(item);
                    }
                });

            }
        });

        viewFactories.put(7, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SomfyActuatorActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                final SomfyActuator item = (SomfyActuator) getItem(position);

                final SomfyActuatorActionFactoryView actionView =
                        (SomfyActuatorActionFactoryView) view;

                actionView.setOpenAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorOpenPressed(item);
                    }
                });

                actionView.setCloseAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorClosePressed(item);
                    }
                });

                // On this row the stop button calls onActuatorMyPressed, not onActuatorStopPressed
                // as the other actuator rows do.
                actionView.setStopAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActuatorMyPressed(item);
                    }
                });
            }
        });

        viewFactories.put(8, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new ChimeActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                final Chime item = (Chime) getItem(position);

                ChimeActionFactoryView actionView = (ChimeActionFactoryView) view;

                actionView.setRingAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onRingPressed(item);
                    }
                });
            }
        });

        viewFactories.put(9, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SecurityActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                // SecurityDevice is checked after Siren and SecurityModule in viewTypes. An item
                // matching one of those earlier keys as well gets their richer row instead of this
                // one.
                final SecurityDevice item = (SecurityDevice) getItem(position);

                final SecurityActionFactoryView actionView = (SecurityActionFactoryView) view;

                actionView.setArmAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onArmPressed(item);
                    }
                });
                actionView.setDisarmAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onDisarmPressed(item);
                    }
                });
            }
        });

        viewFactories.put(10, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SirenActionFactoryView(context);
            }

            // A siren row exposes five actions: arm, disarm, panic, arm error and activate. Each
            // goes to its own callback method with the same item.
            @Override public void updateView(final View view, final int position)
            {
                final Siren item = (Siren) getItem(position);

                SirenActionFactoryView actionView = (SirenActionFactoryView) view;

                actionView.setArmAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onArmPressed(item);
                    }
                });
                actionView.setDisarmAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onDisarmPressed(item);
                    }
                });
                actionView.setPanicAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onPanicPressed(item);
                    }
                });
                actionView.setArmErrorAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onArmErrorPressed(item);
                    }
                });
                actionView.setActivateAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onActivatePressed(item);
                    }
                });
            }
        });

        viewFactories.put(11, new ViewFactory()
        {

            @Override public View createView(final Context context)
            {
                return new NotificationActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                // NotificationViewModel wraps a Notification. The callback receives the wrapped
                // notification and the row position rather than the view model.
                final NotificationViewModel item = (NotificationViewModel) getItem(position);

                NotificationActionFactoryView actionView = (NotificationActionFactoryView) view;

                // Read once at bind time. If the view model's notification field is later
                // replaced, the listener still passes the old object until the row is bound again.
                final Notification notification = item.notification;

                actionView.setPressAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onNotificationPressed(notification, position);
                    }
                });
            }
        });

        viewFactories.put(12, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new SecurityModuleActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                final SecurityModule item = (SecurityModule) getItem(position);

                final SecurityModuleActionFactoryView actionView =
                        (SecurityModuleActionFactoryView) view;

                actionView.setArmAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onArmPressed(item);
                    }
                });
                actionView.setDisarmAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onDisarmPressed(item);
                    }
                });
            }
        });


        viewFactories.put(13, new ViewFactory()
        {
            @Override public View createView(final Context context)
            {
                return new ZigbeeLightActionFactoryView(context);
            }

            @Override public void updateView(final View view, final int position)
            {
                // Cast only to Entity because both light and light-group items reach this factory.
                // The dim handler queries components on the item instead of relying on a concrete
                // class.
                final Entity item = (Entity) getItem(position);

                final ZigbeeLightActionFactoryView actionView = (ZigbeeLightActionFactoryView) view;

                actionView.setOnAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onOnPressed(item);
                    }
                });
                actionView.setOffAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onOffPressed(item);
                    }
                });
                actionView.setDimAction(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override public void onProgressChanged(final SeekBar seekBar,
                                                            final int progress, final boolean fromUser)
                    {
                        actionView.setPercentText(progress);
                    }

                    @Override public void onStartTrackingTouch(final SeekBar seekBar)
                    {
                    }

                    @Override public void onStopTrackingTouch(final SeekBar seekBar)
                    {
                        // Scales the seek bar percentage to the light's dim range; zero resets the light
                        int progress = seekBar.getProgress();
                        // Without a DimmerComponent the maximum stays 0, so the ratio becomes
                        // 0.01. A progress of 80 then gives level 1 and sends 0, while a progress
                        // of 20 rounds to 0 and resets.
                        int maxDimLevel = 0;
                        if (item.has(DimmerComponent.class))
                        {
                            DimmerComponent dimmerComponent = item.get(DimmerComponent.class);
                            maxDimLevel = dimmerComponent.getMaxDimLevel();
                        }
                        // The +1 lets the top of the scale reach the component's maximum after the
                        // later subtraction of one. With a maximum of 99 the ratio is 1.0, so a
                        // progress of 50 sends level 49 and a progress of 100 sends 99.
                        float ratio = (maxDimLevel + 1) / 100.0f;
                        int level = Math.round(progress * ratio);
                        if (level > 0)
                        {
                            callback.onDimPressed(item, level - 1);
                        }
                        else
                        {
                            callback.onDimReset(item);
                        }
                    }
                });
                // Only the zigbee row has a color button, and it passes the entity unchanged to
                // onColorPressed.
                actionView.setColorAction(new View.OnClickListener()
                {
                    @Override public void onClick(final View v)
                    {
                        callback.onColorPressed(item);
                    }
                });
            }
        });
    }

    /**
     * Replaces the whole list and asks the list view to rebind its visible rows. The adapter keeps
     * a reference to the caller's list, so the caller should call update again after changing that
     * list.
     */
    public void update(List<Observable> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Scans viewTypes in insertion order and returns the type of the first key for which
     * Classes.isAssignableFrom accepts the item. It returns -1 when no key matches. For example, a
     * Dimmer item that does not match any earlier key stops at the Dimmer entry and gets type 4.
     */
    @Override public int getItemViewType(final int i)
    {
        Observable item = getItem(i);

        // -1 is kept when nothing matches. getView then finds no factory for it and returns an
        // empty row.
        int viewType = -1;

        for (Class modelClass : viewTypes.keySet())
        {
            if (Classes.isAssignableFrom(item, modelClass))
            {
                viewType = viewTypes.get(modelClass);
                break;
            }
        }

        return viewType;
    }

    @Override public int getViewTypeCount()
    {
        // Must stay greater than the largest value in viewTypes, which is 13. A larger type would
        // fall outside the range the recycler expects for its per-type pools.
        return 14;
    }

    @Override public int getCount()
    {
        // A null list counts as empty, so no row is requested before update has been called.
        return items == null ? 0 : items.size();
    }

    @Override public Observable getItem(final int i)
    {
        // Not null-safe. It is called only for positions below getCount, which is 0 while the list
        // is null.
        return items.get(i);
    }

    @Override public long getItemId(final int i)
    {
        // Uses the position as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override public View getView(final int i, View view, final ViewGroup viewGroup)
    {
        // Derives the type again from the item, so a view reused at this position is always of the
        // kind this factory cast expects.
        int type = getItemViewType(i);
        ViewFactory factory = viewFactories.get(type);
        // Items with no factory have no actions, so they get an empty row.
        if (factory == null)
        {
            // This placeholder is never tagged or registered as an observer, so it skips the
            // recycling steps below.
            return new View(context);
        }

        if (view == null)
        {
            // A fresh view has no tag yet, so there is no previous observer to detach.
            view = factory.createView(context);
        }
        else
        {
            // A reused view holds, as its tag, the item it observed in its last bind. Removing the
            // view from that item before binding a new one stops it from observing two items and
            // stops the old item from updating a row that now shows something else.
            SimpleObservable observable = (SimpleObservable) view.getTag();
            observable.removeObserver(view);
        }

        // Binding comes before registering the observer, so the listeners already point at the new
        // item by the time it can notify the view.
        factory.updateView(view, i);

        Observable item = getItem(i);
        // Observes the item and tags the view with it. The next reuse of this view depends on that
        // tag to detach it from this item.
        item.addObserver(view);
        view.setTag(item);

        return view;
    }
}
