/*
 * A chainable model for one catalog row: an optional device, an icon resource, a title, a
 * description and a disabled flag. Each property has a plain setter and a builder-style method
 * that returns this; the int overloads resolve string resources through the application context
 * immediately. The has methods tell the row view which parts to show.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import android.text.TextUtils;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.devices.Device;

import java.io.Serializable;

public class Item<T extends Device> extends SimpleObservable implements Serializable {

    //
    // Members
    //

    private T device;
    /**
     * 0 means no icon, as hasIcon tests.
     */
    private int icon;
    private String title;
    private String description;
    /**
     * Disabled rows are dimmed by ItemView, and CatalogActivity blocks them with a toast.
     */
    private boolean disabled;

    //
    // Methods
    //

    protected Item() {
    }

    public Item(T device) {
        setDevice(device);
    }

    public T getDevice() {
        return device;
    }

    public void setDevice(T device) {
        this.device = device;
    }

    public Item<T> device(T device) {
        setDevice(device);
        return this;
    }

    public boolean hasIcon() {
        return icon != 0;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Item<T> icon(int icon) {
        setIcon(icon);
        return this;
    }

    public boolean hasTitle() {
        // Null and empty titles both count as absent, whereas hasDescription treats an empty
        // description as present because it checks only for null.
        return !TextUtils.isEmpty(title);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Resolved to text now, so a later locale change does not update the title.
     */
    public void setTitle(int title) {
        setTitle(ApplicationContext.getInstance().getString(title));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Item<T> title(int title) {
        setTitle(title);
        return this;
    }

    public Item<T> title(String title) {
        setTitle(title);
        return this;
    }

    public boolean hasDescription() {
        return description != null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(int description) {
        setDescription(ApplicationContext.getInstance().getString(description));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Item<T> description(int description) {
        setDescription(description);
        return this;
    }

    public Item<T> description(String description) {
        setDescription(description);
        return this;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Item<T> disable(boolean disabled) {
        setDisabled(disabled);
        return this;
    }
}
