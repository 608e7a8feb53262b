/*
 * Shared Gson fields of every entity record, plus the contract that turns a record into its model
 * Entity.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;

public abstract class EntityJson {
    public Long id;
    public String name;
    public Integer version;
    @SerializedName(value = "smd_info")
    public SmartDeviceInfoJson smartDeviceInfo;

    /**
     * The provider lets subclasses resolve the ids of other entities that are already known.
     */
    public abstract Entity toEntity(EntityProvider entityProvider);
}
