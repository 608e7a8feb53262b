/*
 * Maps a "scenario" JSON record onto a new Rule. It copies id, name and version and, when present,
 * the smd_info group, visibility and version settings.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.Rule;

import java.util.List;

public class RuleJson extends EntityJson {
    public Boolean active;
    @SerializedName(value = "entities")
    public List<ActionJson> actions;
    @SerializedName(value="interval")
    public Integer cooldownTimeInSeconds;

    @Override
    public Rule toEntity(EntityProvider provider) {
        Rule rule = new Rule();
        rule.setId(id);
        rule.setName(name);
        rule.setDataVersion(version);

        if (null != smartDeviceInfo) {
            rule.setGroupId(smartDeviceInfo.group);
            rule.setGroupType(smartDeviceInfo.groupType);
            rule.setHidden(smartDeviceInfo.hidden);
            rule.setDisabledInUi(smartDeviceInfo.disabled);
            rule.setSmdVersion(smartDeviceInfo.version);
        }

        return rule;
    }
}
