/*
 * Deletes rules one by one. Each rule is removed on the gateway and from the home through
 * DeleteEntity with its usage check, and only when that succeeds is its row deleted from the rule
 * table. A failure stops the loop, leaving earlier rules deleted.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;

import java.util.Arrays;
import java.util.Collection;

public class DeleteRule implements Command {

    private Collection<Rule> rules;

    public DeleteRule(Rule... rules) {
        this(Arrays.asList(rules));
    }

    public DeleteRule(Collection<Rule> rules) {
        this.rules = rules;
    }

    @Override
    public void execute() throws Exception {
        for (Rule rule : rules) {
            // A rule the home still uses makes DeleteEntity throw, so its row is kept and later
            // rules are not processed.
            new DeleteEntity(rule).execute();
            Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
            ApplicationContext.getInstance().getDatabase().getRuleTable().delete(home.getId(), rule.getId());
        }
    }
}
