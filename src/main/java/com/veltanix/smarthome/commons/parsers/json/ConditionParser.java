/*
 * Serializes and parses rule conditions, timers and time frames with a single Gson instance that
 * the constructor builds and every method shares. That instance registers exact-type adapters for
 * times, dates, periods, logical combinators, relational operators, timers and time frames. Only
 * the Condition adapter receives the EntityProvider. Single conditions and condition lists are
 * read through the ICondition adapter, while timers and time frames are read as their own list
 * types.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.conditions.And;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.Not;
import com.veltanix.smarthome.commons.models.conditions.Or;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.conditions.Xor;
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

import java.util.Collection;
import java.util.List;

public class ConditionParser {

    /**
     * Built once per parser, so each ConditionParser stays tied to the provider it was created
     * with.
     */
    private final Gson gson;

    public String toJson(ICondition iCondition) {
        // Gson serializes by the object's runtime class here, so the adapter registered for the
        // concrete condition type is used, not the ICondition one.
        return gson.toJson(iCondition);
    }

    /**
     * The list's element type is erased at runtime, so Gson decides how to write each element from
     * that element's runtime class.
     */
    public <T extends ICondition> String toJsonArray(List<T> conditions) {
        return gson.toJson(conditions);
    }

    public ICondition parseCondition(String json) {
        return gson.fromJson(json, ICondition.class);
    }

    public Collection<ICondition> parseConditions(String json) {
        // Declared as a Collection, but the TypeToken asks Gson for a List, with each element read
        // through the ICondition adapter.
        return gson.fromJson(json, new TypeToken<List<ICondition>>() {}.getType());
    }

    public List<Timer> parseTimers(String json) {
        return gson.fromJson(json, new TypeToken<List<Timer>>() {}.getType());
    }

    public List<TimeFrame> parseTimeFrames(String json) {
        return gson.fromJson(json, new TypeToken<List<TimeFrame>>() {}.getType());
    }

    public ConditionParser(EntityProvider provider) {
        gson = createParser(provider);
    }

    private Gson createParser(EntityProvider provider) {
        // Registration is by exact type, so a subclass of any listed type that lacks its own entry
        // is not covered by its parent's adapter.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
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
                .registerTypeAdapter(ICondition.class, new ICondition.Adapter())
                .registerTypeAdapter(And.class, new And.Adapter())
                .registerTypeAdapter(Or.class, new Or.Adapter())
                .registerTypeAdapter(Xor.class, new Xor.Adapter())
                .registerTypeAdapter(Not.class, new Not.Adapter())
                .registerTypeAdapter(RelationalOperator.class, new RelationalOperator.Adapter())
                .registerTypeAdapter(Timer.class, new Timer.Adapter())
                .registerTypeAdapter(TimeFrame.class, new TimeFrame.Adapter())
                .registerTypeAdapter(Condition.class, new Condition.Adapter(provider))
                .create();
    }
}
