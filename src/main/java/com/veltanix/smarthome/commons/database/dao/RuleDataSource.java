/*
 * Stores rules of a home in the Rule table and reads them back joined with the Entity table, so
 * each returned Rule combines the Rule columns with the joined row's columns. Writes first call
 * the base class create or update. They then turn timers, time frames and the condition tree into
 * JSON through a ConditionParser bound to a HomeDataController for that home. Reads build the same
 * kind of parser for each row to turn that JSON back into objects. The queries differ mainly in
 * their selection: all rules, non-hidden rules, rules whose group_tag is 240, and lighter
 * projections for plain lists and view models.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.parsers.json.ConditionParser;
import com.veltanix.smarthome.ics2000.features.rules.RuleViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every query and write goes through the db handle inherited from the base class; no other state
 * is kept between calls.
 */
public class RuleDataSource extends EntityDataSource {

    public RuleDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Writes the Rule row after the base class create. The insert uses CONFLICT_REPLACE, so
     * calling create again for an existing home_id and rule_id pair overwrites the row instead of
     * failing.
     */
    public void create(long homeId, Rule rule) {
        super.create(homeId, rule);

        // The parser needs a controller scoped to homeId, so a new controller and parser are built
        // on every call from the application-wide Database.
        final Database database = ApplicationContext.getInstance().getDatabase();
        final HomeDataController controller = new HomeDataController(
                database,
                homeId
        );
        final ConditionParser parser = new ConditionParser(
                controller
        );

        // Timers and time frames are always serialised, even when a list is empty; what an empty
        // or null list turns into is decided by ConditionParser.
        final String timersString = parser.toJsonArray(rule.getTimers());
        final String timeFramesString = parser.toJsonArray(rule.getTimeFrames());

        final ContentValues values = new ContentValues();
        values.put("rule_id", rule.getId());
        values.put("home_id", homeId);
        // A null active value is stored as SQL NULL, which parseRule and parseRuleViewModel read
        // back as null rather than false.
        values.put("active", (rule.getActive() == null) ? null : rule.getActive());
        values.put("poll_interval", rule.getInterval());
        values.put("cooldown", rule.getCooldown());
        values.put("timers", timersString);
        values.put("time_frames", timeFramesString);

        // Conditions are written only when the tree root exists and is not empty; otherwise the
        // column is left out of values. REPLACE deletes the conflicting row before inserting, so
        // an omitted conditions column does not keep the old row's content.
        ICondition conditions = rule.getConditionTree().getRoot();
        if (conditions != null && !conditions.isEmpty()) {
            String conditionsString = parser.toJson(conditions);
            values.put("conditions", conditionsString);
        }

        db.insertWithOnConflict(
                "Rule",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Returns the single rule matching both ids, or null when no row matches. If several rows came
     * back, only the first would be parsed.
     */
    public Rule getRule(long homeId, long ruleId) {
        // Ids are formatted with Locale.US so %d yields ASCII digits that SQLite can parse. For
        // these integer values IS compares like =.
        final String selection = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d",
                "Rule",
                "home_id",
                homeId,
                "Rule",
                "rule_id",
                ruleId
        );
        // The LEFT OUTER JOIN pairs each Rule row with the Entity row of the same home whose
        // entity_id equals rule_id. A rule without such a row is still returned, and its Entity
        // columns are NULL.
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Rule",
                "Entity",
                "Entity",
                "home_id",
                "Rule",
                "home_id",
                "Entity",
                "entity_id",
                "Rule",
                "rule_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);
        // A null projection selects every column of both tables. parseRule needs this because it
        // reads columns that create never writes into Rule, such as name, data_version, group_tag
        // and hidden.
        Cursor cursor = queryBuilder.query(
                db,
                null, // all columns
                selection,
                null,
                null,
                null,
                null
        );

        Rule rule = null;

        if (cursor.moveToFirst()) {
            rule = parseRule(cursor);
        }
        cursor.close();
        return rule;
    }

    /**
     * Returns every rule of the home, hidden ones included. No order is given, so the order is
     * whatever SQLite yields.
     */
    public List<Rule> getRules(long homeId) {
        final String selection = String.format(Locale.US, "%s.%s IS %d",
                "Rule",
                "home_id",
                homeId
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Rule",
                "Entity",
                "Entity",
                "home_id",
                "Rule",
                "home_id",
                "Entity",
                "entity_id",
                "Rule",
                "rule_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(tables);

        Cursor cursor = null;
        // The finally block closes the cursor even when parseRules throws, for example when
        // getColumnIndexOrThrow finds a column missing.
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            return parseRules(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds NOT hidden to the getRules selection. A row whose hidden value is NULL is dropped as
     * well, because NOT NULL evaluates to NULL rather than true.
     */
    public List<Rule> getVisibleRules(long homeId) {
        final String selection = String.format(Locale.US, "%s.%s IS %d AND NOT %s",
                "Rule",
                "home_id",
                homeId,
                "hidden"
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Rule",
                "Entity",
                "Entity",
                "home_id",
                "Rule",
                "home_id",
                "Entity",
                "entity_id",
                "Rule",
                "rule_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(tables);

        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            return parseRules(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Keeps only the rules whose group_tag equals 240. That value is formatted into the SQL text
     * in the same way as the home id.
     */
    public List<Rule> getSecurityRules(long homeId) {
        final String selection = String.format(Locale.US, "%s.%s IS %d AND %s IS %d",
                "Rule",
                "home_id",
                homeId,
                "group_tag",
                240
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Rule",
                "Entity",
                "Entity",
                "home_id",
                "Rule",
                "home_id",
                "Entity",
                "entity_id",
                "Rule",
                "rule_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(tables);

        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            return parseRules(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The cursor starts before the first row, so moveToNext visits every row exactly once. An
     * empty cursor gives an empty list. The caller keeps ownership of the cursor and closes it.
     */
    private List<Rule> parseRules(Cursor cursor) {
        final List<Rule> rules = new ArrayList<>();
        while (cursor.moveToNext()) {
            final Rule rule = parseRule(cursor);
            rules.add(rule);
        }
        return rules;
    }

    /**
     * Maps the current cursor row to a fully populated Rule. Every column is looked up by name
     * with getColumnIndexOrThrow, so a projection that lacks one fails with
     * IllegalArgumentException instead of reading a wrong index. This is why getRules(long,
     * boolean), which projects only three columns, uses parseRuleViewModel instead.
     */
    private Rule parseRule(Cursor cursor) {
        final long homeId = cursor.getLong(cursor.getColumnIndexOrThrow(
                "home_id"));
        final long ruleId = cursor.getLong(cursor.getColumnIndexOrThrow(
                "rule_id"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow(
                "name"));
        final int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "data_version"));
        final int stateVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "state_version"));

        // active has three values: NULL maps to null, 0 to false and any other integer to true.
        // For example, a stored 1 or 5 both give true.
        final Boolean active;
        int activeColumnIndex = cursor.getColumnIndexOrThrow(
                "active");
        if (cursor.isNull(activeColumnIndex)) {
            active = null;
        } else {
            active = (cursor.getInt(activeColumnIndex) != 0);
        }

        final int interval = cursor.getInt(cursor.getColumnIndexOrThrow(
                "poll_interval"));
        final int cooldown = cursor.getInt(cursor.getColumnIndexOrThrow(
                "cooldown"));

        final String timersString = cursor.getString(cursor.getColumnIndexOrThrow(
                "timers"));
        final String timeFramesString = cursor.getString(cursor.getColumnIndexOrThrow(
                "time_frames"));
        final String conditionsString = cursor.getString(cursor.getColumnIndexOrThrow(
                "conditions"));

        final int groupTag = cursor.getInt(cursor.getColumnIndexOrThrow(
                "group_tag"));
        final int groupType = cursor.getInt(cursor.getColumnIndexOrThrow(
                "group_tag_type"));
        // hidden and disabled are true only for exactly 1, so a stored 2 reads as false, unlike
        // active, which accepts any nonzero value.
        final boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow(
                "hidden")) == 1;
        final boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow(
                "disabled")) == 1;
        final int smdVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "smd_version"));

        // A controller and parser are built for every parsed row, bound to the homeId read from
        // that row.
        final Database database = ApplicationContext.getInstance().getDatabase();
        final HomeDataController controller = new HomeDataController(
                database,
                homeId
        );
        final ConditionParser parser = new ConditionParser(
                controller
        );

        // The three JSON strings written by create or update are turned back into objects here by
        // the same parser type.
        final List<Timer> timers = parser.parseTimers(timersString);
        final List<TimeFrame> timeFrames = parser.parseTimeFrames(timeFramesString);
        final ICondition conditions = parser.parseCondition(conditionsString);

        final Rule rule = new Rule();
        rule.setId(ruleId);
        rule.setName(name);
        rule.setDataVersion(dataVersion);
        rule.setStateVersion(stateVersion);
        rule.setActive(active);
        rule.setInterval(interval);
        rule.setCooldown(cooldown);
        rule.setTimers(timers);
        rule.setTimeFrames(timeFrames);

        // The condition tree is flattened into the Rule. Nodes selected by IS_TRIGGER are added
        // before those selected by IS_CONDITION, so triggers come first after a round trip.
        // Nothing is added when parsing yields null.
        if (conditions != null) {
            rule.addAll(conditions.getNodes(ICondition.IS_TRIGGER));
            rule.addAll(conditions.getNodes(ICondition.IS_CONDITION));
        }

        rule.setGroupId(groupTag);
        rule.setGroupType(groupType);
        rule.setHidden(hidden);
        rule.setDisabledInUi(disabled);
        rule.setSmdVersion(smdVersion);

        return rule;
    }

    /**
     * Uses the same non-hidden selection as getVisibleRules, but parses rows with parseEmpty, so
     * no ConditionParser or HomeDataController is created. The cursor is closed after the loop
     * rather than in a finally block.
     */
    public List<Rule> getEmptyRules(long homeId) {
        final String selection = String.format(Locale.US, "%s.%s IS %d AND NOT %s",
                "Rule",
                "home_id",
                homeId,
                "hidden"
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Rule",
                "Entity",
                "Entity",
                "home_id",
                "Rule",
                "home_id",
                "Entity",
                "entity_id",
                "Rule",
                "rule_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = queryBuilder.query(
                db,
                null,
                selection,
                null,
                null,
                null,
                null
        );

        final List<Rule> scenes = new ArrayList<>();
        while (cursor.moveToNext()) {
            final Rule scene = parseEmpty(cursor);
            scenes.add(scene);
        }

        cursor.close();
        return scenes;
    }

    /**
     * Fills only the plain columns. The returned Rule gets no timers, time frames or conditions
     * from the database, and smd_version is not read. active follows the same NULL, zero and
     * nonzero mapping as parseRule.
     */
    private Rule parseEmpty(Cursor cursor) {
        final long ruleId = cursor.getLong(cursor.getColumnIndexOrThrow(
                "rule_id"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow(
                "name"));
        final int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "data_version"));
        final int stateVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "state_version"));

        final Boolean active;
        int activeColumnIndex = cursor.getColumnIndexOrThrow(
                "active");
        if (cursor.isNull(activeColumnIndex)) {
            active = null;
        } else {
            active = (cursor.getInt(activeColumnIndex) != 0);
        }

        final int interval = cursor.getInt(cursor.getColumnIndexOrThrow(
                "poll_interval"));
        final int cooldown = cursor.getInt(cursor.getColumnIndexOrThrow(
                "cooldown"));

        final int groupTag = cursor.getInt(cursor.getColumnIndexOrThrow(
                "group_tag"));
        final int groupType = cursor.getInt(cursor.getColumnIndexOrThrow(
                "group_tag_type"));
        final boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow(
                "hidden")) == 1;
        final boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow(
                "disabled")) == 1;

        final Rule rule = new Rule();
        rule.setId(ruleId);
        rule.setName(name);
        rule.setDataVersion(dataVersion);
        rule.setStateVersion(stateVersion);
        rule.setActive(active);
        rule.setInterval(interval);
        rule.setCooldown(cooldown);
        rule.setGroupId(groupTag);
        rule.setGroupType(groupType);
        rule.setHidden(hidden);
        rule.setDisabledInUi(disabled);

        return rule;
    }

    /**
     * Rewrites the existing Rule row after the base class update. conditions is always set from
     * the tree root, and active comes from isActive(). If no row matches home_id and rule_id,
     * db.update changes nothing and no row is inserted.
     */
    public void update(long homeId, Rule rule) {
        super.update(homeId, rule);

        final Database database = ApplicationContext.getInstance().getDatabase();
        final HomeDataController controller = new HomeDataController(
                database,
                homeId
        );
        final ConditionParser parser = new ConditionParser(
                controller
        );

        final String timersString = parser.toJsonArray(rule.getTimers());
        final String timeFramesString = parser.toJsonArray(rule.getTimeFrames());
        final String conditionsString = parser.toJson(rule.getConditionTree().getRoot());

        final ContentValues values = new ContentValues();
        values.put("rule_id", rule.getId());
        values.put("home_id", homeId);
        values.put("active", rule.isActive());
        values.put("poll_interval", rule.getInterval());
        values.put("cooldown", rule.getCooldown());
        values.put("timers", timersString);
        values.put("time_frames", timeFramesString);
        values.put("conditions", conditionsString);

        // The column names are unqualified because this statement runs against the Rule table
        // alone, not the join.
        final String whereClause = String.format(Locale.US, "%s IS %d AND %s IS %d",
                "home_id",
                homeId,
                "rule_id",
                rule.getId()
        );

        db.update(
                "Rule",
                values,
                whereClause,
                null
        );
    }

    /**
     * Builds view models for a list. When invisible is true, hidden rules are included; when
     * false, the NOT hidden filter applies. Only rule_id, name and active are projected, which are
     * exactly the columns parseRuleViewModel reads.
     */
    public List<RuleViewModel> getRules(long homeId, boolean invisible) {
        final String[] columns = {
                "rule_id",
                "name",
                "active"
        };

        final String selection;
        if (invisible) {
            selection = String.format(Locale.US, "%s.%s IS %d",
                    "Rule",
                    "home_id",
                    homeId
            );
        } else {
            selection = String.format(Locale.US, "%s.%s IS %d AND NOT %s",
                    "Rule",
                    "home_id",
                    homeId,
                    "hidden"
            );
        }

        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Rule",
                "Entity",
                "Entity",
                "home_id",
                "Rule",
                "home_id",
                "Entity",
                "entity_id",
                "Rule",
                "rule_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables(tables);

        Cursor cursor = queryBuilder.query(
                db,
                columns,
                selection,
                null,
                null,
                null,
                null
        );

        final List<RuleViewModel> viewModels = new ArrayList<>();

        while (cursor.moveToNext()) {
            final RuleViewModel viewModel = parseRuleViewModel(cursor);
            viewModels.add(viewModel);
        }

        cursor.close();
        return viewModels;
    }

    /**
     * A null active passes through unchanged as the enabled value. notifyDataChanged runs once,
     * after all three setters.
     */
    private RuleViewModel parseRuleViewModel(Cursor cursor) {
        final long ruleId = cursor.getLong(cursor.getColumnIndexOrThrow(
                "rule_id"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow(
                "name"));

        final Boolean active;
        int activeColumnIndex = cursor.getColumnIndexOrThrow(
                "active");
        if (cursor.isNull(activeColumnIndex)) {
            active = null;
        } else {
            active = (cursor.getInt(activeColumnIndex) != 0);
        }

        final RuleViewModel viewModel = new RuleViewModel();
        viewModel.setId(ruleId);
        viewModel.setName(name);
        viewModel.setEnabled(active);
        viewModel.notifyDataChanged();

        return viewModel;
    }
}
