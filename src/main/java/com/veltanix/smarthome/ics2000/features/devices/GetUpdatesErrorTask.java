/*
 * Runs a Callable as a Task and forwards each error code that the Task reports to the update
 * callback's onUpdateFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

final class GetUpdatesErrorTask extends Task {

	final GetUpdatesTask.Callback callback;

	GetUpdatesErrorTask(Callable callable, GetUpdatesTask.Callback callback) {
		super(callable);
		this.callback = callback;
	}

	@Override
	public void onError(int code) {
		callback.onUpdateFailed(code);
	}
}
