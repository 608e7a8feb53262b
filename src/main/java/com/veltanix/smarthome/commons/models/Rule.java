/*
 * Models an automation rule on top of ActionContainer. add routes conditions by type into the
 * timer list, the time-frame list or the condition tree, and getTriggers and getConditions merge
 * those stores back into flat lists. Enabled and disabled are values in the inherited state at
 * INDEX_ENABLED, while ActionFactory builds Action objects aimed at this rule. consume and copy
 * give deep copies of the condition stores, and the nested Adapter maps a rule to and from the
 * Gson wire form wrapped under "scenario".
 */
package com.veltanix.smarthome.commons.models;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ConditionTree;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Runs its actions when a trigger fires while its conditions hold. Timers are kept apart as
 * triggers, time frames apart as conditions, and every other trigger and condition sits in the
 * condition tree.
 */
public class Rule extends ActionContainer {

	private static final int INDEX_ENABLED = 0; // [0]=enabled

	/**
	 * When the enabled state holds neither value, isEnabled and isDisabled both return false.
	 */
	public static final Long VALUE_DISABLED = 0L; // disabled=0
	public static final Long VALUE_ENABLED = 1L; // enabled=1

	/**
	 * State index the gateway fires the rule on; only the loop detection refers to it.
	 */
	private static final int INDEX_PLAYBACK = 1;
	private static final Long VALUE_PLAY = 1L;

	/**
	 * With 8 conditions in the tree isMaximumConditionsReached is true while
	 * isExceedingMaximumConditions stays false; a ninth makes both true. Timers and time frames
	 * are not counted against this limit.
	 */
	private static final int MAXIMUM_CONDITIONS = 8;
	/**
	 * A single time frame already makes isMaximumNumberOfTimeFramesReached true.
	 */
	private static final int MAXIMUM_TIME_FRAMES = 1;

	/**
	 * Null when not known, as for a rule read from a row that never stored it.
	 */
	public Boolean active;
	private int interval;
	/**
	 * Travels under the wire key "timeout", not "cooldown".
	 */
	private int cooldown;
	/**
	 * These lists and the tree are replaced, not cleared, by the setters and by consume, so a list
	 * obtained earlier from getTimers is no longer the rule's own after those calls.
	 */
	public List<Timer> timers = new ArrayList<>();
	public List<TimeFrame> timeFrames = new ArrayList<>();
	public ConditionTree conditionTree = new ConditionTree();

	/**
	 * One per rule, holding a reference to the rule that created it, so its Action objects always
	 * target that rule; a copy gets a factory of its own.
	 */
	public final ActionFactory actionFactory = new ActionFactory();

	public Rule() {
		super();
	}

	/**
	 * Used only by copy; consume does the deep copying.
	 */
	private Rule(Rule rule) {
		super();
		consume(rule);
	}

	public Boolean getActive() {
		return active;
	}

	/**
	 * Null counts as inactive, so this is false both for false and for an unknown value.
	 */
	public boolean isActive() {
		return Boolean.TRUE.equals(active);
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * Changes this rule's own state; actions().enable() instead builds an Action asking for the
	 * same change.
	 */
	public void enable() {
		setState(INDEX_ENABLED, VALUE_ENABLED);
	}

	public void disable() {
		setState(INDEX_ENABLED, VALUE_DISABLED);
	}

	public boolean isEnabled() {
		return VALUE_ENABLED.equals(getState(INDEX_ENABLED));
	}

	public boolean isDisabled() {
		return VALUE_DISABLED.equals(getState(INDEX_ENABLED));
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCooldown() {
		return cooldown;
	}

	public void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}

	public List<Timer> getTimers() {
		return timers;
	}

	public void setTimers(List<Timer> timers) {
		this.timers = timers;
	}

	public List<TimeFrame> getTimeFrames() {
		return timeFrames;
	}

	public void setTimeFrames(List<TimeFrame> timeFrames) {
		this.timeFrames = timeFrames;
	}

	public ConditionTree getConditionTree() {
		return conditionTree;
	}

	public void setConditionTree(ConditionTree conditionTree) {
		this.conditionTree = conditionTree;
	}

	/**
	 * Timers go to their own list, time frames to theirs, anything else into the condition tree.
	 */
	public void add(ICondition condition) {
		// Timers and time frames each get their own list, and every other kind, such as Condition,
		// goes to the tree.
		if (condition instanceof Timer) {
			timers.add((Timer) condition);
		} else if (condition instanceof TimeFrame) {
			timeFrames.add((TimeFrame) condition);
		} else {
			conditionTree.add(condition);
		}
	}

	public void addAll(Collection<? extends ICondition> conditions) {
		for (ICondition condition : conditions) {
			add(condition);
		}
	}

	/**
	 * Uses the same type tests as add, so an object is removed from the store it was added to;
	 * removing a timer or time frame that is not there leaves the lists unchanged.
	 */
	public void remove(ICondition condition) {
		if (condition instanceof Timer) {
			timers.remove(condition);
		} else if (condition instanceof TimeFrame) {
			timeFrames.remove(condition);
		} else {
			conditionTree.remove(condition);
		}
	}

	public void remove(IAction action) {
		removeAction(action);
	}

	/**
	 * Removal and addition are routed separately, so replacing a timer with a plain Condition
	 * moves the entry from the timer list into the condition tree.
	 */
	public void replace(ICondition oldCondition, ICondition newCondition) {
		remove(oldCondition);
		add(newCondition);
	}

	public void replace(ICondition oldCondition, List<ICondition> newConditions) {
		remove(oldCondition);
		addAll(newConditions);
	}

	/**
	 * Timers first, then the triggers of the condition tree.
	 */
	public List<ICondition> getTriggers() {
		// Builds a new list on each call, so adding to it does not change the rule.
		List<ICondition> triggers = new ArrayList<ICondition>(timers);
		triggers.addAll(conditionTree.getTriggers());
		return triggers;
	}

	/**
	 * Time frames first, then the conditions of the condition tree.
	 */
	public List<ICondition> getConditions() {
		List<ICondition> conditions = new ArrayList<ICondition>(timeFrames);
		conditions.addAll(conditionTree.getConditions());
		return conditions;
	}

	public boolean isMaximumConditionsReached() {
		return conditionTree.size() >= MAXIMUM_CONDITIONS;
	}

	public boolean isExceedingMaximumConditions() {
		return conditionTree.size() > MAXIMUM_CONDITIONS;
	}

	public boolean isMaximumNumberOfTimeFramesReached() {
		return timeFrames.size() >= MAXIMUM_TIME_FRAMES;
	}

	/**
	 * MAX_ACTIONS comes from the parent container; with exactly that many actions this is still
	 * false.
	 */
	public boolean isExceedingMaximumActions() {
		return actions.size() > MAX_ACTIONS;
	}

	/**
	 * The first notification among the actions, or null.
	 */
	public Notification getNotification() {
		// Only the first notification is returned, even when the actions hold several.
		for (IAction action : actions) {
			if (action instanceof Notification) {
				return (Notification) action;
			}
		}
		return null;
	}

	public boolean containsNotification() {
		return getNotification() != null;
	}

	/**
	 * Drops every notification, not just the one getNotification returns, and keeps the order of
	 * the rest.
	 */
	public List<IAction> getActionsWithoutNotification() {
		List<IAction> result = new ArrayList<>();
		for (IAction action : actions) {
			if (!(action instanceof Notification)) {
				result.add(action);
			}
		}
		return result;
	}

	/**
	 * Empty only without actions, timers, time frames and conditions.
	 */
	@Override
	public boolean isEmpty() {
		return super.isEmpty() && timers.isEmpty() && timeFrames.isEmpty() && conditionTree.isEmpty();
	}

	/**
	 * Conditions on the entity count as well as actions on it.
	 */
	@Override
	public boolean uses(Entity entity) {
		// Actions on the entity are checked first through the parent; then each plain Condition in
		// the tree is matched by entity id. Timers and time frames are not examined.
		if (super.uses(entity)) {
			return true;
		}
		for (ICondition condition : conditionTree.toList()) {
			if (condition instanceof Condition && ((Condition) condition).getEntityId() == entity.getId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateData(Version version) {
		// Takes the rule-specific counter from the shared Version object; updateState below does
		// the same for the state version.
		setDataVersion(version.getRuleDataVersion());
	}

	@Override
	public void updateState(Version version) {
		setStateVersion(version.getRuleStateVersion());
	}

	/**
	 * Timers, time frames and the condition tree are copied, so the copy shares none of them.
	 */
	@Override
	public void consume(Entity entity) {
		super.consume(entity);

		// Any other kind of entity only goes through the parent copy, so the rule fields keep
		// their old values.
		if (entity instanceof Rule) {
			Rule rule = (Rule) entity;
			// Copied as the same Boolean, null included.
			active = rule.active;
			interval = rule.interval;
			cooldown = rule.cooldown;
			List<Timer> timers = new ArrayList<>();
			for (Timer timer : rule.timers) {
				timers.add(timer.copy());
			}
			this.timers = timers;
			List<TimeFrame> timeFrames = new ArrayList<>();
			for (TimeFrame timeFrame : rule.timeFrames) {
				timeFrames.add(timeFrame.copy());
			}
			this.timeFrames = timeFrames;
			conditionTree = rule.conditionTree.copy();
		}
	}

	@Override
	public void accept(EntityVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public Rule copy() {
		return new Rule(this);
	}

	@Override
	public boolean isEqualTo(Object o) {
		if (this == o) return true;
		if (o instanceof Rule) {
			Rule rule = (Rule) o;
			// active is compared null-safely, so null and false count as different here even
			// though isActive treats them alike.
			return ObjectsCompat.equals(active, rule.active)
					&& interval == rule.interval
					&& cooldown == rule.cooldown
					&& timers.equals(rule.timers)
					&& timeFrames.equals(rule.timeFrames)
					&& conditionTree.equals(rule.conditionTree)
					&& super.isEqualTo(rule);
		}
		return false;
	}

	public ActionFactory actions() {
		return actionFactory;
	}

	/**
	 * Inner class: every Action it makes targets the Rule that owns this factory.
	 */
	public class ActionFactory implements Serializable {

		public Action enable() {
			return new Action(Rule.this, INDEX_ENABLED, VALUE_ENABLED);
		}

		public Action disable() {
			return new Action(Rule.this, INDEX_ENABLED, VALUE_DISABLED);
		}

		/**
		 * Targets INDEX_PLAYBACK with VALUE_PLAY instead of the enabled state.
		 */
		public Action play() {
			return new Action(Rule.this, INDEX_PLAYBACK, VALUE_PLAY);
		}
	}

	/**
	 * Wire form: {"scenario": {...}} with the rule's timers under "timers", time frames under
	 * "timeframes", the root of the condition tree under "if" and the actions under "entities".
	 */
	public static class Adapter extends SimpleAdapter implements JsonSerializer<Rule>, JsonDeserializer<Rule> {

		@Override
		public JsonElement serialize(Rule rule, Type type, JsonSerializationContext context) {
			// Grouping and display fields travel in their own nested object, which deserialize
			// reads back only when present.
			JsonObject smdInfo = new JsonObject();
			smdInfo.addProperty("group", rule.getGroupId());
			smdInfo.addProperty("group-type", rule.getGroupType());
			smdInfo.addProperty("hidden", rule.isHidden());
			smdInfo.addProperty("disabled", rule.isDisabledInUi());
			smdInfo.addProperty("smd_version", rule.getSmdVersion());

			JsonObject ruleObject = new JsonObject();
			// Temporary rules are sent without an id so the receiving side can assign one.
			if (!rule.isTemporary()) ruleObject.addProperty("id", rule.getId());
			ruleObject.addProperty("name", rule.getName());
			ruleObject.addProperty("version", rule.getDataVersion());
			// isActive turns an unknown value into false, so a rule whose active is null is sent
			// as inactive.
			ruleObject.addProperty("active", rule.isActive());
			ruleObject.addProperty("interval", rule.getInterval());
			ruleObject.addProperty("timeout", rule.getCooldown());
			ruleObject.add("timers", context.serialize(rule.getTimers()));
			ruleObject.add("timeframes", context.serialize(rule.getTimeFrames()));
			ICondition root = rule.getConditionTree().getRoot();
			// An empty tree leaves the "if" key out entirely.
			if (root != null) ruleObject.add("if", context.serialize(root));
			// Actions, notifications included, all go under "entities".
			ruleObject.add("entities", context.serialize(rule.getActions()));
			ruleObject.add("smd_info", smdInfo);

			JsonObject wrapper = new JsonObject();
			wrapper.add("scenario", ruleObject);
			return wrapper;
		}

		@Override
		public Rule deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
			// When the scenario wrapper cannot be read, the whole result is null.
			JsonObject ruleObject = readWrappedJsonObject(jsonElement, "scenario");
			if (ruleObject != null) {
				Rule rule = new Rule();
				rule.setId(readLong(ruleObject, "id"));
				rule.setName(readString(ruleObject, "name"));
				rule.setDataVersion(readInt(ruleObject, "version"));
				rule.setActive(readBoolean(ruleObject, "active"));
				rule.setInterval(readInt(ruleObject, "interval"));
				rule.setCooldown(readInt(ruleObject, "timeout"));
				// Added to the new rule's empty lists, so the order from the JSON is kept.
				rule.getTimers().addAll(super.<Timer>readList(ruleObject, "timers", context, new TypeToken<List<Timer>>() {}.getType()));
				rule.getTimeFrames().addAll(super.<TimeFrame>readList(ruleObject, "timeframes", context, new TypeToken<List<TimeFrame>>() {}.getType()));
				ICondition root = context.deserialize(ruleObject.get("if"), ICondition.class);
				if (root != null) {
					// Without an "if" root the rule keeps the empty tree it was constructed with.
					rule.setConditionTree(new ConditionTree(root));
				}
				rule.addActions(super.<IAction>readList(ruleObject, "entities", context, new TypeToken<List<IAction>>() {}.getType()));
				JsonObject smdInfo = readJsonObject(ruleObject, "smd_info");
				// The group, visibility and smd version fields stay at their defaults when
				// smd_info is absent.
				if (smdInfo != null) {
					rule.setGroupId(readInt(smdInfo, "group"));
					rule.setGroupType(readInt(smdInfo, "group-type"));
					rule.setHidden(readBoolean(smdInfo, "hidden"));
					rule.setDisabledInUi(readBoolean(smdInfo, "disabled"));
					rule.setSmdVersion(readInt(smdInfo, "smd_version"));
				}
				return rule;
			}
			return null;
		}
	}
}
