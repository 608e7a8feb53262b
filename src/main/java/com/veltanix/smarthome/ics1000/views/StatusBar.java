/*
 * Shows two status icons, one for the remote connection and one for whether the phone is on the
 * home network. updateRemoteUI and updateHomeUI only store the requested flag and schedule a
 * shared Runnable 100 ms later, cancelling any pending run. A burst of updates is therefore
 * applied once with the latest values. The Runnable redraws the remote icon only when its state
 * changes and rechecks the home flag against the current network name. The home icon is hidden
 * whenever no home network name is configured.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Home;

public class StatusBar extends LinearLayout {

    /**
     * The remote state last set on the icon; the first update always sets the remote icon.
     */
    private boolean remote_ui = true;
    /**
     * False until the Runnable first runs, which forces that first run to set the remote icon
     * whatever remote_ui holds.
     */
    private boolean remote_ui_set;
    private boolean remote;
    private boolean home;
    private ImageView remote_img;
    private ImageView home_img;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private final Handler updateUI_hdlr = new Handler();

    private final Runnable updateUI_rn = new Runnable() {
        public void run() {
            // The icon is touched on the first update, then only when the requested state differs from what is shown.
            if ((remote_img != null) && (!remote_ui_set || (remote_ui != remote))) {

                remote_ui_set = true;
                remote_ui = remote;

                if (remote) {
                    remote_img.setImageResource(R.drawable.icon_wifi0002);
                } else {
                    remote_img.setImageResource(R.drawable.icon_wifi);
                }
            }

            if (home_img != null) {

                // A true flag is confirmed by comparing the current network name with the
                // configured one and written back. Once it turns false it stays false until
                // updateHomeUI passes true again; a false flag is used as it is.
                if (home == true)
                    home = Home.getCurrentSSID().equals(controller.getHome().getSSIDName());

                if (home)
                    home_img.setImageResource(R.drawable.icon_wifi_home);
                else
                    home_img.setImageResource(R.drawable.icon_home2);
            }

            if (TextUtils.isEmpty(controller.getHome().getSSIDName()))
                home_img.setVisibility(View.INVISIBLE);
            else
                home_img.setVisibility(View.VISIBLE);
        }
    };

    private LightwaveRFController controller;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no controller is fetched and nothing is inflated, so both image
        // fields stay null.
        if (!isInEditMode()) {
            controller = ((ApplicationContext) getContext().getApplicationContext()).getLightwave();

            inflate(context);
        }
    }

    private void inflate(Context context) {
        inflate(context, R.layout.status_bar, this);
        remote_img = findViewById(R.id.remote);
        home_img = findViewById(R.id.home);

        home_img.setVisibility(View.VISIBLE);
        // The icon starts visible and is hidden only when no home network name is configured; the
        // Runnable applies the same rule on each update.
        if (TextUtils.isEmpty(controller.getHome().getSSIDName()))
            home_img.setVisibility(View.INVISIBLE);

        // The null check keeps equals away from an unset name; a matching current network shows
        // the at-home icon straight away.
        if ((controller.getHome().getSSIDName() != null)
                && Home.getCurrentSSID().equals(controller.getHome().getSSIDName()))
            home_img.setImageResource(R.drawable.icon_wifi_home);

        // When no switch is available, the remote image keeps whatever drawable the layout gave
        // it.
        if (controller.getGateway().isSwitchAvailable()) {
            remote_img.setImageResource(R.drawable.icon_wifi);
        }
    }

    public void updateRemoteUI(final boolean remote_) {
        remote = remote_;
        // Removing the pending run before posting restarts the 100 ms delay, so only the last of
        // several rapid calls triggers a redraw.
        updateUI_hdlr.removeCallbacks(updateUI_rn);
        updateUI_hdlr.postDelayed(updateUI_rn, 100);
    }

    public void updateHomeUI(final boolean home_) {
        home = home_;
        updateUI_hdlr.removeCallbacks(updateUI_rn);
        updateUI_hdlr.postDelayed(updateUI_rn, 100);
    }

    public void hideBackground(boolean hide) {
        RelativeLayout background = findViewById(R.id.status_bg);

        if (hide) {
            // Fully transparent colour, with alpha zero.
            background.setBackgroundColor(0x00000000);
        } else {
            background.setBackgroundColor(Color.GRAY);
        }
    }


}
