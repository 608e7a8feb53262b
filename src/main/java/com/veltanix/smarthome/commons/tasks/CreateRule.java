/*
 * Creates one or more rules on the gateway and stores them locally, one at a time in the
 * collection's order. Each rule gets a temporary id and a create message. On acknowledgement it
 * takes the gateway's id and versions and is published so onProgressUpdate adds it to the home.
 * The rule, its actions, a state row and the home are then written to the database. The first
 * refused rule ends the loop with its error code, and rules handled before it stay created.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CreateRule extends QueuedTask<Void, Rule> {

	private Collection<Rule> rules;
	private int progress;

	public CreateRule(Activity context, Rule... rules) {
		super(context);
		// Arrays.asList wraps the array as a fixed-size list; with no rules the loop does nothing
		// and call() returns 200.
		this.rules = Arrays.asList(rules);
	}

	public CreateRule(Activity context, Collection<Rule> rules) {
		super(context);
		this.rules = rules;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
		progressDialog.setTitle(R.string.adding_rule);
		progressDialog.setMessage(getContext().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		setDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected Integer call() throws Exception {
		SmartHomeContext controller = getController();

		Home home = controller.getHome();
		Gateway gateway = controller.getGateway();

		for (Rule rule : rules) {

			// Each rule gets its own temporary id, replaced by the acknowledged id below.
			long id = controller.getHome().getTemporaryId();
			rule.setId(id);

			// Send, wait, receive
			progress++;
			Message create = new MessageFactory(gateway).create(rule);
            create.setVersion(home.getVersions());
			Message ack = controller.getGatewayControl().send(create);
			if (!ack.isAcknowledge()) {
				// Returning here skips the remaining rules; earlier rules are already sent and
				// stored.
				return ack.getErrorCode();
			}

			// Create
			progress++;
			rule.setId(ack.getEntityId());
			rule.update(ack.getVersions());
			// The rule is handed to onProgressUpdate, which adds the first passed value to the
			// home.
			publishProgress(rule);
			home.update(ack.getVersions());

			// Commit
			progress++;
			Database helper = controller.getDatabase().getDB();
			helper.getRuleTable().create(home.getId(), rule);
            List<IAction> actions = rule.getActions();
            // Each action is stored with its list index as its position, e.g. the third action
            // with 2, so the order can be rebuilt.
            for (int i = 0; i < actions.size(); i++) {
                IAction action = actions.get(i);
                helper.getActionTable().create(home.getId(), rule, action, i);
            }
            // Each new rule also gets a state row created with the fixed values 0 and 1L.
            helper.getStateTable().create(home.getId(), rule.getId(), 0, 1L);
            helper.getHomeTable().update(home);
			progress++;
		}

		return 200;
	}

	@Override
	protected void rollback() {
	}

	@Override
	protected void onProgressUpdate(Rule... values) {
		// Guards against an empty call, which would otherwise fail on values[0].
		if (values.length > 0) {
			getController().getHome().add(values[0]);
		}
	}

	@Override
	protected void onError(Integer errorCode) {
		if (errorCode == 52) { // Max entity count reached
			Dialogs.createAlertDialog(R.string.unable_to_add_rule, R.string.rules_maximum_reached, context).show();
		} else {
			super.onError(errorCode);
		}
	}
}
