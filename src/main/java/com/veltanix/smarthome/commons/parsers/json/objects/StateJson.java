package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * INTERNAL! JSON object for containing states information.
 */
public class StateJson {

    /**
     * Primitive, so a missing "id" key reads as 0.
     */
    public long id;

    public Integer function;
    public Long value;

    @SerializedName("update_group_members")
    public Boolean updateMembers;

    @SerializedName("functions")
    public List<Long> states = Collections.emptyList();

    /**
     * Convenience method for the two formats state information can come in: a single
     * value (function 0) or the list 'functions'.
     *
     * @return A list with state information.
     */
    public List<Long> getStates() {
        // Function 0 means a single value in "value"; the null check avoids unboxing a missing
        // function. The list then holds one element, which is null if "value" was absent.
        if (function != null && function == 0) {
            // Fixed-size list: adding or removing through it throws.
            return Arrays.asList(value);
        } else return states;
    }
}
