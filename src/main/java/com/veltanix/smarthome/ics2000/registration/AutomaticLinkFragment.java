/*
 * Shows the outcome of the local gateway scan on the automatic page of the linking pager by
 * changing an icon, a title and a hint to match how many gateways were found. While resumed, it
 * registers itself as an observer on the scanner owned by the hosting LinkGatewayActivity, so it
 * only works inside that activity, and it unregisters on pause. Scan results arrive through the
 * sticky subscriber, which runs on the main thread and can therefore update the views directly.
 */
package com.veltanix.smarthome.ics2000.registration;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.utils.ViewUtils;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutomaticLinkFragment extends DebuggableFragment {

    private ImageView icon;
    private TextView title;
    private TextView hintText;


    public static AutomaticLinkFragment newInstance() {
        return new AutomaticLinkFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.link_gateway_automatic_view, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes this view is a ViewPager page. The page is narrowed to a width of 400
        // converted to pixels for this context, and centred horizontally.
        ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) view.getLayoutParams();
        layoutParams.width = ViewUtils.getPixels(400F, getContext());
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
        hintText = view.findViewById(R.id.hint);
        // Before any scan result arrives, the hint matches the one shown when no gateway is found.
        hintText.setText(R.string.registration_connect_to_home_network);
    }


    /**
     * Registration is tied to resume and pause, so updates stop while the page is not in the
     * foreground. The cast fails if the host is any other activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((LinkGatewayActivity) getActivity()).getScanner().addObserver(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        ((LinkGatewayActivity) getActivity()).getScanner().removeObserver(this);
    }


    /**
     * The sticky, main-thread EventBus subscription lets the most recent set reach this method
     * once observing starts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(Set<Gateway> gateways) {
        // Zero and two-or-more both show the warning icon. Only exactly one shows the done icon
        // and clears the hint. For example, a set of 3 falls into default and asks the user to
        // pick manually.
        switch (gateways.size()) {
            case 0:
                icon.setImageResource(R.drawable.status_warning_selected);
                title.setText(R.string.no_control_station_found);
                hintText.setText(R.string.registration_connect_to_home_network);
                break;
            case 1:
                icon.setImageResource(R.drawable.icon_done);
                title.setText(R.string.control_station_found);
                hintText.setText("");
                break;
            default:
                icon.setImageResource(R.drawable.status_warning_selected);
                title.setText(R.string.multiple_control_stations_found);
                hintText.setText(R.string.registration_select_control_station_manually);
                break;
        }
    }
}
