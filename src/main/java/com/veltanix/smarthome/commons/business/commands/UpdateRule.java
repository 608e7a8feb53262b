/*
 * Parses a message's JSON into a Rule at construction and, on execute, updates that rule's entity
 * stub for the command's home. It differs from rule creation in two ways. The base class is
 * UpdateEntity, which takes only the home ID, and execute performs an update alone, with no create
 * step. getEntity exposes the parsed rule to callers through UpdateEntity's abstract contract,
 * narrowed to Rule.
 */
package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.models.Rule;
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
import com.veltanix.smarthome.commons.models.messages.Message;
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
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Update a rule.
 */
public class UpdateRule extends UpdateEntity {
    /**
     * Assigned once in the constructor. Both getEntity and execute read this instance.
     */
    private Rule rule;

    /**
     * Create a command to update a rule.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public UpdateRule(long homeId, Message message) {
        // Stores the home ID that getDatabaseController needs when init builds its controller, so
        // it must run before init.
        super(homeId);

        // Create the rule.
        Gson gson = init();
        // If the data cannot be parsed, the exception leaves the constructor, and the command is
        // never created.
        rule = gson.fromJson(message.getDataAsJson(), Rule.class);
    }

    /**
     * Get the rule from the message.
     *
     * @return The rule.
     */
    @Override
    public Rule getEntity() {
        // The return type narrows Entity to Rule, so callers holding an UpdateRule need no cast.
        return rule;
    }

    @Override
    public void execute() throws Exception {
        // UpdateEntity.execute is empty, so the single stub update below is the command's only
        // write.
        super.execute();

        // Update the rule stub.
        getDatabaseController().updateEntityStub(rule);
    }

    private Gson init() {
        // One controller, bound to this command's home ID, is shared by the Condition, Action,
        // GroupAction and ActionSequence adapters. Every adapter that needs home data during a
        // parse therefore sees the same one.
        HomeDataController controller = getDatabaseController();
        // The adapter list matches CreateRule's, so a rule parses the same way for create and
        // update. Action uses a hierarchy registration that also covers its subclasses. The other
        // entries match only their exact class. disableHtmlEscaping changes only JSON output.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Rule.class, new Rule.Adapter())
                .registerTypeAdapter(ICondition.class, new ICondition.Adapter())
                .registerTypeAdapter(And.class, new And.Adapter())
                .registerTypeAdapter(Or.class, new Or.Adapter())
                .registerTypeAdapter(Xor.class, new Xor.Adapter())
                .registerTypeAdapter(Not.class, new Not.Adapter())
                .registerTypeAdapter(RelationalOperator.class, new RelationalOperator.Adapter())
                .registerTypeAdapter(Timer.class, new Timer.Adapter())
                .registerTypeAdapter(TimeFrame.class, new TimeFrame.Adapter())
                .registerTypeAdapter(Condition.class, new Condition.Adapter(controller))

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

                .registerTypeHierarchyAdapter(Action.class, new Action.Adapter(controller))
                .registerTypeAdapter(IAction.class, new IAction.Adapter())
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(GroupAction.class, new GroupAction.Adapter(controller))
                .registerTypeAdapter(ActionSequence.class, new ActionSequence.Adapter(controller))
                .registerTypeAdapter(Delay.class, new Delay.Adapter())
                .registerTypeAdapter(RandomDelay.class, new RandomDelay.Adapter())
                .registerTypeAdapter(Notification.class, new Notification.Adapter())

                .create();
    }
}
