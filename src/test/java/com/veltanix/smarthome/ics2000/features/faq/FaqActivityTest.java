/*
 * Follows each help page to the address it opens under the cloud's base URL: the privacy row in
 * settings loads a web view, FaqActivity carries a video link and a question link, and the ics1000
 * side's "more" tab opens HelpActivity. WebView loads are read from Robolectric's shadow, and
 * links from the first URLSpan of a TextView. All of it runs inside one AppHost, which the try
 * block closes.
 */
package com.veltanix.smarthome.ics2000.features.faq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.activities.HelpActivity;
import com.veltanix.smarthome.ics2000.features.settings.SettingsActivity;
import com.veltanix.smarthome.ics2000.features.settings.SettingsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help pages (privacy, Zigbee videos and FAQ, the ics1000 help) open from the cloud's pages. */
@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest
{
	@Test
	public void helpPagesOpenFromTheCloud() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			SettingsActivity settings = SettingsScreen.open(host);
			SettingsScreen.row(settings, R.string.privacy_policy).performClick();
			// The settings row starts its page on its own; nextWithin waits up to 5000 ms for it.
			Activity privacy = AppHost.nextWithin(5000);
			assertTrue(loaded(privacy, R.id.web_view).startsWith(host.cloud.getBaseUrl() + "/privacy/ics2000"));

			// The installation screens open the FAQ from their menu.
			Activity faq = AppHost.start(new Intent(settings, FaqActivity.class));
			// The FAQ view is filled after the start, so the test waits until it exists before
			// reading its spans.
			AppHost.waitFor(() -> faq.findViewById(R.id.faq) != null);
			assertTrue(link(faq, R.id.videos).startsWith(host.cloud.getBaseUrl() + "/videos/zigbee"));
			TextView questions = faq.findViewById(R.id.faq);
			((Spanned) questions.getText()).getSpans(0, questions.length(), URLSpan.class)[0].onClick(questions);
			// Clicking the span starts a view intent rather than a screen of the app, so the test
			// reads its data string off the queue of started activities.
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertTrue(page.getDataString().startsWith(host.cloud.getBaseUrl() + "/faqs/zigbee"));

			// Clearing the queue keeps the FAQ page intent and earlier starts from being taken for
			// the help screen below.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			TabActivity lightwave = (TabActivity) Ics1000Phone.logIn(host);
			// The tab's content is an intent, and starting it directly gives the "more" screen
			// without the tab host running it.
			Activity more = AppHost.start(shadowOf(shadowOf(lightwave.getTabHost()).getSpecByTag("more")).getContentAsIntent());
			ListView menu = more.findViewById(R.id.more_lst);
			// Row 0 of the menu is the one that opens help.
			menu.performItemClick(SettingsScreen.row(menu, 0), 0, 0);
			Activity help = AppHost.nextWithin(5000);
			assertTrue(help instanceof HelpActivity);
			assertTrue(loaded(help, R.id.help_wbv).startsWith(host.cloud.getBaseUrl() + "/faqs/ics1000"));
		}
	}

	private static String loaded(Activity activity, int webView)
	{
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	/**
	 * Reads only the first link in the text; a view with no URLSpan would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String link(Activity activity, int text)
	{
		TextView view = activity.findViewById(text);
		return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)[0].getURL();
	}
}
