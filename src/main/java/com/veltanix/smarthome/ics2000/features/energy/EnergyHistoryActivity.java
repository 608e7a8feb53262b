/*
 * Builds an energy history screen with a tab bar for energy type and a segmented day/week/month
 * group. Together these choose a chart descriptor, which chartMap turns into a page index in a
 * non-swipeable pager of fifteen chart fragments. Each onStart runs a CreateCharts task on a
 * single-thread executor. The task fetches minute, hour and day reports over HTTP, parses them
 * into its own data sets, and hands each built chart to the UI thread one at a time, blocking on a
 * semaphore until the UI has applied it. Live module updates arriving through event-bus handlers
 * or the message service callback append timestamped samples to the activity's data sets, and a
 * successful task merges its fetched history into those same sets. Pages without data are swapped
 * for a text fragment through the adapter's replace and position logic.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.fragments.TextFragment;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport2;
import com.veltanix.smarthome.commons.models.devices.virtual.EnergyModule;
import com.veltanix.smarthome.commons.models.energy.EnergyDataSet;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.net.MessageService;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.TimeUtils;
import com.veltanix.smarthome.commons.views.widgets.CustomViewPager;
import com.veltanix.smarthome.views.CustomActionBar;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as listener for the action bar, the energy-type tabs, the period radio group and the topic
 * toggle, and as the callback for energy module updates. All of these handlers run on the main
 * thread and change the shared chartDescriptor or the data sets.
 */
public class EnergyHistoryActivity
		extends TraceableActivity
		implements CustomActionBar.ActionBarListener, TabLayout.OnTabSelectedListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener,
		FetchEnergyModuleDataFromCloudRunnable.Callback
{
	/**
	 * Tag for the week average power chart, which is looked up under this fixed name rather than
	 * under a pager position tag like the other fragments.
	 */
	private static final String AVERAGE_POWER_USAGE_IN_WEEK = "AVERAGE_POWER_USAGE_IN_WEEK";

	/**
	 * Formats real-time x-axis labels as hour without a leading zero, then minutes and seconds,
	 * for example 9:05:07. It is only used inside a runOnUiThread block, so all formatting happens
	 * on the main thread.
	 */
	private static final SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat("H:mm:ss", Locale.getDefault());

	/**
	 * Activity-level sets that collect live samples from onEnergyModuleUpdated and report data,
	 * and that receive the task's history in onSuccess. CreateCharts declares its own sets with
	 * the same names, which shadow these inside the task.
	 */
	private EnergyDataSet electricityConsumptionLowTariffDataSet = new EnergyDataSet();
	private EnergyDataSet electricityConsumptionHighTariffDataSet = new EnergyDataSet();
	private EnergyDataSet electricityProductionLowTariffDataSet = new EnergyDataSet();
	private EnergyDataSet electricityProductionHighTariffDataSet = new EnergyDataSet();
	private EnergyDataSet powerConsumptionDataSet = new EnergyDataSet();
	private EnergyDataSet powerProductionDataSet =  new EnergyDataSet();
	private EnergyDataSet gasConsumptionDataSet = new EnergyDataSet();
	private EnergyDataSet waterConsumptionDataSet = new EnergyDataSet();

	/**
	 * Holds the pages in the order of the add calls in onCreate; that order defines the indices
	 * used by the fragment tags and by chartMap.
	 */
	private SectionPagerAdapter adapter;

	/**
	 * Each chart fragment is recovered from the FragmentManager after recreation or created fresh
	 * in onCreate, then filled by CreateCharts.onProgressUpdate.
	 */
	private LineChartFragment averagePowerUsageInDayFragment;
	private LineChartFragment averagePowerProductionInDayFragment;
	private LineChartFragment averagePowerUsageInWeekFragment;
	private LineChartFragment powerConsumptionFragment;
	private LineChartFragment powerConsumptionRealTimeFragment;
	private LineChartFragment powerMeterFragment;

	private BarChartFragment electricityUsageInWeekFragment;
	private BarChartFragment electricityProductionInWeekFragment;
	private BarChartFragment electricityUsageInMonthFragment;
	private BarChartFragment electricityProductionInMonthFragment;
	private BarChartFragment gasUsageInDayFragment;
	private BarChartFragment waterUsageInDayFragment;
	private BarChartFragment gasUsageInWeekFragment;
	private BarChartFragment waterUsageInWeekFragment;
	private BarChartFragment gasUsageInMonthFragment;
	private BarChartFragment waterUsageInMonthFragment;
	private CustomViewPager viewPager;
	/**
	 * Current selection. The tab, radio and toggle handlers change it, and updateView looks it up
	 * in chartMap against separately constructed keys, so a match depends on ChartDescriptor
	 * comparing by value.
	 */
	private ChartDescriptor chartDescriptor = new ChartDescriptor(EnergyType.ELECTRICITY, TimePeriod.DAY, Subject.USAGE);
	/**
	 * Only the twelve USAGE combinations of four energy types and three periods have entries. A
	 * COST descriptor or any missing pair produces a toast instead of a page change.
	 */
	private Map<ChartDescriptor, Integer> chartMap;
	private SegmentedGroup timeSpanRadioGroup;
	/**
	 * Lists the period buttons offered for each energy type. All four entries currently hold the
	 * same three button instances.
	 */
	private Map<EnergyType, RadioButton[]> periodMap;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_energy_history);

		final CustomActionBar customActionBar = findViewById(R.id.action_bar);
		customActionBar.setTitle(this.getTitle());
		customActionBar.hideActionButton();
		customActionBar.setViewListener(this);
		ToggleButton topicButton = findViewById(R.id.topic_button);
		topicButton.setOnCheckedChangeListener(this);
		// The topic toggle is only made visible for developers; its listener is attached either
		// way.
		if(Debugging.isDeveloper()) {
			topicButton.setVisibility(View.VISIBLE);
		}

		FragmentManager fragmentManager = this.getSupportFragmentManager();

		// FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>" and, on
		// instantiate, reattaches a fragment it finds under that tag instead of calling getItem.
		// Reusing the restored instance keeps the field and the displayed page the same object; a
		// fresh instance would never be shown and setData would go to an invisible fragment. Index
		// 13 matches the Meter page added below.
		Fragment fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 13));

		if(fragment instanceof LineChartFragment)
		{
			this.powerMeterFragment = (LineChartFragment) fragment;
		}
		else
		{
			this.powerMeterFragment = LineChartFragment.newInstance();
		}

		// Index 14 is the Old page, the last one added to the adapter.
		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 14));

		if(fragment instanceof LineChartFragment)
		{
			this.powerConsumptionFragment = (LineChartFragment) fragment;
		}
		else
		{
			this.powerConsumptionFragment = LineChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 0));

		if (fragment instanceof LineChartFragment)
		{
			this.averagePowerUsageInDayFragment = (LineChartFragment) fragment;
		}
		else
		{
			this.averagePowerUsageInDayFragment = LineChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 3));

		if (fragment instanceof LineChartFragment)
		{
			this.averagePowerProductionInDayFragment = (LineChartFragment) fragment;
		}
		else
		{
			this.averagePowerProductionInDayFragment = LineChartFragment.newInstance();
		}

		// This fragment uses the fixed AVERAGE_POWER_USAGE_IN_WEEK tag, not a pager position tag.
		fragment = fragmentManager.findFragmentByTag(AVERAGE_POWER_USAGE_IN_WEEK);

		if(fragment instanceof LineChartFragment)
		{
			this.averagePowerUsageInWeekFragment = (LineChartFragment) fragment;
		}
		else
		{
			this.averagePowerUsageInWeekFragment = LineChartFragment.newInstance();
		}

		// The week and month bar charts follow the same lookup; each index here must equal that
		// fragment's position in the adapter, for example 1 for Power Week and 2 for Electricity
		// Month.
		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 1));

		if(fragment instanceof BarChartFragment)
		{
			this.electricityUsageInWeekFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.electricityUsageInWeekFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 4));

		if(fragment instanceof BarChartFragment)
		{
			this.electricityProductionInWeekFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.electricityProductionInWeekFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 7));

		if (fragment instanceof BarChartFragment)
		{
			this.gasUsageInWeekFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.gasUsageInWeekFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 10));

		if (fragment instanceof BarChartFragment)
		{
			this.waterUsageInWeekFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.waterUsageInWeekFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 2));

		if(fragment instanceof BarChartFragment)
		{
			this.electricityUsageInMonthFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.electricityUsageInMonthFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 5));

		if(fragment instanceof BarChartFragment)
		{
			this.electricityProductionInMonthFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.electricityProductionInMonthFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 6));

		if (fragment instanceof BarChartFragment)
		{
			this.gasUsageInDayFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.gasUsageInDayFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 9));

		if (fragment instanceof BarChartFragment)
		{
			this.waterUsageInDayFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.waterUsageInDayFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 8));

		if (fragment instanceof BarChartFragment)
		{
			this.gasUsageInMonthFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.gasUsageInMonthFragment = BarChartFragment.newInstance();
		}

		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 11));

		if (fragment instanceof BarChartFragment)
		{
			this.waterUsageInMonthFragment = (BarChartFragment) fragment;
		}
		else
		{
			this.waterUsageInMonthFragment = BarChartFragment.newInstance();
		}

		// Index 12 is the Realtime page.
		fragment = fragmentManager.findFragmentByTag(createFragmentName(R.id.pager, 12));

		if(fragment instanceof LineChartFragment)
		{
			this.powerConsumptionRealTimeFragment = (LineChartFragment) fragment;
		}
		else
		{
			this.powerConsumptionRealTimeFragment = LineChartFragment.newInstance();
		}

		// The add order fixes positions 0 to 14. Moving an entry means updating the tag indices
		// above and the chartMap values below.
		adapter = new SectionPagerAdapter(getSupportFragmentManager());
		adapter.add("Power Day", averagePowerUsageInDayFragment);
		adapter.add("Power Week", electricityUsageInWeekFragment);
		adapter.add("Electricity Month", electricityUsageInMonthFragment);
		adapter.add("Production Day", averagePowerProductionInDayFragment);
		adapter.add("Production Week", electricityProductionInWeekFragment);
		adapter.add("Production Month", electricityProductionInMonthFragment);
		adapter.add("Gas Day", gasUsageInDayFragment);
		adapter.add("Gas Week", gasUsageInWeekFragment);
		adapter.add("Gas Month", gasUsageInMonthFragment);
		adapter.add("Water Day", waterUsageInDayFragment);
		adapter.add("Water Week", waterUsageInWeekFragment);
		adapter.add("Water Month", waterUsageInMonthFragment);
		adapter.add("Realtime", powerConsumptionRealTimeFragment);
		adapter.add("Meter", powerMeterFragment);
		adapter.add("Old", powerConsumptionFragment);

		// Within each energy type the period indices step by one, for example ELECTRICITY maps
		// DAY, WEEK and MONTH to 0, 1 and 2. Pages 12 to 14 have no descriptor entry.
		chartMap = new HashMap<>();
		chartMap.put(new ChartDescriptor(EnergyType.ELECTRICITY, TimePeriod.DAY, Subject.USAGE), 0);
		chartMap.put(new ChartDescriptor(EnergyType.PRODUCTION, TimePeriod.DAY, Subject.USAGE), 3);
		chartMap.put(new ChartDescriptor(EnergyType.GAS, TimePeriod.DAY, Subject.USAGE), 6);
		chartMap.put(new ChartDescriptor(EnergyType.WATER, TimePeriod.DAY, Subject.USAGE), 9);
		chartMap.put(new ChartDescriptor(EnergyType.ELECTRICITY, TimePeriod.WEEK, Subject.USAGE), 1);
		chartMap.put(new ChartDescriptor(EnergyType.PRODUCTION, TimePeriod.WEEK, Subject.USAGE), 4);
		chartMap.put(new ChartDescriptor(EnergyType.GAS, TimePeriod.WEEK, Subject.USAGE), 7);
		chartMap.put(new ChartDescriptor(EnergyType.WATER, TimePeriod.WEEK, Subject.USAGE), 10);
		chartMap.put(new ChartDescriptor(EnergyType.ELECTRICITY, TimePeriod.MONTH, Subject.USAGE), 2);
		chartMap.put(new ChartDescriptor(EnergyType.PRODUCTION, TimePeriod.MONTH, Subject.USAGE), 5);
		chartMap.put(new ChartDescriptor(EnergyType.GAS, TimePeriod.MONTH, Subject.USAGE), 8);
		chartMap.put(new ChartDescriptor(EnergyType.WATER, TimePeriod.MONTH, Subject.USAGE), 11);

		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		// Swiping is disabled, so swipes cannot move the pager away from the page picked by
		// updateView.
		viewPager.setPagingEnabled(false);
		// A limit of 12 on each side keeps almost every page alive. From page 0, pages 0 to 12
		// stay created and only 13 and 14 do not, so onProgressUpdate can call setData on
		// fragments that are not currently shown.
		viewPager.setOffscreenPageLimit(12);

		TabLayout energyTypeTabLayout = findViewById(R.id.energy_type_radio_group);
		// The tab is selected before the listener is added, so this does not trigger
		// onTabSelected; the initial descriptor already says ELECTRICITY.
		energyTypeTabLayout.getTabAt(0).select();
		energyTypeTabLayout.addOnTabSelectedListener(this);

		RelativeLayout dateSelectionBar = findViewById(R.id.date_selection_bar);
		// The date bar is only visible for developers. Its label is set once to the current time
		// formatted with ChartFactory.YEAR_FORMAT.
		dateSelectionBar.setVisibility(Debugging.isDeveloper() ? View.VISIBLE : View.GONE);
		TextView timeTextView = dateSelectionBar.findViewById(R.id.time);
		timeTextView.setText(ChartFactory.YEAR_FORMAT.format(Calendar.getInstance().getTime()));

		ImageView selectPreviousDateImageView = dateSelectionBar.findViewById(R.id.select_previous_date);
		selectPreviousDateImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onPreviousDateSelected();
			}
		});

		ImageView selectNextDateImageView = dateSelectionBar.findViewById(R.id.select_next_date);
		selectNextDateImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onNextDateSelected();
			}
		});

		// Each button is inflated without a parent, so its layout comes from the params passed to
		// addView. The ids are set so that onCheckedChanged can switch on them.
		RadioButton dayRadioButton = (RadioButton) getLayoutInflater().inflate(R.layout.segment_radio_button, null);
		dayRadioButton.setId(R.id.time_span_day);
		dayRadioButton.setText(R.string.day);
		RadioButton weekRadioButton = (RadioButton) getLayoutInflater().inflate(R.layout.segment_radio_button, null);
		weekRadioButton.setId(R.id.time_span_week);
		weekRadioButton.setText(R.string.week);
		RadioButton monthRadioButton = (RadioButton) getLayoutInflater().inflate(R.layout.segment_radio_button, null);
		monthRadioButton.setId(R.id.time_span_month);
		monthRadioButton.setText(R.string.month);

		// The same three button instances go into every entry, so updateTimePeriods re-adds
		// identical buttons whichever tab is chosen.
		periodMap = new HashMap<>();
		periodMap.put(EnergyType.ELECTRICITY, new RadioButton[] { dayRadioButton, weekRadioButton, monthRadioButton });
		periodMap.put(EnergyType.PRODUCTION, new RadioButton[] { dayRadioButton, weekRadioButton, monthRadioButton });
		periodMap.put(EnergyType.GAS, new RadioButton[] { dayRadioButton, weekRadioButton, monthRadioButton });
		periodMap.put(EnergyType.WATER, new RadioButton[] { dayRadioButton, weekRadioButton, monthRadioButton });

		// Zero width with weight 1 gives each segment an equal share of the group width.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		timeSpanRadioGroup = findViewById(R.id.time_span_radio_group);
		RadioButton[] popertyButtons = this.periodMap.get(EnergyType.ELECTRICITY);
		for (RadioButton radioButton : popertyButtons)
		{
			timeSpanRadioGroup.addView(radioButton, params);
		}

		timeSpanRadioGroup.setTintColor(ContextCompat.getColor(this, R.color.RedCinnabarLight));
		// The day button is checked before the listener is attached, so the initial check does not
		// call updateView.
		timeSpanRadioGroup.check(dayRadioButton.getId());
		timeSpanRadioGroup.invalidate();
		timeSpanRadioGroup.setOnCheckedChangeListener(this);

		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);

		// Registers this activity as observer of the home's message service; onDestroy removes the
		// observer and closes the service.
		smarthome = MessageService.getInstance(ApplicationContext.getInstance().getSmartHomeContext().getHome());
		smarthome.addObserver(this);

		// executor runs CreateCharts and realTimeExecutor is the second worker; both are
		// single-threaded and shut down in onDestroy. Setting realTimeMeasurement makes the first
		// onStart align the graph times.
		executor = Executors.newSingleThreadScheduledExecutor();
		realTimeExecutor = Executors.newSingleThreadScheduledExecutor();
		realTimeMeasurement = true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The observer is removed before close so that no callback reaches an activity whose
		// service is already closed.
		smarthome.removeObserver(this);
		smarthome.close();
		// shutdownNow interrupts running work, then each executor is given up to one second to
		// stop. This can block the main thread for up to two seconds in total.
		executor.shutdownNow();
		realTimeExecutor.shutdownNow();
		try
		{
			executor.awaitTermination(1, TimeUnit.SECONDS);
			realTimeExecutor.awaitTermination(1, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	private ScheduledExecutorService realTimeExecutor;
	private ScheduledExecutorService executor;

	/**
	 * Step of the real-time graph in milliseconds (10,000), also used to align the starting graph
	 * time.
	 */
	private int updateInterval = 10 * 1000;
	/**
	 * Timestamp of the next real-time point to plot; UpdateRealTimePowerUsageRunnable advances it
	 * one interval per point.
	 */
	private long powerRealTimeGraphTime;
	private long electricityConsumptionGraphTime;

	private void onNextDateSelected()
	{

	}

	private void onPreviousDateSelected()
	{

	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Alignment only happens once per activity instance because the flag is cleared. Example:
		// t = 1,234,567 gives t % 10,000 = 4,567, so the graph time becomes 1,234,567 + 5,433 =
		// 1,240,000. An exact multiple such as 1,230,000 moves a full interval to 1,240,000.
		if(realTimeMeasurement)
		{
			long t = System.currentTimeMillis();
			// Align the graph time to the next multiple of the update interval
			powerRealTimeGraphTime
					= electricityConsumptionGraphTime
					= t + (updateInterval - (t % updateInterval));

			realTimeMeasurement = false;
		}

		// A new task is started on every start and kept so onStop can cancel it. Because executor
		// is single-threaded, a second task waits until the previous one has left the thread.
		createChartsTask = new CreateCharts(this).executeOnExecutor(executor);
	}

	/**
	 * Holds the most recent CreateCharts task; onStop relies on onStart having assigned it.
	 */
	private AsyncTask createChartsTask;

	@Override
	protected void onStop()
	{
		super.onStop();

		// cancel(true) interrupts the worker thread, so a task waiting in semaphore.acquire is
		// woken with an InterruptedException instead of waiting for a UI step that will not come.
		createChartsTask.cancel(true);
	}

	/**
	 * The action bar callbacks are required by the listener interface; the action button is hidden
	 * in onCreate.
	 */
	@Override
	public void onAddPressed()
	{

	}

	@Override
	public void onDonePressed()
	{

	}

	@Override
	public void onEditPressed()
	{

	}

	@Override
	public void onWarningPressed()
	{

	}

	/**
	 * A checked toggle switches the subject to COST. chartMap has no COST entries, so updateView
	 * then shows a "No chart for" toast and the pager stays where it is.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		this.chartDescriptor.setSubject(isChecked ? Subject.COST : Subject.USAGE);
		updateView();
	}

	/**
	 * An unrecognized id returns early without updating the view. A callback from any group other
	 * than timeSpanRadioGroup skips the switch and goes straight to updateView. A check made
	 * inside updateTimePeriods also arrives here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
	{
		if(radioGroup == this.timeSpanRadioGroup)
		{
			switch(checkedId)
			{
				case R.id.time_span_day:
					this.chartDescriptor.setTimePeriod(TimePeriod.DAY);
					break;

				case R.id.time_span_week:
					this.chartDescriptor.setTimePeriod(TimePeriod.WEEK);
					break;

				case R.id.time_span_month:
					this.chartDescriptor.setTimePeriod(TimePeriod.MONTH);
					break;

				default:
					return;
			}
		}

		updateView();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{

	}

	/**
	 * Tab positions 0 to 3 map to ELECTRICITY, PRODUCTION, GAS and WATER; any other position is
	 * ignored.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		EnergyType energyType;
		switch (tab.getPosition())
		{
			case 0:
				energyType = EnergyType.ELECTRICITY;
				break;
			case 1:
				energyType = EnergyType.PRODUCTION;
				break;
			case 2:
				energyType = EnergyType.GAS;
				break;
			case 3:
				energyType = EnergyType.WATER;
				break;
			default:
				return;
		}

		// The period buttons are rebuilt before the energy type is stored. If that rebuild changes
		// the checked button, the radio callback runs updateView once with the old type before the
		// call below runs it with the new one.
		updateTimePeriods(energyType);

		chartDescriptor.setEnergyType(energyType);
		updateView();
	}

	/**
	 * Resolves the current descriptor to a page. For example ELECTRICITY, WEEK, USAGE yields 1,
	 * the Power Week page, and the pager jumps there without a scroll animation.
	 */
	private void updateView()
	{
		Integer index = chartMap.get(chartDescriptor);

		if(index == null)
		{
			Toast.makeText(this, "No chart for " + chartDescriptor, Toast.LENGTH_SHORT).show();
		}
		else
		{
			viewPager.setCurrentItem(index, false);
		}
	}

	/**
	 * Refills the segmented group with the buttons for the given type and keeps the current
	 * selection if one of them is still checked; otherwise it checks the first button. The type
	 * must be a key of periodMap; all four types used by onTabSelected are present.
	 */
	private void updateTimePeriods(EnergyType energyType)
	{
		RadioButton[] radioButtons = periodMap.get(energyType);

		// Fresh params with zero width and weight 1 are created here, matching those used in
		// onCreate.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;

		timeSpanRadioGroup.removeAllViews();
		boolean checkedFound = false;

		for(RadioButton radioButton : radioButtons)
		{
			timeSpanRadioGroup.addView(radioButton, params);
			// Each re-added button is compared with the id the group currently reports as checked.
			if(radioButton.getId() == timeSpanRadioGroup.getCheckedRadioButtonId())
			{
				checkedFound = true;
			}
		}

		// An empty button array leaves the selection untouched. Checking the first button fires
		// onCheckedChanged, which updates the period and the view.
		if(!checkedFound && radioButtons.length > 0)
		{
			timeSpanRadioGroup.check(radioButtons[0].getId());
		}

		timeSpanRadioGroup.invalidate();
	}

	/**
	 * Only events for one fixed entity id are handled; all others are ignored. The module stored
	 * in the home gets the new states and state version, then its readings are recorded as a
	 * sample.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StateUpdateEvent event)
	{
		if(event.getId() == 100663297L)
		{
			EnergyModule energyModule = ApplicationContext.getInstance().getSmartHomeContext().getHome()
					.get(event.getId(), EnergyModule.class);
			energyModule.setStates(event.getStates());
			energyModule.setStateVersion(event.getVersion());
			onEnergyModuleUpdated(energyModule);
		}
	}

	private MessageService smarthome;

	/**
	 * This callback may arrive on another thread, so it is posted to the UI thread, where the data
	 * sets are written.
	 */
	@Override
	public void onEnergyModuleUpdateReceived(final EntityAction action)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				onEventMainThread(action);
			}
		});
	}

	/**
	 * Ignores a null action and any entity that is not an EnergyModule.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EntityAction action)
	{
		if (action != null)
		{
			Entity entity = action.getEntity();
			if (entity instanceof EnergyModule)
			{
				onEnergyModuleUpdated((EnergyModule) entity);
			}
		}
	}

	/**
	 * True from onCreate until the first onStart has aligned the real-time graph times.
	 */
	private boolean realTimeMeasurement;

	/**
	 * Built lazily on the first real-time tick and handed to the real-time fragment; later ticks
	 * append to the same object.
	 */
	private LineData powerRealTimeData;

	/**
	 * Stamps all eight sets with one shared time so the values line up on the time axis.
	 * Electricity, gas and water readings are divided by 1000, so a raw 12345 becomes 12.345,
	 * while power values are stored unchanged.
	 */
	void onEnergyModuleUpdated(EnergyModule energyModule)
	{
		long time = System.currentTimeMillis();
		this.electricityConsumptionLowTariffDataSet.add(time, energyModule.getElectricityConsumedLowTariff() / 1000.0f);
		this.electricityConsumptionHighTariffDataSet.add(time, energyModule.getElectricityConsumedHighTariff() / 1000.0f);
		this.electricityProductionLowTariffDataSet.add(time, energyModule.getElectricityProducedLowTariff() / 1000.0f);
		this.electricityProductionHighTariffDataSet.add(time, energyModule.getElectricityProducedHighTariff() / 1000.0f);
		this.powerConsumptionDataSet.add(time, energyModule.getPowerConsumed());
		this.powerProductionDataSet.add(time, energyModule.getPowerProduced());
		this.gasConsumptionDataSet.add(time, energyModule.getGasConsumed() / 1000.0f);
		this.waterConsumptionDataSet.add(time, energyModule.getWaterConsumed() / 1000.0f);
	}

	/**
	 * Merges a report into the history sets. Only tariff, gas and water sets are taken; the power
	 * sets are fed only by onEnergyModuleUpdated.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EnergyReport energyReport)
	{
		this.electricityConsumptionLowTariffDataSet.addAll(energyReport.getElectricityConsumptionLowTariffDataSet());
		this.electricityConsumptionHighTariffDataSet.addAll(energyReport.getElectricityConsumptionHighTariffDataSet());
		this.electricityProductionLowTariffDataSet.addAll(energyReport.getElectricityProductionLowTariffDataSet());
		this.electricityProductionHighTariffDataSet.addAll(energyReport.getElectricityProductionHighTariffDataSet());
		this.gasConsumptionDataSet.addAll(energyReport.getGasConsumptionDataSet());
		this.waterConsumptionDataSet.addAll(energyReport.getWaterConsumptionDataSet());
	}

	/**
	 * Reproduces FragmentPagerAdapter's tag format. For example viewId and index 3 give
	 * "android:switcher:" + viewId + ":3", which is how onCreate finds restored pages.
	 */
	private static String createFragmentName(int viewId, int index)
	{
		return "android:switcher:" + viewId + ":" + index;
	}

	/**
	 * Plots points from powerRealTimeGraphTime forward in steps of updateInterval while the time
	 * is more than one interval older than now. Example: graph time 1,240,000 and now 1,265,000
	 * give a limit of 1,255,000, so 1,240,000 and 1,250,000 are plotted and the loop stops at
	 * 1,260,000.
	 */
	private class UpdateRealTimePowerUsageRunnable implements Runnable
	{
		@Override
		public void run()
		{
			while (powerRealTimeGraphTime < System.currentTimeMillis() - (updateInterval))
			{
				// Samples the power consumption set at the current graph time on the calling
				// thread. The value is captured as a final so the posted block can use it.
				final float powerValue = powerConsumptionDataSet.getValue(powerRealTimeGraphTime, 0);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// On the first point the line styling is set up and the data is attached
						// to the fragment once; later points only append.
						if(powerRealTimeData == null)
						{
							LineDataSet lineDataSet = new LineDataSet(new ArrayList<Entry>(), getString(R.string.power_consumed));
							lineDataSet.setLineWidth(1.75f);
							lineDataSet.setColor(Color.BLACK);
							lineDataSet.setHighlightEnabled(false);
							lineDataSet.setHighLightColor(Color.RED);
							lineDataSet.setDrawValues(false);
							powerRealTimeData = new LineData(new ArrayList<String>(), lineDataSet);
							powerConsumptionRealTimeFragment.setXAxisText("");
							powerConsumptionRealTimeFragment.setYAxisText("W");
							powerConsumptionRealTimeFragment.setData(powerRealTimeData);
						}

						// The x index is the label count before adding, so labels and entries stay
						// paired; the third point gets x = 2.
						int x = powerRealTimeData.getXValCount();
						Date date = new Date(powerRealTimeGraphTime);

						powerRealTimeData.addXValue(SIMPLE_TIME_FORMAT.format(date));
						powerRealTimeData.addEntry(new Entry(powerValue, x), 0);
						powerRealTimeData.notifyDataChanged();

						// Both notify and invalidate are needed so that the chart recomputes its
						// bounds from the changed data and then redraws.
						Chart chart = powerConsumptionRealTimeFragment.getChart();
						chart.notifyDataSetChanged();
						chart.invalidate();
					}
				});

				// Advancing by one interval per iteration makes the loop fill any gap since the
				// last run, one point per interval.
				powerRealTimeGraphTime += updateInterval;
			}
		}
	}

	/**
	 * Builds the charts in stages. Each stage sets state, builds chart data on the worker thread,
	 * publishes progress and then waits on the semaphore; onProgressUpdate applies that stage on
	 * the UI thread and releases. Because the worker waits, the volatile state cannot change
	 * before the UI thread reads it.
	 */
	private class CreateCharts extends BaseTask<Void, Void>
	{
		private volatile int state = 0;

		/**
		 * Stage codes checked by the switch in onProgressUpdate; call assigns them in its own
		 * order, which is not the numeric order.
		 */
		private final int STATE_START = 0;
		private final int STATE_SETUP_AVERAGE_POWER_IN_DAY_CHART = 1;
		private final int STATE_SETUP_AVERAGE_PRODUCTION_IN_DAY_CHART = 2;
		private final int STATE_SETUP_GAS_CONSUMPTION_IN_DAY_CHART = 3;
		private final int STATE_SETUP_WATER_CONSUMPTION_IN_DAY_CHART = 4;
		private final int STATE_SETUP_ELECTRICITY_CONSUMPTION_IN_WEEK_CHART = 5;
		private final int STATE_SETUP_ELECTRICITY_PRODUCTION_IN_WEEK_CHART = 6;
		private final int STATE_SETUP_AVERAGE_POWER_IN_WEEK_CHART = 7;
		private final int STATE_SETUP_GAS_CONSUMPTION_IN_WEEK_CHART = 8;
		private final int STATE_SETUP_WATER_CONSUMPTION_IN_WEEK_CHART = 9;
		private final int STATE_SETUP_ELECTRICITY_CONSUMPTION_IN_MONTH_CHART = 10;
		private final int STATE_SETUP_ELECTRICITY_PRODUCTION_IN_MONTH_CHART = 11;
		private final int STATE_SETUP_GAS_CONSUMPTION_IN_MONTH_CHART = 12;
		private final int STATE_SETUP_WATER_CONSUMPTION_IN_MONTH_CHART = 13;
		private final int STATE_SETUP_COMBINED_METER_WEEK_LINE_CHART = 14;
		private final int STATE_SETUP_DIFFERENCE_METER_LINE_CHART = 15;

		/**
		 * Starts with zero permits, so every acquire in call blocks until onProgressUpdate
		 * releases once.
		 */
		private Semaphore semaphore = new Semaphore(0);

		/**
		 * Task-local sets filled by parseData and read by the ChartFactory built on them and by
		 * the emptiness checks. They keep growing across the three requests, so later stages see
		 * all data fetched so far.
		 */
		private EnergyDataSet electricityConsumptionLowTariffDataSet = new EnergyDataSet();
		private EnergyDataSet electricityConsumptionHighTariffDataSet = new EnergyDataSet();
		private EnergyDataSet electricityProductionLowTariffDataSet = new EnergyDataSet();
		private EnergyDataSet electricityProductionHighTariffDataSet = new EnergyDataSet();
		private EnergyDataSet gasConsumptionDataSet = new EnergyDataSet();
		private EnergyDataSet waterConsumptionDataSet = new EnergyDataSet();

		private LineData averagePowerInWeekData;
		private LineData averageProductionInDayData;
		private LineData averagePowerInDayData;
		private LineData averagePowerInMonthData;
		private BarData electricityUsageInWeekData;
		private BarData electricityProductionInWeekData;
		private BarData electricityUsageInMonthData;
		private BarData electricityProductionInMonthData;
		private BarData gasConsumptionInDayData;
		private BarData waterConsumptionInDayData;
		private BarData gasConsumptionInWeekData;
		private BarData gasConsumptionInMonthData;
		private BarData waterConsumptionInWeekData;
		private BarData waterConsumptionInMonthData;

		/**
		 * End time shared by every chart window; set at the start of call.
		 */
		private Calendar c;

		public CreateCharts(Activity activity)
		{
			super(activity);
		}

		@Override
		protected Integer call() throws Exception
		{
			// The account's email and password and the gateway's MAC address authenticate all
			// three report requests.
			SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
			Account account = smartHomeContext.getAccount();
			Gateway gateway = smartHomeContext.getGateway();

			ChartFactory chartFactory = new ChartFactory(
					getContext(),
					electricityConsumptionLowTariffDataSet,
					electricityConsumptionHighTariffDataSet,
					electricityProductionLowTariffDataSet,
					electricityProductionHighTariffDataSet,
					gasConsumptionDataSet, waterConsumptionDataSet);

			// Goes back 60 seconds and then floors to the hour. For example 14:00:30 becomes
			// 13:59:30 and then 13:00, and 13:05 becomes 13:00, so the end is always a full hour
			// in UTC.
			c = TimeUtils.getCurrentUtcTime();
			TimeUtils.subtract(c, Calendar.SECOND, 60);
			TimeUtils.floor(c, Calendar.HOUR);

			// day0Start, 24 hours before the end, is the start of the day charts.
			Calendar day0Start = TimeUtils.copy(c);
			TimeUtils.subtract(day0Start, Calendar.HOUR, 24);

			// The minute request starts 25 hours back, one hour earlier than the day chart window.
			Calendar day0StartMinute0Of1440 = TimeUtils.copy(c);
			TimeUtils.subtract(day0StartMinute0Of1440, Calendar.HOUR, 25);

			// day1 is seven days before the end, and the hourly request starts one hour before
			// that. With an end of 13:00 on the 10th, day1 is 13:00 on the 3rd and the request
			// starts at 12:00 on the 3rd.
			Calendar day1 = TimeUtils.copy(c);
			TimeUtils.subtract(day1, Calendar.DAY_OF_YEAR, 7);
			Calendar day0StartHour0Of24 = TimeUtils.copy(day1);
			TimeUtils.subtract(day0StartHour0Of24, Calendar.HOUR, 1);

			// Switching the copy to the device time zone makes the day-level TimeUtils.ceil follow
			// local days. The result starts the week charts and ends the day-precision request.
			Calendar day1DefaultTimeZone = TimeUtils.copy(day1);
			day1DefaultTimeZone.setTimeZone(TimeZone.getDefault());
			TimeUtils.ceil(day1DefaultTimeZone, Calendar.DAY_OF_YEAR);

			// month0 is one calendar month before the end.
			Calendar month0 = TimeUtils.copy(c);
			TimeUtils.subtract(month0, Calendar.MONTH, 1);
			Calendar month1 = TimeUtils.copy(month0);
			TimeUtils.subtract(month1, Calendar.DAY_OF_YEAR, 1);
			TimeUtils.floor(month1, Calendar.DAY_OF_YEAR);

			// Like the week start, the month start is moved to the device zone before
			// TimeUtils.ceil. It starts both the month charts and the day-precision request.
			Calendar month0DefaultTimeZone = TimeUtils.copy(month0);
			month0DefaultTimeZone.setTimeZone(TimeZone.getDefault());
			TimeUtils.ceil(month0DefaultTimeZone, Calendar.DAY_OF_YEAR);

			HttpResponse response;
			String body;

			// Fetches minute-precision reports for the 25 hours ending at c. A missing response is
			// reported as HTTP_UNAUTHORIZED and a non-OK one with its own code; either exception
			// ends the task, so no later chart is built.
			response = HttpFactory.getEnergyReports(account.getEmail(), gateway.getMacAddressString(), account.getPassword(), day0StartMinute0Of1440.getTime(), c.getTime(), EnergyReport2.Precision.MINUTE).execute();
			body = response == null ? null : response.getBody();

			if (response == null || !response.isOk())
			{
				throw new GeneralTaskException(response == null ? HttpURLConnection.HTTP_UNAUTHORIZED : response.getResponseCode());
			}

			// Parses the minute data with c as anchor and a 60,000 ms element offset.
			parseData(body, c, TimeUtils.toMillis(Calendar.MINUTE, 1));

			// Power usage (average) in day
			state = STATE_SETUP_AVERAGE_POWER_IN_DAY_CHART;
			averagePowerInDayData = chartFactory.createAveragePowerUsagePer15MinutesLineChart(day0Start, c);

			// publishProgress must come before acquire; waiting first would block the worker
			// forever, because only onProgressUpdate releases.
			publishProgress();
			semaphore.acquire();

			state = STATE_SETUP_AVERAGE_PRODUCTION_IN_DAY_CHART;
			averageProductionInDayData = chartFactory.createAveragePowerProductionPer15MinutesLineChart(day0Start, c);
			publishProgress();
			semaphore.acquire();

			// Fetches hour-precision reports from one hour before day1 up to c, with the same
			// failure handling as the minute request.
			response = HttpFactory.getEnergyReports(account.getEmail(), gateway.getMacAddressString(), account.getPassword(), day0StartHour0Of24.getTime(), c.getTime(), EnergyReport2.Precision.HOUR).execute();
			body = response == null ? null : response.getBody();

			if (response == null || !response.isOk())
			{
				throw new GeneralTaskException(response == null ? HttpURLConnection.HTTP_UNAUTHORIZED : response.getResponseCode());
			}

			// Hourly data is added to the same task sets as the minute data; addAll accumulates
			// rather than replaces.
			parseData(body, c, TimeUtils.toMillis(Calendar.HOUR, 1));

			// Gas usage in day
			state = STATE_SETUP_GAS_CONSUMPTION_IN_DAY_CHART;
			gasConsumptionInDayData = chartFactory.createGasUsagePerHourBarChart(day0Start, c);
			publishProgress();
			semaphore.acquire();

			// Water usage in day
			state = STATE_SETUP_WATER_CONSUMPTION_IN_DAY_CHART;
			waterConsumptionInDayData = chartFactory.createWaterUsagePerHourBarChart(day0Start, c);
			publishProgress();
			semaphore.acquire();

			// Electricity usage in week
			state = STATE_SETUP_ELECTRICITY_CONSUMPTION_IN_WEEK_CHART;
			// The same horizontal axis offset is passed to all four week bar charts.
			final float H_AXIS_OFFSET = 10.0f;

			// The week charts use day1DefaultTimeZone as start. The electricity overloads take the
			// value formatter before the weekday format, and the gas and water overloads below
			// take them in the reverse order.
			electricityUsageInWeekData = chartFactory.createElectricityUsagePerDayBarChart(day1DefaultTimeZone, c, ChartFactory.VALUE_FORMATTER_3_DECIMALS, ChartFactory.WEEKDAY_FORMAT, H_AXIS_OFFSET);
			publishProgress();
			semaphore.acquire();

			// Electricity production in week
			state = STATE_SETUP_ELECTRICITY_PRODUCTION_IN_WEEK_CHART;
			electricityProductionInWeekData = chartFactory.createElectricityProductionPerDayBarChart(day1DefaultTimeZone, c, ChartFactory.VALUE_FORMATTER_3_DECIMALS, ChartFactory.WEEKDAY_FORMAT, H_AXIS_OFFSET);
			publishProgress();
			semaphore.acquire();

			// Gas usage in week
			state = STATE_SETUP_GAS_CONSUMPTION_IN_WEEK_CHART;
			gasConsumptionInWeekData = chartFactory.createGasUsagePerDayBarChart(day1DefaultTimeZone, c, ChartFactory.WEEKDAY_FORMAT, ChartFactory.VALUE_FORMATTER_3_DECIMALS, H_AXIS_OFFSET);
			publishProgress();
			semaphore.acquire();

			// Water usage in week
			state = STATE_SETUP_WATER_CONSUMPTION_IN_WEEK_CHART;
			waterConsumptionInWeekData = chartFactory.createWaterUsagePerDayBarChart(day1DefaultTimeZone, c, ChartFactory.WEEKDAY_FORMAT, ChartFactory.VALUE_FORMATTER_3_DECIMALS, H_AXIS_OFFSET);
			publishProgress();
			semaphore.acquire();

			// Fetches day-precision reports from the month start up to the week start. The data is
			// anchored at the week start with 24-hour elements.
			response = HttpFactory.getEnergyReports(account.getEmail(), gateway.getMacAddressString(), account.getPassword(), month0DefaultTimeZone.getTime(), day1DefaultTimeZone.getTime(), EnergyReport2.Precision.DAY).execute();
			body = response == null ? null : response.getBody();

			if (response == null || !response.isOk())
			{
				throw new GeneralTaskException(response == null ? HttpURLConnection.HTTP_UNAUTHORIZED : response.getResponseCode());
			}

			parseData(body, day1DefaultTimeZone, TimeUtils.toMillis(Calendar.HOUR, 24));

			// Electricity usage in month
			state = STATE_SETUP_ELECTRICITY_CONSUMPTION_IN_MONTH_CHART;
			// The month charts use the shorter overloads and span the month start to c, drawing on
			// the data from all three requests.
			electricityUsageInMonthData = chartFactory.createElectricityUsagePerDayBarChart(month0DefaultTimeZone, c);
			publishProgress();
			semaphore.acquire();

			// Electricity production in month
			state = STATE_SETUP_ELECTRICITY_PRODUCTION_IN_MONTH_CHART;
			electricityProductionInMonthData = chartFactory.createElectricityProductionPerDayBarChart(month0DefaultTimeZone, c);
			publishProgress();
			semaphore.acquire();

			// Gas usage in month
			state = STATE_SETUP_GAS_CONSUMPTION_IN_MONTH_CHART;
			gasConsumptionInMonthData = chartFactory.createGasUsagePerDayBarChart(month0DefaultTimeZone, c);
			publishProgress();
			semaphore.acquire();

			// Water usage in month
			state = STATE_SETUP_WATER_CONSUMPTION_IN_MONTH_CHART;
			waterConsumptionInMonthData = chartFactory.createWaterUsagePerDayBarChart(month0DefaultTimeZone, c);
			publishProgress();
			semaphore.acquire();

			// This value is only reached after all twelve stages have been applied and released.
			return HttpURLConnection.HTTP_OK;
		}

		/**
		 * Runs on the main thread. When the activity is finishing, the UI work is skipped but the
		 * release at the end still runs, so the worker never waits forever.
		 */
		@Override
		protected void onProgressUpdate(Void... values)
		{
			super.onProgressUpdate(values);

			if(!isFinishing())
			{
				switch (state)
				{
					default:
						break;

					case STATE_SETUP_AVERAGE_POWER_IN_DAY_CHART:
					{
						// For example, when both consumption tariff sets are empty, the day page
						// is replaced by a text fragment. notifyDataSetChanged makes the pager
						// call getItemPosition, which returns POSITION_NONE for the old fragment,
						// so the pager asks getItem for the new one.
						if(this.electricityConsumptionLowTariffDataSet.isEmpty() && this.electricityConsumptionHighTariffDataSet.isEmpty())
						{
							adapter.replace(averagePowerUsageInDayFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							averagePowerUsageInDayFragment.setXAxisText("");
							averagePowerUsageInDayFragment.setYAxisText("W");
							averagePowerUsageInDayFragment.setAxisMinValue(0.0f);
							averagePowerUsageInDayFragment.setData(averagePowerInDayData);
						}
						break;
					}

					case STATE_SETUP_AVERAGE_PRODUCTION_IN_DAY_CHART:
					{
						if(this.electricityProductionLowTariffDataSet.isEmpty() && this.electricityProductionHighTariffDataSet.isEmpty())
						{
							adapter.replace(averagePowerProductionInDayFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							averagePowerProductionInDayFragment.setXAxisText("");
							averagePowerProductionInDayFragment.setYAxisText("W");
							averagePowerProductionInDayFragment.setAxisMinValue(0.0f);
							averagePowerProductionInDayFragment.setData(averageProductionInDayData);
						}
						break;
					}

					case STATE_SETUP_GAS_CONSUMPTION_IN_DAY_CHART:
					{
						if(this.gasConsumptionDataSet.isEmpty())
						{
							adapter.replace(gasUsageInDayFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							gasUsageInDayFragment.setXAxisText("");
							gasUsageInDayFragment.setYAxisText(getString(R.string.m3_android));
							gasUsageInDayFragment.setAxisMinValue(0.0f);
							// The day bar charts use the 2.5 and 3.5 font function clamped to
							// 6..30 and the 1 and 1 decimal function clamped to 0..3. Week and
							// month charts pass other values.
							gasUsageInDayFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 3.5f).setLimitY(6f, 30f)));
							gasUsageInDayFragment.setDecimalController(new DecimalController(new LinearFunc(1f, 1f).setLimitY(0f, 3f)));
							gasUsageInDayFragment.setData(gasConsumptionInDayData);
						}
						break;
					}

					case STATE_SETUP_WATER_CONSUMPTION_IN_DAY_CHART:
					{
						if(this.waterConsumptionDataSet.isEmpty())
						{
							adapter.replace(waterUsageInDayFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							waterUsageInDayFragment.setXAxisText("");
							waterUsageInDayFragment.setYAxisText(getString(R.string.m3_android));
							waterUsageInDayFragment.setAxisMinValue(0.0f);
							waterUsageInDayFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 3.5f).setLimitY(6f, 30f)));
							waterUsageInDayFragment.setDecimalController(new DecimalController(new LinearFunc(1f, 1f).setLimitY(0f, 3f)));
							waterUsageInDayFragment.setData(waterConsumptionInDayData);
						}
						break;
					}

					case STATE_SETUP_ELECTRICITY_CONSUMPTION_IN_WEEK_CHART:
					{
						// This check uses the cumulative task sets, so the week page is shown if
						// any of the minute or hourly requests returned consumption data.
						if(this.electricityConsumptionLowTariffDataSet.isEmpty() && this.electricityConsumptionHighTariffDataSet.isEmpty())
						{
							adapter.replace(electricityUsageInWeekFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							electricityUsageInWeekFragment.setXAxisText("");
							electricityUsageInWeekFragment.setYAxisText("kWh");
							electricityUsageInWeekFragment.setAxisMinValue(0.0f);
							electricityUsageInWeekFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 7.5f).setLimitY(10f, 30f)));
							electricityUsageInWeekFragment.setDecimalController(new DecimalController(new LinearFunc(0f, 3f)));
							electricityUsageInWeekFragment.setData(electricityUsageInWeekData);
						}
						break;
					}

					case STATE_SETUP_ELECTRICITY_PRODUCTION_IN_WEEK_CHART:
					{
						if(this.electricityProductionLowTariffDataSet.isEmpty() && this.electricityProductionHighTariffDataSet.isEmpty())
						{
							adapter.replace(electricityProductionInWeekFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							electricityProductionInWeekFragment.setXAxisText("");
							electricityProductionInWeekFragment.setYAxisText("kWh");
							electricityProductionInWeekFragment.setAxisMinValue(0.0f);
							electricityProductionInWeekFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 7.5f).setLimitY(10f, 30f)));
							electricityProductionInWeekFragment.setDecimalController(new DecimalController(new LinearFunc(0f, 3f)));
							electricityProductionInWeekFragment.setData(electricityProductionInWeekData);
						}
						break;
					}

					case STATE_SETUP_AVERAGE_POWER_IN_WEEK_CHART:
					{
						if(this.electricityConsumptionLowTariffDataSet.isEmpty() && this.electricityConsumptionHighTariffDataSet.isEmpty())
						{
							adapter.replace(averagePowerUsageInWeekFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							averagePowerUsageInWeekFragment.setXAxisText("");
							averagePowerUsageInWeekFragment.setYAxisText("W");
							averagePowerUsageInWeekFragment.setAxisMinValue(0.0f);
							averagePowerUsageInWeekFragment.setData(averagePowerInWeekData);
						}
						break;
					}

					case STATE_SETUP_GAS_CONSUMPTION_IN_WEEK_CHART:
					{
						if(this.gasConsumptionDataSet.isEmpty())
						{
							adapter.replace(gasUsageInWeekFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							gasUsageInWeekFragment.setXAxisText("");
							gasUsageInWeekFragment.setYAxisText(getString(R.string.m3_android));
							gasUsageInWeekFragment.setAxisMinValue(0.0f);
							gasUsageInWeekFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 7.5f).setLimitY(10f, 30f)));
							gasUsageInWeekFragment.setDecimalController(new DecimalController(new LinearFunc(0f, 3f)));
							gasUsageInWeekFragment.setData(gasConsumptionInWeekData);
						}
						break;
					}

					case STATE_SETUP_WATER_CONSUMPTION_IN_WEEK_CHART:
					{
						if(this.waterConsumptionDataSet.isEmpty())
						{
							adapter.replace(waterUsageInWeekFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							waterUsageInWeekFragment.setXAxisText("");
							waterUsageInWeekFragment.setYAxisText(getString(R.string.m3_android));
							waterUsageInWeekFragment.setAxisMinValue(0.0f);
							waterUsageInWeekFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 7.5f).setLimitY(10f, 30f)));
							waterUsageInWeekFragment.setDecimalController(new DecimalController(new LinearFunc(0f, 3f)));
							waterUsageInWeekFragment.setData(waterConsumptionInWeekData);
						}
						break;
					}

					case STATE_SETUP_ELECTRICITY_CONSUMPTION_IN_MONTH_CHART:
					{
						if(this.electricityConsumptionLowTariffDataSet.isEmpty() && this.electricityConsumptionHighTariffDataSet.isEmpty())
						{
							adapter.replace(electricityUsageInMonthFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							electricityUsageInMonthFragment.setXAxisText("");
							electricityUsageInMonthFragment.setYAxisText("kWh");
							electricityUsageInMonthFragment.setAxisMinValue(0.0f);
							electricityUsageInMonthFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 3.5f).setLimitY(6f, 30f)));
							electricityUsageInMonthFragment.setDecimalController(new DecimalController(new LinearFunc(0.5f, 1f).setLimitY(0f, 3f)));
							electricityUsageInMonthFragment.setData(electricityUsageInMonthData);
						}
						break;
					}

					case STATE_SETUP_ELECTRICITY_PRODUCTION_IN_MONTH_CHART:
					{
						if(this.electricityProductionLowTariffDataSet.isEmpty() && this.electricityProductionHighTariffDataSet.isEmpty())
						{
							adapter.replace(electricityProductionInMonthFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							electricityProductionInMonthFragment.setXAxisText("");
							electricityProductionInMonthFragment.setYAxisText("kWh");
							electricityProductionInMonthFragment.setAxisMinValue(0.0f);
							electricityProductionInMonthFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 3.5f).setLimitY(6f, 30f)));
							electricityProductionInMonthFragment.setDecimalController(new DecimalController(new LinearFunc(0.5f, 1f).setLimitY(0f, 3f)));
							electricityProductionInMonthFragment.setData(electricityProductionInMonthData);
						}
						break;
					}

					case STATE_SETUP_GAS_CONSUMPTION_IN_MONTH_CHART:
					{
						if(this.gasConsumptionDataSet.isEmpty())
						{
							adapter.replace(gasUsageInMonthFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							gasUsageInMonthFragment.setXAxisText("");
							gasUsageInMonthFragment.setYAxisText(getString(R.string.m3_android));
							gasUsageInMonthFragment.setAxisMinValue(0.0f);
							gasUsageInMonthFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 3.5f).setLimitY(6f, 30f)));
							// The gas and water month charts allow a decimal range up to 4, where
							// the electricity month charts stop at 3.
							gasUsageInMonthFragment.setDecimalController(new DecimalController(new LinearFunc(0.5f, 1f).setLimitY(0f, 4f)));
							gasUsageInMonthFragment.setData(gasConsumptionInMonthData);
						}
						break;
					}

					case STATE_SETUP_WATER_CONSUMPTION_IN_MONTH_CHART:
					{
						if(this.waterConsumptionDataSet.isEmpty())
						{
							adapter.replace(waterUsageInMonthFragment, TextFragment.newInstance(getString(R.string.energy_history_data_not_available)));
							adapter.notifyDataSetChanged();
						}
						else
						{
							waterUsageInMonthFragment.setXAxisText("");
							waterUsageInMonthFragment.setYAxisText(getString(R.string.m3_android));
							waterUsageInMonthFragment.setAxisMinValue(0.0f);
							waterUsageInMonthFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 3.5f).setLimitY(6f, 30f)));
							waterUsageInMonthFragment.setDecimalController(new DecimalController(new LinearFunc(0.5f, 1f).setLimitY(0f, 4f)));
							waterUsageInMonthFragment.setData(waterConsumptionInMonthData);
						}
						break;
					}
				}
			}

			// The single release per progress update matches the single acquire after each
			// publishProgress in call.
			semaphore.release();
		}

		/**
		 * Copies the fetched history into the activity's sets so it joins the live samples
		 * gathered by onEnergyModuleUpdated.
		 */
		@Override
		protected void onSuccess()
		{
			super.onSuccess();

			EnergyHistoryActivity.this.electricityConsumptionLowTariffDataSet.addAll(electricityConsumptionLowTariffDataSet);
			EnergyHistoryActivity.this.electricityConsumptionHighTariffDataSet.addAll(electricityConsumptionHighTariffDataSet);
			EnergyHistoryActivity.this.electricityProductionLowTariffDataSet.addAll(electricityProductionLowTariffDataSet);
			EnergyHistoryActivity.this.electricityProductionHighTariffDataSet.addAll(electricityProductionHighTariffDataSet);
			EnergyHistoryActivity.this.gasConsumptionDataSet.addAll(gasConsumptionDataSet);
			EnergyHistoryActivity.this.waterConsumptionDataSet.addAll(waterConsumptionDataSet);
		}

		/**
		 * Decodes one report body with an adapter built from the anchor calendar and element
		 * offset, for example 60,000 ms for minute data. A null body is skipped silently.
		 * Malformed JSON makes the parser throw, which fails the task, and a null decoded report
		 * is turned into a GeneralTaskException.
		 */
		private void parseData(String response, Calendar c, long elementOffset) throws Exception
		{
			if (response == null)
			{
				return;
			}

			JsonParser jsonParser = new JsonParser();
			JsonElement rootElement = jsonParser.parse(response);

			Gson gson = new GsonBuilder()
					.registerTypeAdapter(EnergyReport.class, new EnergyReport.Adapter(c, elementOffset))
					.create();
			EnergyReport energyReport = gson.fromJson(rootElement, EnergyReport.class);

			if (energyReport == null)
			{
				throw new GeneralTaskException(64);
			}

			// The decoded sets are appended to the task sets, so the sets hold the union of all
			// parsed requests.
			this.electricityConsumptionLowTariffDataSet.addAll(energyReport.getElectricityConsumptionLowTariffDataSet());
			this.electricityConsumptionHighTariffDataSet.addAll(energyReport.getElectricityConsumptionHighTariffDataSet());
			this.electricityProductionLowTariffDataSet.addAll(energyReport.getElectricityProductionLowTariffDataSet());
			this.electricityProductionHighTariffDataSet.addAll(energyReport.getElectricityProductionHighTariffDataSet());
			this.gasConsumptionDataSet.addAll(energyReport.getGasConsumptionDataSet());
			this.waterConsumptionDataSet.addAll(energyReport.getWaterConsumptionDataSet());
		}

		/**
		 * Reads a "reports" array, decodes each element through EncryptedAdapter and appends every
		 * non-null report. A root that is not an object, or a null list, adds nothing.
		 */
		@Deprecated
		private void parseData2(String response) throws Exception
		{
			JsonParser jsonParser = new JsonParser();
			JsonElement rootElement = jsonParser.parse(response);
			if (rootElement.isJsonObject())
			{
				JsonArray jsonArray = rootElement.getAsJsonObject().getAsJsonArray("reports");

				//noinspection Convert2Diamond
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(EnergyReport.class, new EnergyReport.EncryptedAdapter())
						.create();

				List<EnergyReport> energyReports = gson.fromJson(jsonArray, new TypeToken<List<EnergyReport>>()
				{
				}.getType());
				if (energyReports != null)
				{
					for (EnergyReport energyReport : energyReports)
					{
						if (energyReport != null)
						{
							this.electricityConsumptionLowTariffDataSet.addAll(energyReport.getElectricityConsumptionLowTariffDataSet());
							this.electricityConsumptionHighTariffDataSet.addAll(energyReport.getElectricityConsumptionHighTariffDataSet());
							this.electricityProductionLowTariffDataSet.addAll(energyReport.getElectricityProductionLowTariffDataSet());
							this.electricityProductionHighTariffDataSet.addAll(energyReport.getElectricityProductionHighTariffDataSet());
							this.gasConsumptionDataSet.addAll(energyReport.getGasConsumptionDataSet());
							this.waterConsumptionDataSet.addAll(energyReport.getWaterConsumptionDataSet());
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps titles and fragments as parallel lists indexed by pager position. replaced records
	 * fragments that were swapped out, so the pager drops them on the next notifyDataSetChanged.
	 */
	private class SectionPagerAdapter
			extends FragmentPagerAdapter
	{
		private List<String> titles;

		private List<Fragment> fragments;

		private Set<Fragment> replaced;

		public SectionPagerAdapter(FragmentManager fragmentManager)
		{
			super(fragmentManager);

			this.titles = new ArrayList<>();
			this.fragments = Collections.synchronizedList(new ArrayList<Fragment>());
			this.replaced = new HashSet<>();
		}

		/**
		 * Rejects null titles or fragments. A null would otherwise reach the pager later, through
		 * getItem or getPageTitle.
		 */
		public void add(String title, Fragment fragment)
		{
			if (title == null || fragment == null)
			{
				throw new IllegalArgumentException();
			}
			titles.add(title);
			fragments.add(fragment);
		}

		/**
		 * Swaps only the first fragment equal to oldFragment and leaves the title unchanged; if
		 * none matches, nothing happens. commitAllowingStateLoss keeps the removal from throwing
		 * when it runs after the activity state has been saved.
		 */
		public void replace(Fragment oldFragment, Fragment newFragment)
		{
			ListIterator<Fragment> listIterator = fragments.listIterator();
			while (listIterator.hasNext())
			{
				if (listIterator.next().equals(oldFragment))
				{
					getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
					listIterator.set(newFragment);
					replaced.add(oldFragment);
					break;
				}
			}
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		/**
		 * A swapped-out fragment is no longer in the list and is also in replaced, so it gets
		 * POSITION_NONE and the pager rebuilds that page from getItem. Its entry in replaced is
		 * cleared here, and pages still in the list keep the default position.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			if (!fragments.contains(object) || replaced.contains(object))
			{
				replaced.remove(object);
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public int getCount()
		{
			// The count equals the number of add calls, fifteen after onCreate; replace never
			// changes it.
			return fragments.size();
		}
	}
}
