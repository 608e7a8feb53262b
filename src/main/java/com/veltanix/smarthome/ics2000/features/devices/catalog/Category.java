/*
 * An Item that holds a list of child observables and opens them as a new screen when pressed, with
 * windowTitle as that screen's action-bar title. The builder overrides re-declare Item's chaining
 * methods with Category as the return type, so a chain started on a Category keeps access to add
 * and windowTitle.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Observable;

import java.io.Serializable;
import java.util.ArrayList;

class Category extends Item implements Serializable {

    //
    // Members
    //

    private String windowTitle;
    /**
     * Starts empty and is never replaced; getItems hands out this live list.
     */
    private ArrayList<Observable> items = new ArrayList<>();

    //
    // Methods
    //

    public Category() {
    }

    public ArrayList<Observable> getItems() {
        return items;
    }

    public void addItem(Observable item) {
        items.add(item);
    }

    public Category add(Observable item) {
        items.add(item);
        return this;
    }

    /**
     * Lets a chain include an item only when the flag is true, for example add(x, count < limit).
     */
    public Category add(Observable item, boolean add) {
        if (add) {
            addItem(item);
        }
        return this;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    /**
     * The string resource is resolved right away through the application context.
     */
    public Category windowTitle(int id) {
        return windowTitle(ApplicationContext.getInstance().getString(id));
    }

    public Category windowTitle(String windowTitle) {
        this.windowTitle = windowTitle;
        return this;
    }

    //
    // Builder pattern methods
    //

    @Override
    public Category icon(int icon) {
        // The return type is narrowed to Category so chaining continues on a Category.
        super.icon(icon);
        return this;
    }

    @Override
    public Category title(int title) {
        super.title(title);
        return this;
    }

    @Override
    public Category title(String title) {
        super.title(title);
        return this;
    }

    @Override
    public Category description(int description) {
        super.description(description);
        return this;
    }

    @Override
    public Category description(String description) {
        super.description(description);
        return this;
    }
}
