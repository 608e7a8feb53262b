/*
 * Builds reusable predicates that classify rule parts: actions, conditions, timers and time
 * frames. Each factory returns an anonymous Matcher that captures its arguments and checks them
 * with short-circuit && chains. The typed variants extend SimpleMatcher, which rejects null and
 * wrongly typed objects before calling the typed isMatch. Every entity type check uses
 * isAssignableFrom, so subclasses of the requested type also match. A matcher holds no state
 * beyond its captured arguments, so it can be reused for any number of values.
 */
package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;

public class Matchers {

    /**
     * Matches an Action whose entity is an instance of entityType or a subclass and whose index
     * equals index. An Action with no entity never matches.
     */
    public static Matcher action(final Class<?> entityType, final int index) {
        return new SimpleMatcher<Action>(Action.class) {
            @Override
            boolean isMatch(Action value) {
                // The null check comes first, so getEntity().getClass() is never reached for an
                // action without an entity.
                return value.getEntity() != null
                        && entityType.isAssignableFrom(value.getEntity().getClass())
                        && value.getIndex() == index;
            }
        };
    }

    /**
     * Adds an inclusive value range to the entity and index test. With valueFrom 0 and valueTo
     * 100, values 0 and 100 match and 101 does not. When valueFrom is greater than valueTo, no
     * value can match.
     */
    public static Matcher action(final Class<?> entityType, final int index, final long valueFrom, final long valueTo) {
        return new SimpleMatcher<Action>(Action.class) {
            @Override
            boolean isMatch(Action value) {
                return value.getEntity() != null
                        && entityType.isAssignableFrom(value.getEntity().getClass())
                        && value.getIndex() == index
                        && value.getValue() >= valueFrom
                        && value.getValue() <= valueTo;
            }
        };
    }

    /**
     * Accepts any non-null object whose runtime class is type or a subtype, so type(Object.class)
     * accepts everything except null.
     */
    public static Matcher type(final Class<?> type) {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                return value != null && type.isAssignableFrom(value.getClass());
            }
        };
    }

    /**
     * Matches only timers whose time is a FixedTime; the sunrise and sunset variants below differ
     * only in the class tested on getTime().
     */
    public static Matcher fixedTimer() {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                // instanceof is false for null, so a null value, or a Timer whose time is null,
                // yields false without a separate null check.
                return value instanceof Timer
                        && ((Timer)value).getTime() instanceof FixedTime;
            }
        };
    }

    public static Matcher sunriseTimer() {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                return value instanceof Timer && ((Timer)value).getTime() instanceof Sunrise;
            }
        };
    }

    public static Matcher sunsetTimer() {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                return value instanceof Timer && ((Timer)value).getTime() instanceof Sunset;
            }
        };
    }

    /**
     * Accepts any TimeFrame, whatever its period; the next two add the TimeFrame's own day-time or
     * night-time test.
     */
    public static Matcher timeFrame() {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                return value instanceof TimeFrame;
            }
        };
    }

    public static Matcher timeFrameDayTime() {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                return value instanceof TimeFrame && ((TimeFrame)value).isDuringDayTime();
            }
        };
    }

    public static Matcher timeFrameNightTime() {
        return new Matcher() {
            @Override
            public boolean matches(Object value) {
                return value instanceof TimeFrame && ((TimeFrame)value).isDuringNightTime();
            }
        };
    }

    /**
     * Matches a Condition on an entity of entityType or a subclass, whether it is a trigger or
     * not.
     */
    public static Matcher condition(final Class<?> entityType) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return entity != null && entityType.isAssignableFrom(entity.getClass());
            }
        };
    }

    /**
     * Also requires entity.has(componentType) to be true.
     */
    public static Matcher condition(final Class<?> entityType, final Class<?> componentType) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && entity.has(componentType);
            }
        };
    }

    /**
     * Each overload that takes isTrigger compares it first, so a matcher built for triggers never
     * accepts a plain condition, and the reverse. function is compared with equals against
     * getIndex(), so function 2 matches index 2.
     */
    public static Matcher condition(final Class<?> entityType, final Class<?> componentType, final Integer function, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return value.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && entity.has(componentType)
                        && function.equals(value.getIndex());
            }
        };
    }

    /**
     * The reference value is compared with equals against the condition's value, so the match is
     * on equal values, not on identity.
     */
    public static Matcher condition(final Class<?> entityType, final Class<?> componentType, final Long value, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition v) {
                Entity entity = v.getEntity();
                return v.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && entity.has(componentType)
                        && value.equals(v.getValue());
            }
        };
    }

    public static Matcher condition(final Class<?> entityType, final Class<?> componentType, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return value.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && entity.has(componentType);
            }
        };
    }

    /**
     * Like the component variant, but with no component check: any entity of entityType with this
     * index and trigger flag matches.
     */
    public static Matcher condition(final Class<?> entityType, final Integer function, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return value.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && function.equals(value.getIndex());
            }
        };
    }

    /**
     * Adds the relational operator, which must equal the condition's operator.
     */
    public static Matcher condition(final Class<?> entityType, final Class<?> componentType, final Integer function, final RelationalOperator operator, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return value.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && entity.has(componentType)
                        && function.equals(value.getIndex())
                        && operator.equals(value.getOperator());
            }
        };
    }

    /**
     * The strictest form: trigger flag, entity type, component, index, operator and reference
     * value must all agree.
     */
    public static Matcher condition(final Class<?> entityType, final Class<?> componentType, final Integer function, final RelationalOperator operator, final Long refValue, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return value.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && entity.has(componentType)
                        && function.equals(value.getIndex())
                        && operator.equals(value.getOperator())
                        && refValue.equals(value.getValue());
            }
        };
    }

    /**
     * The index must lie in the inclusive range from minFunction to maxFunction. With 1 and 3,
     * indexes 1, 2 and 3 match and 4 does not.
     */
    public static Matcher condition(final Class<?> entityType, final Class<?> componentType, final Integer minFunction, final Integer maxFunction, final RelationalOperator operator, final Long refValue, final boolean isTrigger) {
        return new SimpleMatcher<Condition>(Condition.class) {
            @Override
            boolean isMatch(Condition value) {
                Entity entity = value.getEntity();
                return value.isTrigger() == isTrigger
                        && entity != null
                        && entityType.isAssignableFrom(entity.getClass())
                        && value.getIndex() >= minFunction && value.getIndex() <= maxFunction
                        && operator.equals(value.getOperator())
                        && refValue.equals(value.getValue());
            }
        };
    }

    /**
     * Base for the typed matchers. Subclasses only implement isMatch and can rely on getting a
     * non-null T.
     */
    private static abstract class SimpleMatcher<T> implements Matcher {
        Class<T> type;

        SimpleMatcher(Class<T> type) {
            this.type = type;
        }

        @Override
        public boolean matches(Object value) {
            // The cast runs only after the assignability check, so it cannot throw. Subclasses of
            // type are accepted as well.
            return value != null && type.isAssignableFrom(value.getClass()) && isMatch(type.cast(value));
        }

        abstract boolean isMatch(T value);
    }
}
