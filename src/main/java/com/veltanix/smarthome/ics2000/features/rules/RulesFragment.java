/*
 * Shows a list of rules through a RulesAdapter, with two non-selectable footers while the list has
 * rules: a pull-to-refresh hint and an info row that opens a help dialog. Rules come from the
 * creation arguments, which are read once in onViewCreated, or from later updateView calls. The
 * scroll position is recorded on every scroll, saved with the instance state, read back in
 * onCreate and reapplied in onResume. A hosting activity that implements RulesAdapter.Callback
 * receives the adapter's events.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.SwipeRefreshListFragment;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.views.items.FooterView;
import com.veltanix.smarthome.commons.views.items.FooterViewWithImage;

import java.io.Serializable;
import java.util.List;

public class RulesFragment extends SwipeRefreshListFragment implements AbsListView.OnScrollListener {

	public static final String TAG = "RULE_LIST_FRAGMENT";

	private RulesAdapter adapter;
	private FooterView footerView;
	private FooterViewWithImage footerViewWithImage;
	private boolean showFooterView;
	private RulesAdapter.Callback callback;
	private int index;
	private int top;

	/**
	 * No rules argument is stored, so onViewCreated passes null to updateView and nothing is shown
	 * until updateView is called with a list.
	 */
	public static RulesFragment newInstance() {
		Bundle arguments = new Bundle();

		RulesFragment rulesFragment = new RulesFragment();
		rulesFragment.setArguments(arguments);

		return rulesFragment;
	}

	public static RulesFragment newInstance(List<Rule> rules) {
		Bundle arguments = new Bundle();
		arguments.putSerializable(Extras.EXTRA_OBJECTS, (Serializable) rules);

		RulesFragment rulesFragment = new RulesFragment();
		rulesFragment.setArguments(arguments);

		return rulesFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach runs before onCreate, so the callback found here is handed to the adapter
		// created there. A host that is not a Callback leaves the adapter without one.
		if (context instanceof RulesAdapter.Callback) {
			callback = (RulesAdapter.Callback) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getContext();

		footerView = new FooterView(context, R.string.pull_down_to_refresh);
		footerViewWithImage = new FooterViewWithImage(context, R.string.more_information, R.drawable.icon_info);
		footerViewWithImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInformationDialog();
			}
		});

		adapter = new RulesAdapter(getContext());
		if (callback != null) {
			adapter.setCallback(callback);
		}

		if (savedInstanceState != null) {
			top = savedInstanceState.getInt(Extras.EXTRA_TOP, 0);
			index = savedInstanceState.getInt(Extras.EXTRA_INDEX, 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(Extras.EXTRA_TOP, top);
		outState.putInt(Extras.EXTRA_INDEX, index);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setFooterDividersEnabled(false);
		getListView().setOnScrollListener(this);

		Bundle arguments = getArguments();

		updateView((List<Rule>)arguments.getSerializable(Extras.EXTRA_OBJECTS));

		// Removing the rules after first use means a recreated view passes null to updateView,
		// which leaves the adapter's current contents alone.
		arguments.remove(Extras.EXTRA_OBJECTS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		getListView().setSelectionFromTop(index, top);
	}

	public void updateView(List<Rule> rules) {
		// A null list is ignored. The adapter is attached on the first non-null call only, and
		// later calls just refresh its data.
		if (rules != null) {
			adapter.update(rules);
			if (getListAdapter() == null) {
				setListAdapter(adapter);
			}
			// An empty list hides both footers and calls setEnabled(false). Any rules show the
			// footers and call setEnabled(true).
			if (!rules.isEmpty()) {
				showFooterView();
				setEnabled(true);
			} else {
				hideFooterView();
				setEnabled(false);
			}
		}
	}

	private void showFooterView() {
		// The flag stops repeated calls from adding the footers again. Removing them first also
		// guards against duplicates, and the false argument makes both rows non-selectable.
		if (!showFooterView && getListView() != null) {
			getListView().removeFooterView(footerView);
			getListView().removeFooterView(footerViewWithImage);
			getListView().addFooterView(footerView, null, false);
			getListView().addFooterView(footerViewWithImage, null, false);
		}
		showFooterView = true;
	}

	private void hideFooterView() {
		if (showFooterView && getListView() != null) {
			getListView().removeFooterView(footerView);
			getListView().removeFooterView(footerViewWithImage);
		}
		showFooterView = false;
	}

	private void showInformationDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.usage_information)
				.setMessage(R.string.rules_more_information)
				.setPositiveButton(R.string.ok, null)
				.setNeutralButton(R.string.online_manual, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						navigateToManual();
					}
				})
				.show();
	}

	private void navigateToManual() {
		// HttpFactory supplies the address of the rules manual, which is opened through an
		// ACTION_VIEW intent.
		Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.RULES);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {}

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {
		// Records the first visible row and its pixel offset from the list's top padding so
		// onResume can restore them. For example, a first child at top -30 with padding 10 stores
		// top -40, meaning the row is scrolled 40 pixels past the padding.
		index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		top = (view == null) ? 0 : view.getTop() - getListView().getPaddingTop();
	}
}
