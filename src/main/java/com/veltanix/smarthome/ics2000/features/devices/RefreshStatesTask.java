/*
 * Refreshes device states by running a GetStatesTask, writing each returned StateUpdateEvent to
 * the database for the current home and relaying the results to a Callback. Instances are made
 * only through runnable(), which wraps the task in a Task that turns reported errors into
 * onCouldNotGetStates. onRefreshComplete follows once the states runnable's run() returns.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class RefreshStatesTask implements Callable<Void> {

	public interface Callback {
		void onStatesChanged(List<StateUpdateEvent> updates);
		void onStatesChanged(List<StateUpdateEvent> updates, Map<Long, Integer> nonImmediateActionIssues);
		void onCouldNotGetStates(int responseCode);
		void onRefreshComplete();
	}

	/**
	 * Wraps the task so that an error code reported by Task reaches onCouldNotGetStates, the same
	 * callback a failed states request uses.
	 */
	public static Runnable runnable(List<Entity> entities, final Callback callback) {
		RefreshStatesTask task = new RefreshStatesTask(entities, callback);
		return new Task(task) {
			@Override
			public void onError(int errorCode) {
				callback.onCouldNotGetStates(errorCode);
			}
		};
	}

	private List<Entity> entities;
	Callback callback;

	private RefreshStatesTask(List<Entity> entities, Callback callback) {
		this.entities = entities;
		this.callback = callback;
	}

	@Override
	public Void call() throws Exception {
		// Both reporting paths store every update through a new HomeDataController for the home
		// held in SmartHomeContext, and only then notify the callback.
		Runnable getStatesTask = GetStatesTask.runnable(entities, new GetStatesTask.Callback() {
			@Override
			public void onGetStatesSuccess(List<StateUpdateEvent> updates) {
				ApplicationContext application = ApplicationContext.getInstance();
				SmartHomeContext smartHomeContext = application.getSmartHomeContext();
				Home home = smartHomeContext.home;
				Database database = application.database;
				HomeDataController homeDataController = new HomeDataController(database, home.id);
				for (StateUpdateEvent update : updates) {
					homeDataController.handle(update);
				}
				callback.onStatesChanged(updates);
			}

			@Override
			public void onGetStatesFailed(List<StateUpdateEvent> updates, Map<Long, Integer> nonImmediateActionIssues) {
				ApplicationContext application = ApplicationContext.getInstance();
				SmartHomeContext smartHomeContext = application.getSmartHomeContext();
				Home home = smartHomeContext.home;
				Database database = application.database;
				HomeDataController homeDataController = new HomeDataController(database, home.id);
				for (StateUpdateEvent update : updates) {
					homeDataController.handle(update);
				}
				callback.onStatesChanged(updates, nonImmediateActionIssues);
			}

			@Override
			public void onGetStatesFailed(int responseCode) {
				callback.onCouldNotGetStates(responseCode);
			}
		});
		// run() is called directly on the current thread. onRefreshComplete follows once it
		// returns, whichever GetStatesTask callback fired, but it is skipped if run throws.
		getStatesTask.run();
		callback.onRefreshComplete();
		return null;
	}
}
