/*
 * Models a delay step as a whole number of seconds, kept between 0 and 86399, which is one second
 * short of a day. Every write goes through setDelay, which throws on values outside that range.
 * The nested Gson adapter writes a plain delay as {"delay": n} and hands RandomDelay instances to
 * their own adapter.
 */
package com.veltanix.smarthome.commons.models.actions;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Resources;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Delay implements IAction {

    /**
     * 86399 seconds is 23:59:59, so formatInterval never shows more than 23 hours for a stored
     * delay.
     */
    private static final int MAXIMUM_DELAY = 86399;

    private int delay;

    public Delay(int delay) {
        setDelay(delay);
    }

    protected Delay(Delay delay) {
        setDelay(delay.delay);
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        if (delay < 0 || delay > MAXIMUM_DELAY) {
            throw new IllegalArgumentException("Invalid delay. Delay must be between 0-86399.");
        }
        this.delay = delay;
    }

    public int getHours() {
        return Time.toHours(delay);
    }

    public int getMinutes() {
        return Time.toMinutes(delay);
    }

    public int getSeconds() {
        return Time.toSeconds(delay);
    }

    @Override
    public Delay copy() {
        return new Delay(this);
    }

    @Override
    public String toString() {
        return formatInterval(getDelay());
    }

    /**
     * Values under 60 print as a count followed by the localized short unit for seconds in lower
     * case, e.g. 45 gives "45 " plus that unit. Larger values print as HH:MM:SS by taking whole
     * hours first and then whole minutes from what remains, e.g. 3725 gives 1 hour with 125 left,
     * then 2 minutes and 5 seconds, so "01:02:05".
     */
    public static String formatInterval(int interval) {
        if (interval < 60) {
            return String.format(Locale.US, "%d %s", interval, Resources.getString(R.string.second_short).toLowerCase());
        } else {
            long hours = TimeUnit.SECONDS.toHours(interval);
            long minutes = TimeUnit.SECONDS.toMinutes(interval - TimeUnit.HOURS.toSeconds(hours));
            long seconds = TimeUnit.SECONDS.toSeconds(interval - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes));
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Delay)) return false;
        Delay delay1 = (Delay) o;
        return delay == delay1.delay;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(delay);
    }

    public static class Adapter implements JsonSerializer<Delay>, JsonDeserializer<Delay> {

        @Override
        public JsonElement serialize(Delay delay, Type typeOfSrc, JsonSerializationContext context) {
            // RandomDelay has to be checked here because it is also a Delay, and delegating by
            // class lets its own adapter write the "random" key instead of "delay".
            if (delay instanceof RandomDelay) {
                return context.serialize(delay, RandomDelay.class);
            } else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("delay", delay.getDelay());
                return jsonObject;
            }
        }

        @Override
        public Delay deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            JsonElement jsonDelay = jsonObject.get("delay");

            // A missing "delay" key is read as the random form, so the whole object goes to the
            // RandomDelay adapter.
            if (jsonDelay == null) {
                return context.deserialize(jsonElement, RandomDelay.class);
            } else {
                // Out-of-range values make the constructor throw IllegalArgumentException rather
                // than being clamped.
                int delay = jsonDelay.getAsInt();
                return new Delay(delay);
            }
        }
    }
}
