/*
 * Converts entities to and from JSON with Gson, and turns cloud Update records into a list of
 * entities. Each public method builds a fresh Gson from one of three private factories. These are
 * a serializer, a full deserializer whose adapters receive an EntityProvider, and a basic
 * deserializer that uses standalone deserializer classes for zones, areas, groups, scenes and
 * rules. fromUpdates picks the full or basic deserializer depending on whether a provider is
 * given. With a provider, it also replays each update's state JSON onto the parsed entity. No
 * state is kept between calls.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.exceptions.MissingEntityException;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.Group;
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
import com.veltanix.smarthome.commons.models.cloud.Update;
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
import com.veltanix.smarthome.commons.parsers.json.adapters.AreaDeserializer;
import com.veltanix.smarthome.commons.parsers.json.adapters.GroupDeserializer;
import com.veltanix.smarthome.commons.parsers.json.adapters.RuleDeserializer;
import com.veltanix.smarthome.commons.parsers.json.adapters.SceneDeserializer;
import com.veltanix.smarthome.commons.parsers.json.adapters.ZoneDeserializer;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, and each call rebuilds its Gson and every adapter, so nothing carries over from
 * one call to the next.
 */
public class EntityParser {

    public String toJson(Entity entity) {
        // Gson picks the adapter from the runtime class, so a Zone is written by Zone.Adapter.
        // Exact-type registrations are looked up before the Entity hierarchy adapter, and subtypes
        // with no entry of their own fall to Entity.Adapter.
        return createSerializer().toJson(entity);
    }

    public Entity fromJson(String json, EntityProvider provider) {
        // Asking for Entity.class lets the hierarchy adapter handle the top-level object. The
        // provider reaches the Zone, Area, Group, Action, GroupAction, ActionSequence and
        // Condition adapters, which are built with it.
        return createFullDeserializer(provider).fromJson(json, Entity.class);
    }

    public List<Entity> fromUpdates(List<Update> updates) {
        // Delegating with a null provider selects the basic deserializer and skips the state
        // replay in the overload below.
        return fromUpdates(updates, null);
    }

    public List<Entity> fromUpdates(List<Update> updates, EntityProvider provider) {
        Gson gson;
        // The provider decides both which Gson is used and whether state JSON is applied. With a
        // null provider, entities come back with their data and state version only.
        if (provider == null) {
            gson = createBasicDeserializer();
        }
        else {
            gson = createFullDeserializer(provider);
        }

        // Holds only the updates that parsed, in input order. For example, with three updates
        // where the second throws JsonParseException, the list holds the first and third entities.
        List<Entity> entities = new ArrayList<>();
        // The try sits inside the loop, so one bad update does not stop the rest. A null updates
        // list, though, throws NullPointerException here, outside any handler.
        for (Update u : updates) {
            try {
                // Gson returns null for null JSON text, and that case lands in the else branch
                // below.
                Entity e = gson.fromJson(u.getDataJson(), Entity.class);
                if (e != null) {
                    // The version comes from the Update, not from the JSON, and it is set before
                    // the entity is added and before any state is replayed.
                    e.setStateVersion(u.getStateVersion());
                    // The entity is added before its state is parsed and executed. If that later
                    // step throws one of the caught exceptions, the entity stays in the result
                    // without that state.
                    entities.add(e);

                    // with a provider, the serialized state is applied to the entity as well
                    if (provider != null) {
                        // The same full Gson parses the state as an EntityAction. A null state
                        // string yields null, so the entity keeps just its parsed data.
                        EntityAction state = gson.fromJson(u.getStateJson(), EntityAction.class);
                        if (state != null) {
                            // setEntity is called before execute so that the action targets the
                            // entity just parsed.
                            state.setEntity(e);
                            state.execute();
                        }
                    }
                }
                else {
                    // Only logged; the loop moves on to the next update.
                    Log.e("Could not deserialize " + u.getEntityId() + " from " + u.getDataJson());
                }
            } catch (MissingEntityException e1) {
                Log.e(e1.getMessage());
                // The whole update is logged so the skipped record can be traced.
                Log.w(String.format("Skipping update %s", u));
            } catch (NullPointerException e1) {
                // This and the next two handlers log the entity id with the message and drop that
                // update. Any other exception type is not caught and ends the whole call without
                // returning a list.
                Log.e("Error parsing entity (" + u.getEntityId() + "): " + e1.getMessage());
            } catch (IllegalArgumentException e1) {
                Log.e("Error parsing entity (" + u.getEntityId() + "): " + e1.getMessage());
            } catch (JsonParseException e1) {
                Log.e("Error parsing entity (" + u.getEntityId() + "): " + e1.getMessage());
            }
        }
        // Empty input yields an empty list, never null.
        return entities;
    }

    // Methods for creating Entity json serializers/deserializers
    private Gson createSerializer() {
        GsonBuilder builder = new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeHierarchyAdapter(Entity.class, new Entity.Adapter())
                .registerTypeAdapter(Zone.class, new Zone.Adapter(null))
                .registerTypeAdapter(Area.class, new Area.Adapter(null))
                .registerTypeAdapter(Rule.class, new Rule.Adapter())
                .registerTypeAdapter(Scene.class, new Scene.Adapter())
                .registerTypeAdapter(Device.class, new Device.Adapter())
                .registerTypeAdapter(Group.class, new Group.Adapter(null))
                // actions
                .registerTypeHierarchyAdapter(IAction.class, new IAction.Adapter())
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(Action.class, new Action.Adapter(null))
                .registerTypeAdapter(GroupAction.class, new GroupAction.Adapter(null))
                .registerTypeAdapter(ActionSequence.class, new ActionSequence.Adapter(null))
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
                .registerTypeAdapter(Condition.class, new Condition.Adapter(null));
        // Not cached; toJson builds one per call.
        return builder.create();
    }

    private Gson createFullDeserializer(EntityProvider provider) {
        // Differs from createSerializer only in passing the provider to the seven provider-taking
        // adapters. When a model type is added, the two lists need to stay in step.
        GsonBuilder builder = new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeHierarchyAdapter(Entity.class, new Entity.Adapter())
                .registerTypeAdapter(Zone.class, new Zone.Adapter(provider))
                .registerTypeAdapter(Area.class, new Area.Adapter(provider))
                .registerTypeAdapter(Rule.class, new Rule.Adapter())
                .registerTypeAdapter(Scene.class, new Scene.Adapter())
                .registerTypeAdapter(Device.class, new Device.Adapter())
                .registerTypeAdapter(Group.class, new Group.Adapter(provider))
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
        return builder.create();
    }

    private Gson createBasicDeserializer() {
        // Entity is registered by exact type only here, not as a hierarchy adapter. Zones, areas,
        // groups, scenes and rules use the separate deserializer classes, and no action, time or
        // condition adapters are registered.
        GsonBuilder builder = new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Entity.class, new Entity.Adapter())
                .registerTypeAdapter(Zone.class, new ZoneDeserializer())
                .registerTypeAdapter(Area.class, new AreaDeserializer())
                .registerTypeAdapter(Device.class, new Device.Adapter())
                .registerTypeAdapter(Group.class, new GroupDeserializer())
                .registerTypeAdapter(Scene.class, new SceneDeserializer())
                .registerTypeAdapter(Rule.class, new RuleDeserializer());
        return builder.create();
    }
}
