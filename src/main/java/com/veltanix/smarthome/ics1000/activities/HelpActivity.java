/*
 * Shows a web page in a WebView, using the "url" and "back" values from the launching intent. The
 * header is hidden unless "back" is true, and its back button finishes the activity. JavaScript is
 * enabled, one specific address gets overview mode and a wide viewport so the page fits the
 * screen, and myWebViewClient keeps every followed link inside the same WebView.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemedActivity;

public class HelpActivity extends ThemedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		
		Bundle extras = getIntent().getExtras();
		String url = extras.getString("url");
		// getBoolean returns false when the extra is absent, and in that case the header is
		// hidden.
		Boolean back = (Boolean) extras.getBoolean("back");

		View header = findViewById(R.id.header);

		if(!back)
		{
			header.setVisibility(View.GONE);
		}

		ImageButton backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		TextView pageTitle = findViewById(R.id.screen_title);
		pageTitle.setText(R.string.help);

		ImageButton actionButton = findViewById(R.id.action_button);
		actionButton.setVisibility(View.GONE);
		
		WebView browser = findViewById(R.id.help_wbv);

		// Only this one address is scaled to fit the screen width; other pages load with the
		// default viewport settings.
		if(url.equals("http://www.smartlights.example/?utm_source=android+app&utm_medium=app&utm_campaign=app"))
		{
			browser.getSettings().setLoadWithOverviewMode(true);
			browser.getSettings().setUseWideViewPort(true);
		}
		
		browser.getSettings().setJavaScriptEnabled(true);
		browser.loadUrl(url);

		browser.setWebViewClient(new myWebViewClient());


	}
	/**
	 * Loads each followed link in this WebView and returns true, so navigation stays in the app
	 * instead of going to another browser.
	 */
	private class myWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}


}
