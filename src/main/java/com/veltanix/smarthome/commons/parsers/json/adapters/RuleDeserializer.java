/*
 * Builds a Rule from JSON unwrapped under the "scenario" key and returns null when no wrapped
 * object is found. Interval, active flag, version and cooldown come from the top level, and the
 * group and visibility fields come from an optional smd_info object.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.Rule;

import java.lang.reflect.Type;

public class RuleDeserializer extends SimpleAdapter implements JsonDeserializer<Rule>
{
    @Override
    public Rule deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException
    {
        JsonObject object = readWrappedJsonObject(element, JSON_PROPERTY_RULE);
        if (object != null)
        {
            Rule rule = new Rule();
            rule.setId(readLong(object, JSON_PROPERTY_ID));
            rule.setName(readString(object, JSON_PROPERTY_NAME));
            rule.setInterval(readInt(object, JSON_PROPERTY_INTERVAL));
            rule.setActive(readBoolean(object, JSON_PROPERTY_ACTIVE));
            rule.setDataVersion(readInt(object, JSON_PROPERTY_VERSION));
            // The cooldown is stored from the "timeout" key, since the keys class defines no
            // separate cooldown key.
            rule.setCooldown(readInt(object, JSON_PROPERTY_TIMEOUT));

            JsonObject smdInfo = readJsonObject(object, JSON_PROPERTY_SMD_INFO);
            // Without smd_info, the rule keeps the group and visibility values a new Rule holds,
            // instead of failing.
            if (smdInfo != null)
            {
                rule.setGroupId(readInt(smdInfo, JSON_PROPERTY_GROUP));
                rule.setGroupType(readInt(smdInfo, JSON_PROPERTY_GROUP_TYPE));
                rule.setHidden(readBoolean(smdInfo, JSON_PROPERTY_HIDDEN));
	            rule.setDisabledInUi(readBoolean(smdInfo, JSON_PROPERTY_DISABLED));
                rule.setSmdVersion(readInt(smdInfo, JSON_PROPERTY_SMD_VERSION));
            }

            return rule;
        }

        return null;
    }
}
