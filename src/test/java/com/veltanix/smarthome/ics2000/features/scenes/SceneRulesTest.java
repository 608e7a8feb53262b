/*
 * Checks three model rules directly, without AppHost or any screen: moving an action up in a
 * scene, the range a delay accepts, and how the notification fields filter and limit their text.
 * The last test wires an input filter, a shared size map and one TextWatcherContainer as the
 * notification dialog does, then appends text to each field and reads back what was kept and
 * whether the limit callback fired.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.widget.EditText;

import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.TextWatcherContainer;
import com.veltanix.smarthome.commons.views.input.CharacterInputFilter;
import com.veltanix.smarthome.commons.views.input.MaximumByteLengthTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

/** Rules the scene and action screens rest on: action order, delay bounds, notification text limits. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest
{
	@Test
	public void movingAnActionUpSwapsItWithTheOneBefore()
	{
		Scene scene = new Scene();
		Delay first = new Delay(1), second = new Delay(2), third = new Delay(3);
		// Three delays of 1, 2 and 3 seconds serve as distinct actions whose order is easy to
		// follow.
		scene.getActions().addAll(Arrays.asList(first, second, third));

		// Moving index 2 up swaps it with index 1; moving index 0 is refused with false, leaving
		// first, third, second.
		assertTrue(Collections.moveElementUp(scene.getActions(), 2));
		assertFalse(Collections.moveElementUp(scene.getActions(), 0));
		assertEquals(Arrays.asList(first, third, second), scene.getActions());
		assertEquals(1, scene.getIndexOfAction(third));
	}

	@Test
	public void aDelayLastsLessThanADay()
	{
		// 86399 seconds is one second short of a day: 23 × 3600 + 59 × 60 + 59.
		Delay longest = new Delay(86399);

		assertEquals(Arrays.asList(23, 59, 59), Arrays.asList(longest.getHours(), longest.getMinutes(), longest.getSeconds()));
		// A full day and a negative length are both rejected.
		assertThrows(IllegalArgumentException.class, () -> new Delay(86400));
		assertThrows(IllegalArgumentException.class, () -> new Delay(-1));
	}

	@Test
	public void notificationTextsDropTheSeparatorAndShareTheirByteLimit()
	{
		Context context = RuntimeEnvironment.getApplication();
		EditText title = new EditText(context);
		EditText message = new EditText(context);
		// Only the title drops the separator; the message keeps it.
		title.setFilters(new InputFilter[] {new CharacterInputFilter('|')});
		// Both watchers share this map, so the 62-byte limit covers the title and message
		// together; identity keys keep the two texts apart even when both are empty and equal in
		// content.
		Map<Spannable, Integer> sizes = new IdentityHashMap<>();
		sizes.put(title.getText(), 0);
		sizes.put(message.getText(), 0);
		boolean[] reached = new boolean[1];
		// As the notification dialog wires them: one container runs each field's watcher.
		TextWatcherContainer container = new TextWatcherContainer();
		for(EditText field : Arrays.asList(title, message))
		{
			MaximumByteLengthTextWatcher watcher = new MaximumByteLengthTextWatcher(field, sizes, 62);
			watcher.setCallback(over -> reached[0] = over);
			container.add(field, watcher);
			field.addTextChangedListener(container);
		}

		// In UTF-8 é takes two bytes, so "Caféopen" uses 9 of the 62 bytes once the filter has
		// dropped the separator.
		title.getText().append("Caf\u00e9|open");
		assertEquals("Caf\u00e9open", title.getText().toString());
		assertFalse(reached[0]);

		message.getText().append("x".repeat(60));
		// Sixty x characters don't fit: the message is cut to 62 − 9 = 53 bytes and the callback
		// reports the limit reached.
		assertEquals(62 - 9, message.length());
		assertTrue(reached[0]);
	}
}
