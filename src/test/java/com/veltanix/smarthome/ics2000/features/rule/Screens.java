/*
 * Shared steps for the rule tests. Rows are found by the texts AppHost collects from each child
 * view, and taps go through the ListView's item click. Dialog text is typed after the main looper
 * runs, and finished screens pass their result back by hand.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.veltanix.smarthome.AppHost;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the rule job tests do on the screens: pick a list row by its text, type into a dialog, find a stored rule. */
final class Screens
{
	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private Screens()
	{
	}

	/** The row of the list that shows the text, laid out as the list shows it. */
	static View row(ListView list, String text)
	{
		// A ListView has no child views until it is measured and laid out; a 1080 by 20000 pixel
		// area turns every row that fits in that height into a child.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		for(int i = 0; i < list.getChildCount(); i++)
			if(AppHost.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		// Lists the texts found, so a failing test shows what the list held.
		throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
	}

	/** Taps the row of the list that shows the text. */
	static void tap(ListView list, String text)
	{
		View row = row(list, text);
		// The position is asked of the list rather than taken from the child index, which keeps it
		// right when the list has headers or is scrolled.
		int position = list.getPositionForView(row);
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(row, position, adapter.getItemId(position));
	}

	/** Types the text into the field of the dialog on top. */
	static Dialog type(String text)
	{
		// Running pending main-thread work lets a dialog shown by the last click appear before it
		// is looked up.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		EditText field = AppHost.find(dialog.getWindow().getDecorView(), EditText.class);
		field.setText(text);
		return dialog;
	}

	/** Hands the result the finished screen set back to the screen that started it, as Android does. */
	static void returnTo(Activity parent, Activity child)
	{
		assertTrue(child.isFinishing());
		// The child's own starting intent is passed as the request, together with the code and
		// intent the child set before finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
