/*
 * Lets the user choose the gateway for a new account, either from a local network scan or by
 * manual entry, on two tabs of a ViewPager. The activity owns the Scanner, observing and starting
 * it on resume, stopping it on pause and closing it on destroy, while AutomaticLinkFragment
 * reaches it through getScanner. The event subscriber copies the latest scanned set, the manual
 * fragment reports its choice through onGatewayChanged, and the LinkGateway handler picks from one
 * or the other depending on the current page. The chosen MAC address is returned to the caller
 * with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.registration;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.net.Scanner;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.login.LoginActivity;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkGatewayActivity extends TraceableActivity implements ManualLinkFragment.Callback {


    private ViewPager viewPager;
    private AutomaticLinkFragment automaticFragment;
    private ManualLinkFragment manualFragment;
    private Gateway selectedGateway;
    private Set<Gateway> gateways;
    private Scanner scanner;


    @Override
    public ThemeType getThemeType() {
        return ThemeType.LOGIN;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_gateway_view);
        Gateway.clearInstances();
        scanner = new Scanner(2 * 1_500);

        // Restores a manual choice saved by onSaveInstanceState, so a recreated activity keeps it.
        if(savedInstanceState != null && savedInstanceState.containsKey(Extras.EXTRA_GATEWAY)) {
            selectedGateway = (Gateway) savedInstanceState.getSerializable(Extras.EXTRA_GATEWAY);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After recreation, the FragmentManager already holds the pager's fragments under
        // FragmentPagerAdapter's tag format. Looking them up by that tag keeps the fields pointing
        // at the instances actually shown. For example, position 0 yields "android:switcher:" +
        // pager id + ":0".
        String automaticFragmentName = makeFragmentName(R.id.pager, SectionPagerAdapter.AUTOMATIC_POSITION);
        automaticFragment = (AutomaticLinkFragment) fragmentManager.findFragmentByTag(automaticFragmentName);
        if(automaticFragment == null) {
            automaticFragment = AutomaticLinkFragment.newInstance();
        }

        String manualFragmentName = makeFragmentName(R.id.pager, SectionPagerAdapter.MANUAL_POSITION);
        manualFragment = (ManualLinkFragment) fragmentManager.findFragmentByTag(manualFragmentName);
        if(manualFragment == null)
            manualFragment = ManualLinkFragment.newInstance();

        SectionPagerAdapter adapter = new SectionPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        Button createAccountButton = findViewById(R.id.create_account_button);
        // The create button confirms the selection through LinkGateway.
        createAccountButton.setOnClickListener(new LinkGateway());

        Button backButton = findViewById(R.id.back_button);
        backButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back opens LoginActivity with CLEAR_TOP, which removes activities above an
                // existing LoginActivity instead of returning a result to the caller.
                Intent intent = new Intent(LinkGatewayActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Extras.EXTRA_GATEWAY, selectedGateway);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanner.close();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The observer is added before scanning starts and removed only after it stops, so
        // observation covers the whole scan.
        scanner.addObserver(this);
        scanner.start();

    }


    @Override
    protected void onPause() {
        super.onPause();
        scanner.stop();
        scanner.removeObserver(this);
    }


    /**
     * Exposed so the pager fragments can observe the same scanner.
     */
    public Scanner getScanner() {
        return scanner;
    }


    /**
     * Called by ManualLinkFragment. The value is read only when the manual page is current.
     */
    @Override
    public void onGatewayChanged(Gateway gateway) {
        selectedGateway = gateway;
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Set<Gateway> gateways) {
        // The posted set is copied, so later changes to the original do not alter what LinkGateway
        // sees.
        this.gateways = new HashSet<>(gateways);
    }


    /**
     * Index 1 is MANUAL_POSITION. The null check covers a missing tab.
     */
    private void selectManualTab() {
        TabLayout tab = findViewById(R.id.tabs);
        TabLayout.Tab t = tab.getTabAt(1);
        if(t!=null) {
            t.select();
        }
    }



    private class LinkGateway implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (viewPager.getCurrentItem() == SectionPagerAdapter.AUTOMATIC_POSITION) {
                // The gateways set is null until the first scan event, which counts as none
                // found. Anything but exactly one found gateway sends the user to manual entry.
                switch (gateways == null ? 0 : gateways.size()) {
                    case 1:
                        Gateway gateway = gateways.iterator().next();
                        linkGateway(gateway);
                        break;
                    default:
                        selectManualTab();
                        Toast.makeText(LinkGatewayActivity.this, R.string.please_enter_a_mac_address, Toast.LENGTH_LONG).show();
                        break;
                }
            } else if (selectedGateway != null) {
                // On the manual page, the gateway reported by ManualLinkFragment is used. With
                // none chosen, only a toast is shown.
                linkGateway(selectedGateway);
            } else {
                Toast.makeText(LinkGatewayActivity.this, R.string.please_enter_a_mac_address, Toast.LENGTH_LONG).show();
            }
        }
    }


    private class SectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * These positions also build the fragment tags in onCreate, and selectManualTab relies on
         * manual being index 1.
         */
        public static final int AUTOMATIC_POSITION = 0;
        public static final int MANUAL_POSITION = 1;

        public SectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the fields prepared in onCreate, so restored fragments are reused rather
            // than replaced. No other position is reachable because getCount is 2.
            switch (position) {
                case AUTOMATIC_POSITION:
                    return automaticFragment;
                case MANUAL_POSITION:
                    return manualFragment;
            }
            return null;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the manual title.
            return getString((position == AUTOMATIC_POSITION) ? R.string.automatic : R.string.manual);
        }


        @Override
        public int getCount() {
            return 2;
        }
    }


    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Writes the MAC address into the starting intent and returns RESULT_OK. CreateAccountActivity
     * reads it under request code 96.
     */
    private void linkGateway(Gateway gateway) {
        Intent intent = getIntent();
        intent.putExtra(Extras.EXTRA_MAC_ADDRESS, gateway.getMacAddressString());
        setResult(RESULT_OK, intent);
        finish();
    }


}
