/*
 * Gives the installation wizards their common behaviour. Screen changes requested after the
 * fragment state is saved are held back and replayed in onPostResume, so a wizard can switch
 * screens from late callbacks. It also copies each title change into the custom toolbar title view
 * and opens the FAQ from the installation menu.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ToolBarActivity;
import com.veltanix.smarthome.commons.fragments.FragmentUtils;
import com.veltanix.smarthome.ics2000.features.faq.FaqActivity;

/**
 * Base of the installation wizards: a toolbar whose title follows the current screen, the
 * installation menu with its FAQ entry, and the wizard screens in R.id.content.
 */
public abstract class InstallActivity extends ToolBarActivity {

    /**
     * Holds only the latest request, so a second showScreen before resuming replaces the first.
     */
    private Screen pendingScreen;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The field is cleared before the reset, so each held screen is shown at most once.
        if (pendingScreen != null) {
            Screen screen = pendingScreen;
            pendingScreen = null;
            FragmentUtils.reset(getSupportFragmentManager(), screen);
        }
    }

    /** Shows a wizard screen now, or when the activity resumes if its state is already saved. */
    protected void showScreen(Screen screen) {
        // Fragment transactions committed after the state is saved are refused by the fragment
        // manager, so the screen is held until the next resume.
        if (getSupportFragmentManager().isStateSaved()) {
            pendingScreen = screen;
        } else {
            FragmentUtils.reset(getSupportFragmentManager(), screen);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.toolbar_title);
        // Layouts without a toolbar_title view still get the base class's title handling.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.installation_faq) {
            onFaqPressed();
            return true;
        }
        // Items other than the FAQ entry, such as the up button, are left to the base class.
        return super.onOptionsItemSelected(item);
    }

    public void onFaqPressed() {
        startActivity(new Intent(this, FaqActivity.class));
    }
}
