/*
 * Supplies Gson instances. One is a shared, plain Gson with HTML escaping disabled. The other,
 * built on request, is a new Gson carrying the entity, action, time and condition adapters,
 * several of them built with a caller's EntityProvider. The shared instance is created lazily by
 * getGsonInstance and also stored eagerly in gsonInstance during class initialization, so both
 * give the same object. No other state is held.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.actions.RandomDelay;
import com.veltanix.smarthome.commons.models.conditions.And;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.Not;
import com.veltanix.smarthome.commons.models.conditions.Or;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.conditions.Xor;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.time.Date;
import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Month;
import com.veltanix.smarthome.commons.models.time.MonthDate;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.models.time.Week;
import com.veltanix.smarthome.commons.models.time.WeekDate;

/**
 * All members are static, so the class is used without an instance.
 */
public class JsonUtil {

    /**
     * Stays null until the first getGsonInstance call, which happens during class initialization
     * through gsonInstance below.
     */
    private static Gson gson;

    public static Gson getGsonInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check under
        // the lock stops two threads that both saw null from each building one.
        if (gson == null) {
            synchronized (JsonUtil.class) {
                if (gson == null) {
                    // No custom adapters are registered, so model classes are handled by Gson's
                    // reflective defaults. Only escaping of characters like < and & is turned off.
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                }
            }
        }
        return gson;
    }

    /**
     * Static initializers run in textual order, so gson is still null when this runs, and the call
     * fills it in. Afterwards, gsonInstance and getGsonInstance() return the same object.
     */
    public static final Gson gsonInstance = getGsonInstance();

    public static Gson createEntityParser(EntityProvider provider) {
        // Each call builds a fresh Gson bound to the given provider, which is passed to the Zone,
        // Area, Action, GroupAction, ActionSequence and Condition adapters. Exact-type entries are
        // consulted before the Entity, IAction and ICondition hierarchy adapters.
        GsonBuilder builder = new GsonBuilder()
                .disableHtmlEscaping()
                .registerTypeHierarchyAdapter(Entity.class, new Entity.Adapter())
                .registerTypeAdapter(Zone.class, new Zone.Adapter(provider))
                .registerTypeAdapter(Area.class, new Area.Adapter(provider))
                .registerTypeAdapter(Rule.class, new Rule.Adapter())
                .registerTypeAdapter(Scene.class, new Scene.Adapter())
                .registerTypeAdapter(Device.class, new Device.Adapter())
                        // actions
                .registerTypeHierarchyAdapter(IAction.class, new IAction.Adapter())
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(Action.class, new Action.Adapter(provider))
                .registerTypeAdapter(GroupAction.class, new GroupAction.Adapter(provider))
                .registerTypeAdapter(ActionSequence.class, new ActionSequence.Adapter(provider))
                .registerTypeAdapter(Delay.class, new Delay.Adapter())
                .registerTypeAdapter(RandomDelay.class, new RandomDelay.Adapter())
                .registerTypeAdapter(Notification.class, new Notification.Adapter())
                        // timeframe
                .registerTypeAdapter(Time.class, new Time.Adapter())
                .registerTypeAdapter(FixedTime.class, new FixedTime.Adapter())
                .registerTypeAdapter(Sunrise.class, new Sunrise.Adapter())
                .registerTypeAdapter(Sunset.class, new Sunset.Adapter())
                .registerTypeAdapter(Date.class, new Date.Adapter())
                .registerTypeAdapter(WeekDate.class, new WeekDate.Adapter())
                .registerTypeAdapter(MonthDate.class, new MonthDate.Adapter())
                .registerTypeAdapter(Day.class, new Day.Adapter())
                .registerTypeAdapter(Week.class, new Week.Adapter())
                .registerTypeAdapter(Month.class, new Month.Adapter())
                        // conditions
                .registerTypeHierarchyAdapter(ICondition.class, new ICondition.Adapter())
                .registerTypeAdapter(And.class, new And.Adapter())
                .registerTypeAdapter(Or.class, new Or.Adapter())
                .registerTypeAdapter(Xor.class, new Xor.Adapter())
                .registerTypeAdapter(Not.class, new Not.Adapter())
                .registerTypeAdapter(RelationalOperator.class, new RelationalOperator.Adapter())
                .registerTypeAdapter(Timer.class, new Timer.Adapter())
                .registerTypeAdapter(TimeFrame.class, new TimeFrame.Adapter())
                .registerTypeAdapter(Condition.class, new Condition.Adapter(provider));
        // The returned Gson is not cached, so callers that need to reuse it must keep their own
        // reference.
        return builder.create();
    }
}
