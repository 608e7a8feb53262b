/*
 * Test helpers that reach the Settings screen the way a user does and then work with the list in
 * an activity's content fragment. open and fromMoreTab start the More screen, tap its Settings
 * entry and wait for a firmware summary as the sign that cloud data is shown. list, row, shows,
 * summary and tap then find items by a Setting's title or by a predicate. Rows are scrolled into
 * view before they are returned, because a ListView has child views only for visible positions.
 * dragToEnd feeds a down-move-up touch sequence to a seek bar.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.ics2000.features.MoreTabsActivity;
import com.veltanix.smarthome.ics2000.features.Tab;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/**
 * Test helper (not a test): opens the Settings tab as a person does after logging in (the More
 * tab, then its Settings row) and finds the rows of a list on screen, scrolling to them.
 */
public final class SettingsScreen
{
	private SettingsScreen()
	{
	}

	/** Logs in, opens More → Settings and waits until the gateway's settings from the cloud show. */
	public static SettingsActivity open(AppHost host)
	{
		host.logIn();
		return fromMoreTab();
	}

	/** Opens More → Settings of the running app and waits until the gateway's settings show. */
	public static SettingsActivity fromMoreTab()
	{
		Activity more = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoreTabsActivity.class));
		String name = more.getString(R.string.settings);
		row(list(more), item -> item instanceof Tab && name.equals(((Tab) item).getName())).performClick();
		// The Settings screen must start within five seconds of the tap.
		SettingsActivity settings = (SettingsActivity) AppHost.nextWithin(5000);
		// summary returns null while there is no list or no firmware row, so a non-null value
		// marks the screen as filled in.
		AppHost.waitFor(() -> summary(settings, R.string.firmware) != null);
		return settings;
	}

	/** The list the screen shows in its content, or null while it shows none. */
	public static ListView list(Activity activity)
	{
		Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
		// Gives null until the fragment's view exists, because ListFragment.getListView throws
		// before the content view has been created.
		return fragment instanceof ListFragment && fragment.getView() != null ? ((ListFragment) fragment).getListView() : null;
	}

	/** Taps the first item of the screen's list that matches, as a list item. */
	public static void tap(Activity activity, Predicate<Object> item)
	{
		// Unlike shows and summary, this does not allow for a missing list; callers tap only once
		// the list is up.
		ListView list = list(activity);
		View row = row(list, item);
		// performItemClick goes to the list's item-click listener, unlike performClick on a row,
		// which goes to the row view. The position is taken from the row, so the view and the
		// position always agree.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The settings row with this title, scrolled into view. */
	public static View row(Activity settings, int title)
	{
		// Titles are string resource ids and are compared as ints.
		return row(list(settings), item -> item instanceof Setting && ((Setting) item).getTitle() == title);
	}

	/** Whether the screen's list shows a setting with this title. */
	public static boolean shows(Activity settings, int title)
	{
		ListView list = list(settings);
		// Reads items from the list's data, not its child views, so rows off-screen count too. A
		// missing list gives false rather than an error.
		for(int i = 0; list != null && i < list.getCount(); i++)
			if(list.getItemAtPosition(i) instanceof Setting && ((Setting) list.getItemAtPosition(i)).getTitle() == title)
				return true;
		return false;
	}

	/** The summary of the first setting with this title, or null. */
	public static String summary(Activity settings, int title)
	{
		ListView list = list(settings);
		for(int i = 0; list != null && i < list.getCount(); i++)
			if(list.getItemAtPosition(i) instanceof Setting && ((Setting) list.getItemAtPosition(i)).getTitle() == title)
				return ((Setting) list.getItemAtPosition(i)).getSummary(settings);
		return null;
	}

	/** The row of the first item that matches, scrolled into view. */
	public static View row(ListView list, Predicate<Object> item)
	{
		for(int i = 0; i < list.getCount(); i++)
			if(item.test(list.getItemAtPosition(i)))
				return row(list, i);
		// Fails the test at once when nothing matches, instead of returning null and causing a
		// later NullPointerException.
		throw new AssertionError("no such row");
	}

	/** The row at this position, scrolled into view. */
	public static View row(ListView list, int position)
	{
		// setSelection takes effect at the next layout, so the wait lets layout bring the position
		// between the first and last visible positions before the child is read.
		list.setSelection(position);
		AppHost.waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		// Children are counted from the first visible position: with first visible 3 and position
		// 5, the row is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Drags the seek bar's thumb from its start to its end, as a finger does. */
	public static void dragToEnd(SeekBar bar)
	{
		// A bar that has not been laid out has width 0, and every touch below would then land at x
		// 0.
		AppHost.waitFor(() -> bar.getWidth() > 0);
		long down = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// Down at the left padding, then move and up at the width's last pixel, 50 ms apart, all
		// on the vertical middle and sharing one down time as one gesture. For a 300-pixel bar the
		// finger ends at x 299. That is past the track when the bar has right padding, so the seek
		// bar clamps to its maximum.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
	}
}
