/*
 * Runs the Discover tab against a full AppHost. The tab's icon gains a badge once new articles
 * exist. Opening the tab stores the last-viewed mark. The tab's content intent is started by hand
 * to show the sections. Tapping a section and then an article loads the article's page in a
 * WebView.
 */
package com.veltanix.smarthome.ics2000.features.discover;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Discover tab's badge for new articles, its sections and their articles from the Discover API. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest
{
	@Test
	public void badgeSectionsAndArticles() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			MainTabbedActivity main = (MainTabbedActivity) host.logIn();
			// Robolectric's tab host keeps the tabs' indicators and intents without showing them.
			TabHost.TabSpec tab = shadowOf(main.getTabHost()).getSpecByTag(MainTabbedActivity.TAB_DISCOVER);
			ImageView icon = shadowOf(tab).getIndicatorAsView().findViewById(R.id.image);
			// The badge shows as the indicator icon's drawable becoming a LayerDrawable.
			AppHost.waitFor(() -> icon.getDrawable().getCurrent() instanceof LayerDrawable);

			main.getTabHost().setCurrentTabByTag(MainTabbedActivity.TAB_DISCOVER);
			// Selecting the tab must write the "last_viewed" preference.
			assertNotNull(PreferenceManager.getDefaultSharedPreferences(main).getString("last_viewed", null));
			// The tab host here does not start tab content, so the tab's intent is started
			// directly.
			DiscoverActivity discover = (DiscoverActivity) AppHost.start(shadowOf(tab).getContentAsIntent());
			RecyclerView sections = discover.findViewById(R.id.content);
			AppHost.waitFor(() -> AppHost.texts(sections).contains("Getting started"));
			assertTrue(AppHost.texts(sections).contains("Cameras"));
			// A section named "Coming soon" must not be listed.
			assertFalse(AppHost.texts(sections).contains("Coming soon"));

			item(sections, "Getting started").performClick();
			Activity articles = AppHost.nextWithin(5000);
			RecyclerView list = articles.findViewById(R.id.content);
			AppHost.waitFor(() -> AppHost.texts(list).contains("Your first scene"));
			item(list, "Your first scene").performClick();
			Activity article = AppHost.nextWithin(5000);

			String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
			// The URL must name the article's path and carry mode=Ics2000; it is passed as the
			// failure message.
			assertTrue(url, url.contains("/discover/article/first-scene?") && url.contains("mode=Ics2000"));
		}
	}

	/** The list's row that shows this text. */
	private static View item(RecyclerView list, String text)
	{
		for(int i = 0; i < list.getChildCount(); i++)
			if(AppHost.texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row " + text);
	}
}
