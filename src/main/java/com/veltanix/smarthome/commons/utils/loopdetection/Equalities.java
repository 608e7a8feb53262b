/*
 * Chooses how loop-detection nodes compare the objects they wrap. One instance holds an
 * insertion-ordered map from matchers to equality strategies. of() walks that map and returns the
 * strategy of the first matcher that accepts the object, or else a default that uses the object's
 * own equals and hashCode. The action strategies compare only entity and index, and may also
 * require both values to be zero or both to be nonzero, so actions that differ only in value can
 * collapse into one node.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

import androidx.core.util.ObjectsCompat;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Light;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.Matcher;
import com.veltanix.smarthome.commons.utils.Matchers;

import java.util.LinkedHashMap;
import java.util.Map;

class Equalities {
    private static Equalities instance = new Equalities();

    static Equality of(Object object) {
        return instance.findEqualityFor(object);
    }

    /**
     * Fallback for objects that no matcher accepts; it calls the object's own methods, so the
     * object must not be null.
     */
    private Equality DEFAULT = new Equality() {
        @Override
        public int hashcode(Object o) {
            return o.hashCode();
        }

        @Override
        public boolean equals(Object a, Object b) {
            return a.equals(b);
        }
    };

    /**
     * Ignores the action's value: two actions on the same entity and index, with values 10 and 50
     * say, count as equal.
     */
    private Equality ACTION_ENTITY_INDEX = new CustomEquality<Action>(Action.class) {
        @Override
        boolean customEquals(Action a1, Action a2) {
            return a1.getEntity().equals(a2.getEntity()) && a1.getIndex() == a2.getIndex();
        }

        @Override
        int customHashcode(Action action) {
            return ObjectsCompat.hash(action.getEntity(), action.getIndex());
        }
    };

    /**
     * Equal only when entity and index match and both values are zero; the hash still leaves value
     * out, so it stays consistent with equals.
     */
    private Equality ACTION_ENTITY_INDEX_VALUE_0 = new CustomEquality<Action>(Action.class) {
        @Override
        boolean customEquals(Action a1, Action a2) {
            return a1.getEntity().equals(a2.getEntity()) && a1.getIndex() == a2.getIndex()
                    && a1.getValue() == 0 && a2.getValue() == 0;
        }

        @Override
        int customHashcode(Action action) {
            return ObjectsCompat.hash(action.getEntity(), action.getIndex());
        }
    };

    /**
     * Counterpart of the zero-value strategy: an action with value 0 and one with a nonzero value
     * on the same entity and index stay apart.
     */
    private Equality ACTION_ENTITY_INDEX_NOT_VALUE_0 = new CustomEquality<Action>(Action.class) {
        @Override
        boolean customEquals(Action a1, Action a2) {
            return a1.getEntity().equals(a2.getEntity()) && a1.getIndex() == a2.getIndex()
                    && a1.getValue() != 0 && a2.getValue() != 0;
        }

        @Override
        int customHashcode(Action action) {
            return ObjectsCompat.hash(action.getEntity(), action.getIndex());
        }
    };

    /**
     * LinkedHashMap keeps insertion order, which findEqualityFor depends on when more than one
     * matcher could accept the same object.
     */
    private Map<Matcher, Equality> map = new LinkedHashMap<>();

    private Equalities() {
        map.put(Matchers.action(ZigbeeLight.class, 4), ACTION_ENTITY_INDEX);
        map.put(Matchers.action(ZigbeeBuiltInDimmer.class, 4), ACTION_ENTITY_INDEX);
        map.put(Matchers.action(ZigbeeLightGroup.class, 4), ACTION_ENTITY_INDEX);
        map.put(Matchers.action(Light.class, 1, Light.VALUE_OFF, Light.VALUE_OFF), ACTION_ENTITY_INDEX_VALUE_0);
        map.put(Matchers.action(Light.class, 1, 1, 15), ACTION_ENTITY_INDEX_NOT_VALUE_0);
        map.put(Matchers.action(Dimmer.class, 1, Dimmer.VALUE_OFF, Dimmer.VALUE_OFF), ACTION_ENTITY_INDEX_VALUE_0);
        map.put(Matchers.action(Dimmer.class, 1, 1, 15), ACTION_ENTITY_INDEX_NOT_VALUE_0);
    }

    private Equality findEqualityFor(Object obj) {
        for (Matcher matcher : map.keySet()) {
            if (matcher.matches(obj)) {
                return map.get(matcher);
            }
        }

        return DEFAULT;
    }
}
