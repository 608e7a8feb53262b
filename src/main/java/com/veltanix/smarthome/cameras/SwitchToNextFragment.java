/*
 * Inflates a notice screen whose button opens a fixed web address in whichever app handles
 * ACTION_VIEW links.
 */
package com.veltanix.smarthome.cameras;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veltanix.smarthome.R;

/**
 * Tells the user that the IPCAM-2500 and IPCAM-3500 are installed and used with the next app, and
 * opens its download page. Shown from the camera list and from the welcome screens.
 */
public class SwitchToNextFragment extends Fragment {

    private static final String NEXT_APP_URL = "https://vendor.example/next-app/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch_to_next, container, false);

        view.findViewById(R.id.open_next_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the fragment, so the button works only while the fragment is
                // attached to an activity.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NEXT_APP_URL)));
            }
        });

        // Inflated with attachToRoot false, so the container adds the view itself.
        return view;
    }
}
