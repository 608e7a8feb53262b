/*
 * Sends each rule to the gateway as an update message, with each frame number taken from the
 * previous reply. On each acknowledgement it refreshes the rule and the home in memory, then
 * rewrites the rule row, its actions and the home row. The home object is shared across
 * iterations, so every message carries the versions returned for the rule before it. The first
 * reply that is not an acknowledgement ends the task with its error code, and the rules before it
 * stay stored.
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

public class UpdateRule extends QueuedTask<Void, Void> {

    private Collection<Rule> rules;
    /**
     * Goes up by three for each acknowledged rule, so it is 6 after two rules. A rejection leaves
     * it at three times the number of rules already finished.
     */
    private int progress;

    public UpdateRule(Activity activity, Rule... rules) {
        this(activity, Arrays.asList(rules));
    }

    public UpdateRule(Activity activity, Collection<Rule> rules) {
        super(activity);
        this.rules = rules;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        // Two or more rules get updating_rules; one rule or an empty collection gets
        // updating_rule.
        dialog.setTitle(rules.size() > 1 ? R.string.updating_rules : R.string.updating_rule);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);

        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {

        SmartHomeContext controller = getController();
        Home home = controller.getHome();
        Gateway gateway = controller.getGateway();

        // The first frame is 1, and each later frame is the previous reply's frame plus one. For
        // example, a reply carrying frame 4 makes the next rule go out as frame 5.
        int frameNumber = 1;
        for (Rule rule : rules) {
            Message message = new MessageFactory(gateway).update(rule);
            message.setFrameNumber(frameNumber);
            message.setVersion(home.getVersions());

            message = controller.getGatewayControl().send(message);
            if (!message.isAcknowledge()) {
                return message.getErrorCode();
            } else {
                progress++;
                rule.update(message.getVersions());
                // The home receives the rule itself as well as the versions from the reply.
                home.update(rule);
                home.update(message.getVersions());
                progress++;

                Database db = controller.getDatabase().getDB();
                db.getRuleTable().update(home.getId(), rule);
                // The old actions are deleted before the current list is inserted, so actions
                // removed from the rule do not linger and saving again does not duplicate them.
                db.getActionTable().delete(home.getId(), rule);

                List<IAction> actions = rule.getActions();
                for (int i = 0; i < actions.size(); i++) {
                    IAction action = actions.get(i);
                    // The loop index is stored as each action's position, which keeps the list
                    // order; for example, three actions get positions 0, 1 and 2.
                    db.getActionTable().create(home.getId(), rule, action, i);
                }

                // The home is saved last, so its row carries the versions from this reply.
                db.getHomeTable().update(home);
                frameNumber = message.getFrameNumber() + 1;
                progress++;
            }
        }
        return 200;
    }

    @Override
    protected void rollback() {
    }
}
