/*
 * Sends a changed rule to the gateway. Once the gateway acknowledges it, the returned versions are
 * applied to the rule and the home, the rule, its actions and the home are written to the
 * database, and the rule is stored in the cache. The callback, if set, then gets either the
 * updated rule or an error code, on whichever thread runs this task.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.Cache;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import java.util.List;

public class UpdateRuleTask implements Runnable {

	private long homeId;
	private Rule rule;
	private Cache cache;
	private Callback callback;

	public UpdateRuleTask(long homeId, Rule rule, Cache cache, Callback callback) {
		this.homeId = homeId;
		this.rule = rule;
		this.cache = cache;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
			Home home = smartHomeContext.getHome();
			Gateway gateway = smartHomeContext.getGateway();

			MessageFactory messageFactory = new MessageFactory(gateway);
			Message message = messageFactory.update(rule);
			// The update goes out as a single frame numbered 1 and carries the home's current
			// versions.
			message.setFrameNumber(1);
			message.setVersion(home.getVersions());

			Message acknowledgedMessage = smartHomeContext.getGatewayControl().send(message);

			if (acknowledgedMessage.isAcknowledge()) {
				rule.update(acknowledgedMessage.getVersions());
				rule.notifyDataChanged();

				home.update(rule);
				home.update(acknowledgedMessage.getVersions());

				Database db = smartHomeContext.getDatabase().getDB();
				db.getRuleTable().update(home.getId(), rule);
				// Actions are replaced wholesale. All stored actions for the rule are deleted,
				// then each is recreated with its list index so the stored order matches the
				// rule's.
				db.getActionTable().delete(home.getId(), rule);
				List<IAction> actions = rule.getActions();
				for (int i = 0; i < actions.size(); i++) {
					IAction action = actions.get(i);
					db.getActionTable().create(home.getId(), rule, action, i);
				}
				db.getHomeTable().update(home);

				// The cache is keyed by the homeId given to the constructor, not by the id of the
				// context's current home.
				cache.store(homeId, rule);

				if (callback != null) {
					callback.onRuleUpdated(rule);
				}
			} else {
				onError(acknowledgedMessage.getErrorCode());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception, including a failed send or database write, is reported as -1 instead
			// of a gateway error code.
			onError(-1);
		}
	}

	private void onError(int errorCode) {
		if (callback != null) {
			callback.onRuleUpdateFailed(errorCode);
		}
	}

	public interface Callback {
		void onRuleUpdated(Rule rule);

		void onRuleUpdateFailed(int resultCode);
	}
}
