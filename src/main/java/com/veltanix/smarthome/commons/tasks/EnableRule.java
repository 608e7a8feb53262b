/*
 * Enables a rule on the gateway and mirrors the change locally. call builds a control message from
 * the rule's enable action, stamps it with the home's current versions and sends it through the
 * gateway control. Only an acknowledged reply updates the rule, the home versions and three
 * database tables.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

public class EnableRule extends QueuedTask<Void, Void> {

    private Rule rule;

    public EnableRule(Activity activity, Rule rule) {
        super(activity);
        this.rule = rule;
    }

    @Override
    protected Integer call() throws Exception {
        Home home = getController().getHome();
        Gateway gateway = getController().getGateway();

        // Create the message
        MessageFactory factory = new MessageFactory(gateway);
        Message request = factory.createControlMessage(rule.actions().enable()).setVersion(home.getVersions());

        // Send message and get the response
        Message response = getController().getGatewayControl().send(request);
        if (!response.isAcknowledge()) {
            // A reply that is not an acknowledgement returns the gateway's error code, and the
            // rule and the database stay unchanged.
            return response.getErrorCode();
        }

        rule.setActive(true);
        rule.update(response.getVersions());
        home.update(response.getVersions());

        // The state row for this rule is written with value 1L, where DisableRule writes 0L.
        getController().getDatabase().getDB().getStateTable().create(home.getId(), rule.getId(), 0, 1L);
        getController().getDatabase().getDB().getRuleTable().update(home.getId(), rule);
        getController().getDatabase().getDB().getHomeTable().update(home);
        return 200;
    }


}
