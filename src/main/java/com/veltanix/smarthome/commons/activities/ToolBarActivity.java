/*
 * Gives subclasses a layout with a toolbar set as the support action bar, a back arrow, and the
 * activity title shown in its own text view. Pressing the arrow is routed to onBackPressed, so a
 * subclass's back handling also covers it.
 */
package com.veltanix.smarthome.commons.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veltanix.smarthome.R;

/**
 * Base activity with a toolbar as its action bar, showing the activity's title, above an empty
 * R.id.content container that subclasses fill with a fragment.
 */
public abstract class ToolBarActivity extends TraceableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, where ThemedActivity has already set the theme for these
        // views.
        setContentView(R.layout.activity_toolbar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown by the toolbar's own title view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the up arrow, which onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.toolbar_title);
        title.setText(getTitle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up press as handled.
        onBackPressed();
        return true;
    }
}
