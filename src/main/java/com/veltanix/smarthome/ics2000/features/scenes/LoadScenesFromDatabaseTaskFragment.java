/*
 * Loads a home's scenes from the local database in a background BaseTask and reports the result, a
 * timeout or an error to the attached activity if it implements Callback. The fragment is retained
 * across configuration changes, so its result reaches whichever activity is attached when the task
 * finishes. If no activity is attached at that moment, the result is dropped. reloadScenes starts
 * the same load again.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Extras;

import java.util.List;

public class LoadScenesFromDatabaseTaskFragment extends DebuggableFragment {

	public interface Callback {
		void onScenesLoadedFromDatabase(List<Scene> scenes);

		void onTimeout();

		void onError(int resultCode);
	}

	private long homeId;
	private List<Scene> scenes;
	private Callback callback;

	public static LoadScenesFromDatabaseTaskFragment newInstance(long homeId) {
		Bundle arguments = new Bundle();
		arguments.putLong(Extras.EXTRA_HOME_ID, homeId);

		LoadScenesFromDatabaseTaskFragment taskFragment = new LoadScenesFromDatabaseTaskFragment();
		taskFragment.setArguments(arguments);
		return taskFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof Callback) {
			callback = (Callback) context;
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

		// A retained fragment does not get onCreate again on rotation, so the initial load is not
		// restarted.
		setRetainInstance(true);

		homeId = getArguments().getLong(Extras.EXTRA_HOME_ID);

		// Each load creates a new task, and every load writes the shared scenes field that
		// onSuccess passes to the callback.
		new LoadScenesFromDatabaseTask(getActivity()).execute();
	}

	private class LoadScenesFromDatabaseTask extends BaseTask<Void, Void> {

		public LoadScenesFromDatabaseTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Integer call() throws Exception {
			Database database = ApplicationContext.getInstance().getDatabase();
			HomeDataController controller = new HomeDataController(database, homeId);
			scenes = controller.getScenes();
			// The result code is always 200; a database failure leaves call as an exception
			// instead of as a code.
			return 200;
		}

		@Override
		protected void onSuccess() {
			super.onSuccess();
			if (callback != null) {
				callback.onScenesLoadedFromDatabase(scenes);
			}
		}

		@Override
		protected void onTimeout() {
			super.onTimeout();
			if (callback != null) {
				callback.onTimeout();
			}
		}

		@Override
		protected void onError(Integer resultCode) {
			super.onError(resultCode);
			if (callback != null) {
				callback.onError(resultCode);
			}
		}
	}

	public void reloadScenes() {
		new LoadScenesFromDatabaseTask(getActivity()).execute();
	}
}
