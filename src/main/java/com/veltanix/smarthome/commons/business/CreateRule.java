/*
 * Creates a rule on the gateway and stores it with its actions. The rule holds a temporary id from
 * the home until the gateway's acknowledgement supplies the real one. The response versions are
 * then applied to the rule and the home, and the home, the rule, an initial state row and one
 * action row per action are saved. A rejected message throws GeneralTaskException with the
 * gateway's error code.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.SendOptions;

import java.util.List;

public class CreateRule implements Command {

    private Rule rule;
    private GatewayClient client;
    private boolean skipAcknowledge = false;

    public CreateRule(Rule rule, GatewayClient client){
        this(rule, client, false);
    }

    public CreateRule(Rule rule, GatewayClient client, boolean skipAcknowledge){
        this.rule = rule;
        this.client = client;
        this.skipAcknowledge = skipAcknowledge;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();

        long temporaryId = smartHomeContext.getHome().getTemporaryId();
        rule.setId(temporaryId);

        SendOptions options = SendOptions.createDefaultOptions();
        options.setSkipAcknowledge(skipAcknowledge);
        MessageFactory messageFactory = new MessageFactory(gateway);
        Message message = messageFactory.create(rule);
        message.setVersion(home.getVersions());
        // The send uses the constructor's client with default options, changed only in whether an
        // acknowledgement is skipped.
        Message response = client.send(message, options);

        if (response.isAcknowledge()) {
            long id = response.getEntityId();
            rule.setId(id);
            rule.update(response.getVersions());
            home.add(rule);
            home.update(response.getVersions());
            Database dataBase = smartHomeContext.getDatabase().getDB();
            dataBase.getHomeTable().update(home);
            dataBase.getRuleTable().create(home.getId(), rule);
            // Every new rule gets a state row with state id 0 and value 1, written under the
            // gateway-assigned id.
            dataBase.getStateTable().create(home.getId(), rule.getId(), 0, 1L);
            List<IAction> actions = rule.getActions();
            // The loop index is stored with each action, so the action rows keep the order of the
            // rule's list; an empty list writes none.
            for (int i = 0; i < actions.size(); i++) {
                IAction action = actions.get(i);
                dataBase.getActionTable().create(home.getId(), rule, action, i);
            }
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
