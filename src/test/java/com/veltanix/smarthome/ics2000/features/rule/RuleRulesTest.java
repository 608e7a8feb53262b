/*
 * Checks rule logic and rule screens offline, with Robolectric supplying the application context.
 * It covers loop detection between two rules, a temperature condition's description, truth and
 * editor bounds, a sunrise timer's texts, and RuleActivity refusing a rule that has an action but
 * no trigger. The editor tests start activities with Robolectric.buildActivity and read their
 * results from shadows instead of a real back stack.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeTemperatureAndHumiditySensor;
import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.loopdetection.Loops;
import com.veltanix.smarthome.ics2000.features.rule.modify.TemperatureEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Rules the rule jobs rest on: loops between rules, a condition's text and bounds, a timer's time, an invalid rule. */
@RunWith(RobolectricTestRunner.class)
public class RuleRulesTest
{
	/**
	 * The Robolectric application, used for strings, intents and the view model factory.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void twoRulesThatSwitchTheLampBackAndForthMakeALoop()
	{
		Switch lamp = new Switch();
		lamp.setId(16777216);
		// Rule off fires when the lamp turns on and turns it off; rule on does the reverse, so
		// each undoes the other.
		Rule off = rule(50331648, lamp.conditions().isOn().setTrigger(true));
		off.addAction(lamp.actions().turnOff());
		Rule on = rule(50331649, lamp.conditions().isOff().setTrigger(true));
		on.addAction(lamp.actions().turnOn());
		Home home = new Home();
		home.add(lamp);
		home.add(off);

		// With one rule alone in the home, nothing answers its action, so no loop is found.
		assertTrue(Loops.findLoops(off, home).isEmpty());
		home.add(on);
		// Once both rules are present, the search from off finds a loop that holds both rules'
		// actions.
		Set<Object> loop = Loops.findLoops(off, home);
		assertTrue(loop.contains(off.getActions().get(0)));
		assertTrue(loop.contains(on.getActions().get(0)));
	}

	@Test
	public void aTemperatureConditionReadsInWholeDegreesWithinItsBounds()
	{
		ZigbeeTemperatureAndHumiditySensor sensor = new ZigbeeTemperatureAndHumiditySensor();
		sensor.setName("Hall sensor");
		List<Integer> info = new ArrayList<>(Collections.nCopies(16, 0));
		info.set(12, 8); // it reports temperature (function 4)
		sensor.setInfo(info);
		// The factory's new condition starts at 20 °C, as its description shows.
		Condition warm = Conditions.getFactory(ConditionType.TRIGGER_TEMPERATURE_BECOMES_GREATER_THAN).createCondition(sensor);
		assertEquals("Temperature becomes greater than 20 °C", new ConditionViewModelFactory(context).createConditionViewModel(warm).getDescription());
		// States are in hundredths of a degree: 1500 is 15 °C, below the 20 °C threshold, so the
		// condition is false.
		sensor.setState(4, 1500L); // 15 °C is not greater than 20 °C
		assertFalse(warm.isTrue());

		// The condition goes in as a serializable list, the same form the editor returns it in.
		Activity editor = Robolectric.buildActivity(TemperatureEditActivity.class, new Intent(context, TemperatureEditActivity.class)
				.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(warm))).setup().get();
		NumberPicker picker = editor.findViewById(R.id.number_picker);
		// The picker works in whole degrees, from 0 to 50.
		assertEquals(0, picker.getMinValue());
		assertEquals(50, picker.getMaxValue());
		picker.setValue(35);
		// Selecting done sets the result intent that the caller would receive.
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		// The extra comes back as a plain Serializable, so the cast to a list is unchecked.
		@SuppressWarnings("unchecked")
		ICondition picked = ((List<ICondition>) shadowOf(editor).getResultIntent().getSerializableExtra(Extras.EXTRA_CONDITIONS)).get(0);
		// 35 on the picker is stored as 3500, the same hundredths the sensor state uses.
		assertEquals(3500L, ((Condition) picked).getValue().longValue());
		assertEquals("Temperature becomes greater than 35 °C", new ConditionViewModelFactory(context).createConditionViewModel(picked).getDescription());
	}

	@Test
	public void aSunriseTimerReadsWhenItGoesOff()
	{
		Sunrise sunrise = new Sunrise();
		// The offset is in seconds: −30 × 60 = −1800, half an hour before sunrise.
		sunrise.setOffset(-30 * 60);
		WeekDate weekdays = new WeekDate();
		weekdays.setDays(Day.getWeekDays());
		ConditionViewModel timer = new ConditionViewModelFactory(context).createConditionViewModel(new Timer(weekdays, sunrise));

		assertEquals("Sunrise", timer.getTitle().toString());
		// trim drops any surrounding whitespace, so only the words are compared.
		assertEquals("30 min before", timer.getDescription().toString().trim());
		// The week date gives the subtitle's two lines: first the days, then the months.
		assertEquals("Weekdays\nEvery month", timer.getSubtitle());
	}

	@Test
	public void aRuleWithoutTriggersIsRefusedWithTheAppsMessage()
	{
		// RuleActivity reads the app's smart home context, so one is set with a demo account and
		// an empty gateway and home.
		ApplicationContext.getInstance().setSmartHomeContext(new SmartHomeContext(new Account("Demo", "demo@example.com", "demo1234", false), new Gateway(), new Home()));
		Rule rule = new Rule();
		rule.setName("Lamp on");
		// The rule reaches the editor as an intent extra, with a name but no conditions.
		RuleActivity editor = Robolectric.buildActivity(RuleActivity.class, new Intent(context, RuleActivity.class).putExtra(Extras.EXTRA_RULE, rule)).setup().get();
		// An action comes back from the action picker; no trigger is chosen.
		Screens.row(editor.findViewById(R.id.list), context.getString(R.string.actions)).performClick();
		Switch lamp = new Switch();
		// The intent that the actions row started is answered as if the picker had returned one
		// turn-on action.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(Extras.EXTRA_OBJECTS, new ArrayList<>(Collections.singletonList(lamp.actions().turnOn()))));
		// Done validates the rule; without a trigger, the editor must show the toast and stay
		// open.
		editor.findViewById(R.id.done_button).performClick();

		assertEquals(context.getString(R.string.please_select_at_least_one_trigger), ShadowToast.getTextOfLatestToast());
		assertTrue(!editor.isFinishing());
	}

	/**
	 * Builds a rule with the given id, a name made from that id, and one condition.
	 */
	private static Rule rule(long id, ICondition trigger)
	{
		Rule rule = new Rule();
		rule.setId(id);
		rule.setName("Rule " + id);
		rule.add(trigger);
		return rule;
	}
}
