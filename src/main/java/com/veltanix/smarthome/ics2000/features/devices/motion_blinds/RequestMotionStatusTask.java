/*
 * Runs on the caller's thread as one Callable. It first sends an info request to every two-way
 * blind, then runs GetStatesTask for all the blinds. Each batch of states it gets back, full or
 * partial, is written through HomeDataController for the given home before being passed to the
 * caller's callback. newTask wraps it in a Task whose error hook reports the code through the same
 * callback.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.utils.Task;
import com.veltanix.smarthome.ics2000.features.devices.GetStatesTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Asks each two-way blind to report its position, then fetches the stored states of all the
 * blinds, saves them for the home and hands them to the callback. Reports pushed later by the
 * blinds arrive as state updates through the message service.
 */
public class RequestMotionStatusTask implements Callable<Void> {

	/**
	 * The home the states are saved under, fixed at construction rather than read from the
	 * context.
	 */
	private long homeId;
	private List<MotionBlind> blinds;
	private GetStatesTask.Callback callback;

	/**
	 * Public entry point, which routes errors from the wrapper to onGetStatesFailed(int).
	 */
	public static Runnable newTask(long homeId, List<MotionBlind> blinds, final GetStatesTask.Callback callback) {
		RequestMotionStatusTask task = new RequestMotionStatusTask(homeId, blinds, callback);
		return new Task(task) {
			@Override
			public void onError(int errorCode) {
				callback.onGetStatesFailed(errorCode);
			}
		};
	}

	RequestMotionStatusTask(long homeId, List<MotionBlind> blinds, GetStatesTask.Callback callback) {
		this.homeId = homeId;
		this.blinds = blinds;
		this.callback = callback;
	}

	@Override
	public Void call() throws Exception {
		ApplicationContext context = ApplicationContext.getInstance();
		SmartHomeContext smartHomeContext = context.getSmartHomeContext();
		// One factory builds all info requests in this call.
		MessageFactory factory = new MessageFactory(smartHomeContext.getGateway());
		// The request only asks the blind to report; its answer changes no state here, so it is
		// not checked.
		for (MotionBlind blind : blinds) {
			// Only blinds reporting isTwoWay get the info request.
			if (blind.isTwoWay()) {
				Message request = factory.createControlMessage(blind.actions().info());
				request.setVersion(smartHomeContext.getHome().getVersions());
				// An exception here ends call at once, leaving later blinds unasked and no states
				// fetched.
				context.getGatewayControl().send(request);
			}
		}

		// Runs synchronously after all info requests were sent, on the same thread.
		new GetStatesTask(blinds, new GetStatesTask.Callback() {
			@Override
			public void onGetStatesSuccess(List<StateUpdateEvent> states) {
				save(states);
				callback.onGetStatesSuccess(states);
			}

			@Override
			public void onGetStatesFailed(List<StateUpdateEvent> states, Map<Long, Integer> errors) {
				// States that did arrive are saved even when some blinds failed; the errors are
				// only passed on.
				save(states);
				callback.onGetStatesFailed(states, errors);
			}

			@Override
			public void onGetStatesFailed(int errorCode) {
				// With only an error code there is nothing to save.
				callback.onGetStatesFailed(errorCode);
			}
		}).call();
		return null;
	}

	private void save(List<StateUpdateEvent> states) {
		// A new controller is made for each batch, writing to the database under homeId.
		HomeDataController controller = new HomeDataController(ApplicationContext.getInstance().getDatabase(), homeId);
		for (StateUpdateEvent state : states) {
			// Events are handled one by one, in the order GetStatesTask returned them.
			controller.handle(state);
		}
	}
}
