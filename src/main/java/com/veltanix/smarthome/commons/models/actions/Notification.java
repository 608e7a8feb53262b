/*
 * Holds a notification's optional title and message and stores them in JSON as one string of the
 * form "title|message", cut to at most 63 characters. The adapter builds that string when writing
 * and splits it again when reading. Equality and hashing both treat a null field as matching only
 * null.
 */
package com.veltanix.smarthome.commons.models.actions;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.utils.Strings;

import java.lang.reflect.Type;

public class Notification implements IAction {

    public static final int MAX_BYTES = 63;
    public static final int MAX_TEXT_BYTES = MAX_BYTES - 1; // One byte to split message and title

    public String title;
    public String message;

    public Notification() {
        setMessage(null);
    }

    public Notification(String message) {
        setMessage(message);
    }

    public Notification(String title, String message) {
        setTitle(title);
        setMessage(message);
    }

    protected Notification(Notification notification) {
        this.title = notification.getTitle();
        this.message = notification.getMessage();
    }

    /**
     * Null and empty strings both count as empty here.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(message);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Notification copy() {
        return new Notification(this);
    }

    @Override
    public String toString() {
        // Missing parts print as "null", e.g. "null, Door open".
        return String.format("%s, %s", getTitle(), getMessage());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notification)) return false;
        Notification that = (Notification) o;
        // Compares both fields with nulls allowed, in line with hashCode.
        return (((this.getTitle() == null && that.getTitle() == null)
                || (this.getTitle() != null && this.getTitle().equals(that.getTitle())))
                && ((this.getMessage() == null && that.getMessage() == null)
                || (this.getMessage() != null && this.getMessage().equals(that.getMessage()))));
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(title, message);
    }

    public static class Adapter implements JsonSerializer<Notification>, JsonDeserializer<Notification> {

        private static final String SEPARATOR = "|";
        /**
         * split takes a regex in which | means alternation, so the separator is escaped to "\|"
         * here.
         */
        private static final String SEPARATOR_REGEX = String.format("\\%s", SEPARATOR);

        @Override
        public JsonElement serialize(Notification src, Type typeOfSrc, JsonSerializationContext context) {
            StringBuilder sb = new StringBuilder();

            // Title "A" with message "B" gives "A|B", a title alone gives "A", a message alone
            // gives "|B", and neither gives "|", so the output is never empty.
            if (!Strings.isEmpty(src.getTitle())) {
                sb.append(src.getTitle());
            }
            if (!Strings.isEmpty(src.getMessage())) {
                sb.append(SEPARATOR);
                sb.append(src.getMessage());
            }
            if (sb.length() == 0) {
                sb.append(SEPARATOR);
            }
            String segment = sb.toString();
            // The cut counts characters and may drop the end of the message or the separator
            // itself.
            if (segment.length() > MAX_BYTES) {
                segment = segment.substring(0, MAX_BYTES);
            }
            return context.serialize(segment);
        }

        @Override
        public Notification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                String notification = json.getAsString();
                // An empty string gives null instead of an empty notification.
                if (Strings.isEmpty(notification)) {
                    return null;
                }
                // Java's split keeps a leading empty part and drops trailing ones, so "|B" splits
                // to ["", "B"], "A|" to ["A"], and "|" to an empty array.
                String[] components = notification.split(SEPARATOR_REGEX);
                String title = null;
                String message = null;

                // A leading separator means there is no title, so "|B" gives a null title and the
                // message "B", while "A" gives the title "A" and a null message.
                if (!notification.startsWith(SEPARATOR) && components.length != 0) {
                    title = components[0];
                }

                if (components.length == 2) {
                    message = components[1];
                } else if (notification.startsWith(SEPARATOR) && components.length == 1) {
                    message = components[0];
                }
                return new Notification(title, message);
            }
            return null;
        }
    }
}
