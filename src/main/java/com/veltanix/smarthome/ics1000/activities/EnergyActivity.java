/*
 * Displays current power and today's and yesterday's energy use from the meter values held
 * statically in Home, either as kWh figures or as cost derived from the home's electricity rate,
 * each paired with a segment gauge clamped to a full scale. Tapping the screen flips the display
 * mode and redraws. While resumed, the activity registers itself with Home and as a gateway state
 * listener, refreshes the rate and requests meter data, and onPause undoes the registration. New
 * meter text reaches the screen through updateMeter, and gateway state changes update the status
 * bar's remote and home indicators on the UI thread.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Locales;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.controllers.ICS1000StateListener;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.views.SegmentView;
import com.veltanix.smarthome.ics1000.views.StatusBar;

import java.util.Timer;

/**
 * Shows the current, today's and yesterday's energy consumption, either in kWh or as cost.
 */
public class EnergyActivity extends TraceableActivity implements ICS1000StateListener {
    /**
     * Static reference set at the end of onCreate and returned by getInstance. It is not cleared
     * in onPause or onDestroy.
     */
    private static EnergyActivity activity;

    private TextView kw1_txt;
    private TextView kw2_txt;
    private TextView today1_txt;
    private TextView today2_txt;
    private TextView yesterday1_txt;
    private TextView yesterday2_txt;
    private TextView kw_lbl;
    private TextView today_lbl;
    private TextView yesterday_lbl;
    private LinearLayout kw_lyt;
    private LinearLayout today_lyt;
    private LinearLayout yesterday_lyt;
    private StatusBar statusBar;

    SegmentView kw_svw;
    SegmentView today_svw;
    SegmentView yesterday_svw;

    Timer timer;

    float rate = 0;

    /**
     * Passed to Home.setMeterValues by updateMeter.
     */
    public final boolean test = false;

    private AsyncTask<String, Void, Void> getMeterWeb;


    /**
     * Full scale for the current-power gauge, in the same units as meterValues[0]: a reading of
     * 1500 fills it halfway.
     */
    private final float maxCurrent = 3000f;
    /**
     * When true, updateScreen shows the kWh figures, and when false, the cost figures. It starts
     * true, so kWh is the first view.
     */
    private boolean cost = true;

    private float maxPence;
    /**
     * Full-scale cost for the today and yesterday gauges: the rate times 25, the cost of 25 kWh.
     * Recomputed in onCreate and onResume.
     */
    private float maxToday;

    public static EnergyActivity getInstance() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_view);

        TextView title = findViewById(R.id.screen_title);
        String text = String.format("%s %s", getString(R.string.energy), getString(R.string.consumption));
        title.setText(text);

        // Hide back button
        ImageButton back_button = findViewById(R.id.back_button);
        back_button.setVisibility(View.INVISIBLE);//Hide the button

        // Hide action button
        ImageButton action_button = findViewById(R.id.action_button);
        action_button.setVisibility(View.GONE);//Hide the button


        // Toggle between usage and cost when the screen is tapped
        RelativeLayout energy_lyt = findViewById(R.id.energy_lyt);
        energy_lyt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flipping the mode only redraws from the values already stored in Home. No new
                // meter data is requested.
                cost = !cost;

                updateScreen();

                // Hide keyboard
                View focus = getWindow().getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        });

        // Font loaded from the app's assets and applied to every numeric text field below.
        Typeface font = Typeface.createFromAsset( getAssets(), "digital.ttf" );

        // FIND ALL TEXT FIELDS
        kw_lyt = findViewById(R.id.disk1_lyt);
        today_lyt = findViewById(R.id.perhour_lyt);
        yesterday_lyt = findViewById(R.id.today_lyt);

        today1_txt = findViewById(R.id.disk2_txt);
        yesterday1_txt = findViewById(R.id.disk3_txt);
        today1_txt.setTypeface(font);
        yesterday1_txt.setTypeface(font);

        // The cost layouts start hidden, and updateScreen immediately sets them to INVISIBLE or
        // VISIBLE depending on the mode.
        kw_lyt.setVisibility(View.GONE);
        today_lyt.setVisibility(View.GONE);
        yesterday_lyt.setVisibility(View.GONE);

        kw_lbl = findViewById(R.id.kw_lbl);
        today_lbl = findViewById(R.id.perhour_lbl);
        yesterday_lbl = findViewById(R.id.costtoday_lbl);
        kw1_txt = findViewById(R.id.kw_txt);
        kw1_txt.setTypeface(font);

        kw2_txt = findViewById(R.id.cph1_txt);
        kw2_txt.setTypeface(font);

        today2_txt = findViewById(R.id.perhour_txt);
        today2_txt.setTypeface(font);

        // The same locale currency symbol labels both the per-hour and the daily cost fields.
        String currency = Locales.getCurrencySymbol();
        TextView pen_txt = findViewById(R.id.pence_txt);
        pen_txt.setText(currency);
        TextView pou_txt = findViewById(R.id.pound_txt);
        pou_txt.setText(currency);

        yesterday2_txt = findViewById(R.id.costtoday_txt);
        yesterday2_txt.setTypeface(font);

        // FIND ALL SEGMENT VIEWS
        kw_svw = findViewById(R.id.segmentView1);
        today_svw = findViewById(R.id.segmentView2);
        yesterday_svw = findViewById(R.id.segmentView3);

        // SET INITIAL MAX VALUES
        rate = (float) ApplicationContext.getInstance().getLightwave().getHome().getElectricityRate();
        maxPence = maxCurrent * rate / 1000;

        maxToday = rate * 25f;


        statusBar = findViewById(R.id.status_bar);
        statusBar.hideBackground(true);


        updateScreen();    // SET TO DEFAULT SCREEN

        // Show a tip
        Toasts.displayHelpMessage(this, R.string.energy_tap_to_change);

        // Assigned last, after all views are bound, so an instance obtained through getInstance
        // already has its fields set.
        activity = this;
    }

    public void updateScreen() {

        float kwTest = Home.meterValues[0];
        float todayTest = Home.meterValues[2];
        float yesterdayTest = Home.meterValues[3];

        // Readings are divided by 1000 for the kWh text, and cost is the rate times that quotient.
        // With reading 1500 and rate 15, kWh mode shows 1.50, cost mode shows 22.5 per hour, and
        // the gauge sits at 1500/3000 = 0.5.
        float kw1 = kwTest / 1000;
        float kw2 = rate * kw1;
        float prog_kw = kwTest / maxCurrent;
        float prog_degree = prog_kw;
        if (prog_degree > 1)
            prog_degree = 1f;

        float today1 = todayTest / 1000;
        float today2 = rate * today1;
        float maxToday = this.maxToday;

        // Both daily gauges divide cost by maxToday and clamp at 1. With a today reading of 10000
        // and rate 15: today1 = 10, today2 = 150, maxToday = 375, gauge 0.4, and the cost text
        // shows 150/100 = 1.50.
        float prog_today = today2 / maxToday;
        if (prog_today > 1)
            prog_today = 1f;

        float yesterday1 = yesterdayTest / 1000;
        float yesterday2 = rate * yesterday1;

        float prog_yesterday = yesterday2 / maxToday;
        if (prog_yesterday > 1)
            prog_yesterday = 1f;


        // REDRAW SCREEN
        if (cost) {

            // The kWh text fields and the cost layouts swap using INVISIBLE rather than GONE, so
            // each field keeps its space when the mode changes.
            kw1_txt.setVisibility(View.VISIBLE);
            today1_txt.setVisibility(View.VISIBLE);
            yesterday1_txt.setVisibility(View.VISIBLE);

            kw_lyt.setVisibility(View.INVISIBLE);
            today_lyt.setVisibility(View.INVISIBLE);
            yesterday_lyt.setVisibility(View.INVISIBLE);

            kw_lbl.setText(R.string.kwh);
            today_lbl.setText(R.string.kwh_used_today);
            yesterday_lbl.setText(R.string.kwh_used_yesterday);

            if (kw1_txt != null) kw1_txt.setText(String.format("%4.2f", kw1));
            if (today1_txt != null) today1_txt.setText(String.format("%3.2f", today1));
            if (yesterday1_txt != null) yesterday1_txt.setText(String.format("%3.2f", yesterday1));
        } else {

            kw1_txt.setVisibility(View.INVISIBLE);
            today1_txt.setVisibility(View.INVISIBLE);
            yesterday1_txt.setVisibility(View.INVISIBLE);

            kw_lyt.setVisibility(View.VISIBLE);
            today_lyt.setVisibility(View.VISIBLE);
            yesterday_lyt.setVisibility(View.VISIBLE);

            kw_lbl.setText(R.string.cost_per_hour);
            today_lbl.setText(R.string.costs_today);
            yesterday_lbl.setText(R.string.costs_yesterday);

            if (kw2_txt != null) kw2_txt.setText(String.format("%4.1f", kw2));
            // Daily costs are divided by 100 before display, while the per-hour figure is shown
            // undivided with one decimal place.
            if (today2_txt != null) today2_txt.setText(String.format("%3.2f", today2 / 100));
            if (yesterday2_txt != null)
                yesterday2_txt.setText(String.format("%3.2f", yesterday2 / 100));
        }

        // Gauges receive the same values in both modes; the display mode changes only the text and
        // labels.
        if (kw_svw != null) kw_svw.setValue(prog_degree);
        if (today_svw != null) today_svw.setValue(prog_today);
        if (yesterday_svw != null) yesterday_svw.setValue(prog_yesterday);
    }


    public void updateMeter(String text) {

        // Hands the text to Home.setMeterValues, which feeds the static meterValues that
        // updateScreen reads immediately afterwards.
        Home.setMeterValues(text, test);

        updateScreen();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered only while the screen is resumed, and cleared again in onPause.
        Home.energyActivity = this;

        // set initial values
        rate = (float) ApplicationContext.getInstance().getLightwave().getHome().getElectricityRate();
        maxPence = maxCurrent * rate / 1000;

        maxToday = rate * 25f;

        // Requests fresh meter data from the gateway each time the screen comes to the foreground,
        // then listens for gateway state changes until onPause.
        ApplicationContext.getInstance().getLightwave()
                .getGateway().getMessageTransmitter().getMeterData();
        ApplicationContext.getInstance().getLightwave().getGateway().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the onResume registrations so Home and the gateway stop referring to this screen
        // while it is in the background. Any timer or meter task is cancelled as well.
        Home.energyActivity = null;

        if (timer != null)
            timer.cancel();
        timer = null;

        if (getMeterWeb != null)
            getMeterWeb.cancel(true);
        getMeterWeb = null;
        ApplicationContext.getInstance().getLightwave().getGateway().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the timer and task cleanup from onPause. Both are nulled after cancelling, so
        // running the cleanup again does nothing.
        if (timer != null)
            timer.cancel();
        timer = null;
        if (getMeterWeb != null)
            getMeterWeb.cancel(true);
        getMeterWeb = null;
    }

    @Override
    public void stateChanged(State oldState, final State newState) {
        // Posted to the UI thread so the status bar views are touched only there, whichever thread
        // delivers the state change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The remote indicator is on for any state other than LOCAL.
                statusBar.updateRemoteUI(newState != State.LOCAL);

                String ssid = Home.getCurrentSSID();
                // The home indicator compares the current Wi-Fi SSID reported by Home with the
                // SSID name saved in the home settings.
                final boolean home = ssid.equals(ApplicationContext.getInstance().getLightwave().getHome().getSSIDName());
                statusBar.updateHomeUI(home);
            }
        });
    }


}
