/*
 * Parses a received message's JSON data into a Rule when the command is built, and on execute
 * records that rule for the command's home through a HomeDataController. The constructor stores
 * the home ID through CreateEntity before init runs, because init asks getDatabaseController for a
 * controller bound to that ID and hands it to several adapters. All parsing happens at
 * construction. execute only writes: it runs the inherited empty step, then creates the entity
 * stub and updates it.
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
 * Create a rule.
 */
public class CreateRule extends CreateEntity {
    /**
     * Set once, in the constructor. execute and getRule both read this instance, and neither
     * parses again.
     */
    private Rule rule;

    /**
     * Create a command to create a rule.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public CreateRule(long homeId, Message message) {
        // This has to come before init, since it stores the home ID that getDatabaseController
        // reads when init builds the controller for the adapters.
        super(homeId, message);

        // Create the rule.
        Gson gson = init();
        // The rule is built here rather than in execute, so malformed data makes the constructor
        // throw and no command object exists. The Rule.Adapter registered in init drives this
        // parse.
        rule = gson.fromJson(message.getDataAsJson(), Rule.class);
    }

    /**
     * Get the rule from the input message.
     *
     * @return The rule received in JSON.
     */
    public Rule getRule() {
        // Returns the field itself, so changes made through this reference are what execute later
        // stores.
        return rule;
    }

    @Override
    public void execute() {
        // CreateEntity.execute has an empty body, so the two controller calls below are the only
        // effects of running this command.
        super.execute();

        // Store it in the database (partially).
        HomeDataController controller = getDatabaseController();
        // Create comes first and update second. Both calls use the same controller and the same
        // rule instance.
        controller.createEntityStub(rule);
        controller.updateEntityStub(rule);
    }

    private Gson init() {
        // A single controller, tied to this command's home ID, is shared by the Condition, Action,
        // GroupAction and ActionSequence adapters during one parse. The other adapters are built
        // without it.
        HomeDataController controller = getDatabaseController();
        // Action is registered as a type hierarchy adapter, so it also covers subclasses of
        // Action. Each other entry matches only its exact class. disableHtmlEscaping affects only
        // written JSON, where characters such as < and & stay literal instead of becoming unicode
        // escapes.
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
