/*
 * Plain holder for one tab's id, label, icon and launch intent. MainTabbedActivity reads the
 * package-private fields directly, and the class is Serializable so lists of tabs can be stored in
 * a fragment's arguments.
 */
package com.veltanix.smarthome.ics2000.features;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Tab implements Serializable {

    String id;
    String name;
    Drawable drawable;
    Intent intent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Intent getIntent() {
        return intent;
    }

    public Tab(String id, String name, Drawable drawable, Intent intent) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
        this.intent = intent;
    }

}
