/*
 * Runs rule operations as Runnables on the shared executor and reports outcomes over a private
 * EventBus instead of return values. Fetching reads the database into the cache. Adding, renaming,
 * enabling and state refreshes send gateway or cloud requests and, when acknowledged, write the
 * rule, its actions and the home's version counters to the database and cache. Rule lists and
 * State values are posted sticky, so a subscriber registering later still gets the latest ones.
 * Finish, delete and control-failure events reach only subscribers registered at that moment.
 * Callers subscribe, trigger an operation and unsubscribe when done.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.os.Looper;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.Cache;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.exceptions.MessageDataTooBigException;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.json.CloudParser;
import com.veltanix.smarthome.commons.parsers.json.EntityParser;
import com.veltanix.smarthome.commons.utils.Entities;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.MainThread;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class RulesController {
    /**
     * Created eagerly when the class loads, so getInstance needs no lazy check and never returns
     * null; the private constructor keeps this the single instance.
     */
    private static RulesController INSTANCE = new RulesController();

    public static synchronized RulesController getInstance() {
        return INSTANCE;
    }

    /**
     * Cache and executor come from Injection. Every task below is submitted to this executor,
     * except FetchRules when getRules is called off the main thread.
     */
    private Cache cache = Injection.CACHE;
    private ExecutorService executor = Injection.EXECUTOR;

    /**
     * A private bus rather than the default one, so only objects passed to subscribe see these
     * events. Sticky events stay on it until clear removes them.
     */
    private final EventBus eventBus = new EventBus();

    private RulesController() {
        Log.d(this + " constructed", Log.Category.RULES);
    }

    public synchronized void getRules(long homeId) {
        Log.d(this + " getRules", Log.Category.RULES);

        // When the cache already holds the full list, the cached rules are posted at once without
        // reading the database.
        if (cache.isRulesComplete()) {
            publish(cache.getRules(homeId));
        } else {
            Runnable runnable = new FetchRules(homeId);

            // The database read would block the UI thread, so from the main looper the fetch is
            // queued. On any other thread it runs inline and the caller waits for it.
            if (Looper.myLooper() == Looper.getMainLooper())
                executor.submit(runnable);
            else
                runnable.run();
        }
    }

    public synchronized void updateStates(long homeId, List<Rule> rules) {
        Log.d(this + " updateStates " + rules, Log.Category.RULES);

        // An empty list queues nothing, so in that case no UpdateFinishedEvent follows either.
        if (!rules.isEmpty())
            executor.submit(new UpdateRuleStates(homeId, rules));
    }

    public synchronized void create(long homeId, Rule... rules) {
        // Both callback and main thread are null here, so AddRules skips every per-rule callback;
        // only the posted list and state show the outcome.
        create(null, null, homeId, rules);
    }

    /**
     * The callback runs only when a MainThread is also given, since results are delivered through
     * mainThread.runOnUiThread.
     */
    public synchronized void create(UpdateCallback callback, MainThread mainThread, long homeId, Rule... rules) {
        Log.d(this + " create " + Arrays.toString(rules), Log.Category.RULES);
        executor.submit(new AddRules(homeId, mainThread, callback, rules));
    }

    public synchronized void update(long homeId, Rule rule) {
        // A rule with id 0 goes through the add path, which obtains a real id from the gateway.
        if (rule.getId() == 0)
            create(homeId, rule);
        else {
            Log.d(this + " update " + rule, Log.Category.RULES);
            executor.submit(new UpdateRule(homeId, rule));
        }
    }

    public synchronized void updateNames(long homeId, Map<Rule, String> updates) {
        Log.d(this + " updateNames: " + updates, Log.Category.RULES);
        // Entries are sent in the map's iteration order, each with its own frame number; see
        // UpdateRuleNames.
        executor.submit(new UpdateRuleNames(homeId, updates));
    }

    public synchronized void delete(long homeId, Rule rule) {
        Log.d(this + " delete " + rule, Log.Category.RULES);
        executor.submit(new DeleteRule(homeId, rule));
    }

    public synchronized void setEnabled(long homeId, Rule rule, boolean enabled) {
        Log.d(this + " setEnable " + rule + ", " + enabled, Log.Category.RULES);
        executor.submit(new SetEnabled(homeId, rule, enabled));
    }

    public synchronized void subscribe(Object subscriber) {
        Log.d(this + " subscribe " + subscriber);
        // EventBus hands the pending sticky rule list and State to the new subscriber's sticky
        // methods right away, which is why a caller may call getRules before subscribing.
        eventBus.register(subscriber);
    }

    public synchronized void unsubscribe(Object subscriber) {
        Log.d(this + " unsubscribe " + subscriber);
        eventBus.unregister(subscriber);
    }

    public synchronized void cleanUp() {
        // Sticky events are dropped only when nobody listens for List events, so a screen still
        // showing rules keeps its list. The next subscriber then starts without a stale list or
        // state.
        if (!eventBus.hasSubscriberForEvent(List.class))
            clear();
    }

    /**
     * Unlike cleanUp, this always drops the last rule list and State, even with subscribers
     * registered. Later subscribers receive nothing until the next publish.
     */
    public void clear() {
        Log.d(this + " clear", Log.Category.RULES);
        eventBus.removeAllStickyEvents();
    }

    /**
     * Loads all rules of the home from the database, fills the cache and posts the sorted list,
     * framed by FETCHING and IDLE states.
     */
    private class FetchRules implements Runnable {
        long homeId;

        public FetchRules(long homeId) {
            this.homeId = homeId;
        }

        @Override
        public void run() {
            setState(RulesController.State.FETCHING);

            try {
                Database database = ApplicationContext.getInstance().getDatabase();
                HomeDataController hdc = new HomeDataController(database, homeId);
                List<Rule> rules = hdc.getAllRules();
                Collections.sort(rules); // Make sure they are sorted

                // Only ids missing from the cache are stored, so an already cached rule object is
                // not replaced. The list posted below still holds the objects just read from the
                // database.
                for (Rule rule : rules)
                    if (cache.getRule(homeId, rule.getId()) == null)
                        cache.store(homeId, rule);

                // Marked complete only after every rule is stored, so the next getRules can serve
                // from the cache. An exception before this leaves the flag unset, and a later call
                // fetches again.
                cache.setRulesComplete(true);

                // Thread.interrupted also clears the interrupt flag. When the task was
                // interrupted, the cache is still filled but no list is posted.
                if (!Thread.interrupted())
                    publish(rules);
            } catch (Exception e) {
                // A failure is only printed and no list is posted, but IDLE is still published
                // below so observers leave the FETCHING state.
                e.printStackTrace();
            }

            setState(RulesController.State.IDLE);
        }
    }

    /**
     * Updates the states of the given rules
     */
    private class UpdateRuleStates implements Runnable {
        long homeId;
        List<Rule> rules;

        public UpdateRuleStates(long homeId, List<Rule> rules) {
            this.homeId = homeId;
            this.rules = rules;
        }

        @Override
        public void run() {
            try {
                SmartHomeContext ctx = ApplicationContext.getInstance().getSmartHomeContext();
                Account account = ctx.getAccount();
                Gateway gateway = ctx.getGateway();

                // Requests updates for just these rule ids from the account and gateway.
                HttpResponse response = HttpFactory.getUpdates(account, gateway, Entities.toIdList(rules)).execute();

                if (response.isOk()) {
                    CloudParser cloudParser = new CloudParser();
                    // The body is parsed with the gateway's AES key into update records, which
                    // EntityParser then turns into entities.
                    List<Update> updates = cloudParser.fromJson(gateway.getAesKey(), response.getBody());

                    EntityParser entityParser = new EntityParser();
                    List<Entity> entities = entityParser.fromUpdates(updates);

                    // This new Home only serves as a lookup by id for the fetched entities; it is
                    // not the context's home.
                    Home home = new Home();
                    home.updateOrAdd(entities);

                    Database database = ApplicationContext.getInstance().getDatabase();
                    HomeDataController hdc = new HomeDataController(database, homeId);

                    for (Rule rule : rules) {
                        Rule updatedRule = home.getRule(rule.getId());

                        // Only a fetched copy at least as new as the local one is applied. With
                        // local data version 5, a fetched version 4 is ignored, while 5 or 6
                        // copies the active flag. Rules missing from the response are left as they
                        // are.
                        if (updatedRule != null && updatedRule.getDataVersion() >= rule.getDataVersion()) {
                            rule.setActive(updatedRule.getActive()); // Set active
                            hdc.updateEntityStub(rule); // Update device db
                            rule.notifyDataChanged(); // UI listeners
                        }
                    }
                }
            } catch (Exception e) {
                // Errors and a non-OK response are not reported separately. UpdateFinishedEvent
                // below follows either way, so listeners can stop waiting.
                e.printStackTrace();
            }

            publishUpdateFinished();
        }
    }

    /**
     * Receives per-rule results of a create call on the UI thread. onRuleUpdated gets the stored
     * rule with its gateway id; onRuleUpdateFailed gets the gateway's error code or the code
     * AddRules picks for an exception.
     */
    public interface UpdateCallback {
        void onRuleUpdated(Rule rule);

        void onRuleUpdateFailed(int errorCode);
    }

    /**
     * Sends each rule to the gateway as a new entity. When acknowledged, the rule is stored in the
     * home, database and cache before the callback is called.
     */
    private class AddRules implements Runnable {
        long homeId;
        /**
         * Weak references let the task run without keeping the caller's callback or MainThread
         * reachable. Once either is collected, or was null from the start, results are skipped
         * without notice.
         */
        WeakReference<MainThread> mainThreadWeakReference;
        WeakReference<UpdateCallback> callbackWeakReference;

        Rule[] rules;

        public AddRules(long homeId, MainThread mainThread, UpdateCallback callback, Rule... rules) {
            this.homeId = homeId;

            this.mainThreadWeakReference = new WeakReference<>(mainThread);
            this.callbackWeakReference = new WeakReference<>(callback);
            this.rules = rules;
        }

        @Override
        public void run() {
            setState(RulesController.State.ADDING);

            try {
                SmartHomeContext ctx = ApplicationContext.getInstance().getSmartHomeContext();
                Home home = ctx.getHome();
                Gateway gateway = ctx.getGateway();

                for (final Rule rule : rules) {
                    // A temporary id from the home is set before the message is built; the
                    // gateway's entity id replaces it when the message is acknowledged.
                    rule.setId(ctx.getHome().getTemporaryId());
                    Message message = new MessageFactory(gateway).create(rule);
                    // Attaches the home's current version counters. The acknowledgement returns
                    // new counters, which are copied into the rule and the home below.
                    message.setVersion(home.getVersions());
                    message = ctx.getGatewayControl().send(message);

                    if (message.isAcknowledge()) {
                        rule.setId(message.getEntityId());
                        rule.update(message.getVersions());
                        rule.notifyDataChanged();

                        home.add(rule);
                        home.update(message.getVersions()); // Update version counters

                        Database database = ctx.getDatabase().getDB();
                        // The rule row is written first, then one action row per action with its
                        // list index as position, then a state row with values 0 and 1, then the
                        // home row with its new versions.
                        database.getRuleTable().create(home.getId(), rule);

                        List<IAction> actions = rule.getActions();
                        for (int i = 0; i < actions.size(); i++) {
                            IAction action = actions.get(i);
                            database.getActionTable().create(home.getId(), rule, action, i);
                        }

                        database.getStateTable().create(home.getId(), rule.getId(), 0, 1);

                        database.getHomeTable().update(home);

                        // Cached only after the database writes, so a failure there leaves the
                        // rule out of the cache and out of the list posted at the end.
                        cache.store(homeId, rule);

                        final MainThread mainThread = mainThreadWeakReference.get();
                        final UpdateCallback callback = callbackWeakReference.get();

                        if (callback != null && mainThread != null) {
                            mainThread.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onRuleUpdated(rule);
                                }
                            });
                        }
                    } else {
                        // A refused rule reports its error and the loop goes on with the next
                        // rule; an exception instead ends the loop for all remaining rules.
                        invokeErrorCallback(message.getErrorCode());
                    }
                }
            } catch (GeneralTaskException gate) {
                invokeErrorCallback(gate.getCode());
                gate.printStackTrace();
            } catch (SocketTimeoutException ste) {
                Log.d("R timeout");
                invokeErrorCallback(-3);
            } catch (InterruptedIOException iioe) {
                invokeErrorCallback(-2);
            } catch (MessageDataTooBigException mdtbe) {
                // 65 is the same code RulesEditActivity answers with a rule-or-scene-too-big
                // dialog.
                invokeErrorCallback(65);
                mdtbe.printStackTrace();
            } catch (UnknownHostException uhe) {
                invokeErrorCallback(114);
                uhe.printStackTrace();
            } catch (NullPointerException npe) {
                invokeErrorCallback(64);
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                invokeErrorCallback(-1);
            }

            // Runs after success and failure alike: the cache's sorted rules are posted, then
            // IDLE.
            RulesController.this.publish(homeId);
            RulesController.this.setState(RulesController.State.IDLE);
        }

        /**
         * Posts the error to the UI thread only when both weak references still resolve.
         */
        private void invokeErrorCallback(final int errorCode) {
            final MainThread mainThread = mainThreadWeakReference.get();
            final UpdateCallback callback = callbackWeakReference.get();

            if (callback != null && mainThread != null) {
                mainThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRuleUpdateFailed(errorCode);
                    }
                });
            }
        }
    }


    /**
     * Hands the exchange and storage to UpdateRuleTask with this controller's cache, then posts
     * the cached list whatever the task did.
     */
    private class UpdateRule implements Runnable {
        long homeId;
        Rule rule;

        public UpdateRule(long homeId, Rule rule) {
            this.homeId = homeId;
            this.rule = rule;
        }

        @Override
        public void run() {
            setState(RulesController.State.UPDATING);
            new UpdateRuleTask(homeId, rule, cache, null).run();
            publish(homeId);
            setState(RulesController.State.IDLE);
        }
    }

    /**
     * Renames rules one message at a time, numbering frames across the whole batch.
     */
    private class UpdateRuleNames implements Runnable {
        long homeId;
        Map<Rule, String> updates;

        public UpdateRuleNames(long homeId, Map<Rule, String> updates) {
            this.homeId = homeId;
            this.updates = updates;
        }

        @Override
        public void run() {
            setState(RulesController.State.UPDATING);

            try {
                SmartHomeContext ctx = ApplicationContext.getInstance().getSmartHomeContext();
                Home home = ctx.getHome();
                Gateway gateway = ctx.getGateway();
                // Frame numbers start at 1 and follow the gateway's reply: a reply carrying frame
                // 1 makes the next message frame 2.
                int frame = 1;

                for (Map.Entry<Rule, String> update : updates.entrySet()) {
                    try {
                        Rule rule = update.getKey();
                        // The name is set on the rule object before sending, so it stays set in
                        // memory even when the gateway refuses it or the send fails.
                        rule.setName(update.getValue());
                        Message message = new MessageFactory(gateway).update(rule);
                        message.setFrameNumber(frame);
                        message.setVersion(home.getVersions());

                        message = ctx.getGatewayControl().send(message);

                        if (message.isAcknowledge()) {
                            rule.update(message.getVersions());

                            home.update(rule);
                            home.update(message.getVersions());

                            Database db = ctx.getDatabase().getDB();
                            db.getRuleTable().update(home.getId(), rule);
                            // Actions are deleted and written again with fresh positions, so the
                            // table matches the rule's current action list.
                            db.getActionTable().delete(home.getId(), rule);

                            List<IAction> actions = rule.getActions();
                            for (int i = 0; i < actions.size(); i++) {
                                IAction action = actions.get(i);
                                db.getActionTable().create(home.getId(), rule, action, i);
                            }

                            db.getHomeTable().update(home);
                        }

                        frame = message.getFrameNumber() + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed send has no reply frame to continue from, so the count skips
                        // ahead by two, for example from frame 2 to frame 4.
                        frame = frame + 2;
                    }
                }
            } catch (Exception e1) {
                // Reached only when the context, home or gateway lookup fails; the list and IDLE
                // are still published below.
                e1.printStackTrace();
            }

            publish(homeId);
            setState(RulesController.State.IDLE);
        }
    }

    /**
     * Unlike the add and update tasks, this one posts no State; the result arrives as
     * DeleteSuccess or DeleteFailed.
     */
    public class DeleteRule implements Runnable {
        long homeId;
        Rule rule;

        public DeleteRule(long homeId, Rule rule) {
            this.homeId = homeId;
            this.rule = rule;
        }

        @Override
        public void run() {
            try {
                // The fully qualified business DeleteRule does the removal; this inner class only
                // shares its simple name.
                new com.veltanix.smarthome.commons.business.DeleteRule(rule).execute();
                cache.remove(homeId, rule);
                // The refreshed list is posted before DeleteSuccess, so subscribers get the list
                // without the rule ahead of the success event.
                publish(homeId);
                publishDeleteSuccess(rule);
            } catch (GeneralTaskException gate) {
                gate.printStackTrace();
                // Gateway refusals keep their code; any other exception becomes -1.
                publishDeleteFailed(gate.getCode());
            } catch (Exception e) {
                e.printStackTrace();
                publishDeleteFailed(-1);
            }
        }
    }

    /**
     * Switches a rule on or off with a control message. The rule's active flag changes only when
     * the gateway acknowledges.
     */
    private class SetEnabled implements Runnable {
        long homeId;
        Rule rule;
        boolean enabled;

        public SetEnabled(long homeId, Rule rule, boolean enabled) {
            this.homeId = homeId;
            this.rule = rule;
            this.enabled = enabled;
        }

        @Override
        public void run() {
            try {
                SmartHomeContext ctx = ApplicationContext.getInstance().getSmartHomeContext();
                Home home = ctx.getHome();
                Gateway gateway = ctx.getGateway();

                // The rule's own action helper yields the enable or disable action to send.
                IAction action = enabled ? rule.actions().enable() : rule.actions().disable();
                Message message = new MessageFactory(gateway)
                        .createControlMessage(action).setVersion(home.getVersions());

                message = ApplicationContext.getInstance().getGatewayControl().send(message);

                if (message.isAcknowledge()) {
                    rule.setActive(enabled);
                    rule.update(message.getVersions());

                    home.update(message.getVersions());

                    Database database = ApplicationContext.getInstance().getDatabase();
                    database.getStateTable().create(home.getId(), rule.getId(), 0, 1);
                    database.getRuleTable().update(home.getId(), rule);
                    database.getHomeTable().update(home);
                } else {
                    int errorCode = message.getErrorCode();
                    // A refusal leaves the rule and the database untouched and posts
                    // ControlFailedEvent with the gateway's code.
                    publishControlFailed(new ControlFailedEvent(errorCode));
                }

                // Called after both an acknowledge and a refusal, so listeners redraw with the
                // state that was kept. A thrown exception calls it in the catch below.
                rule.notifyDataChanged();
            } catch (Exception e) {
                e.printStackTrace();
                publishControlFailed(new ControlFailedEvent(-1));
                rule.notifyDataChanged();
            }
        }
    }

    /**
     * Posted non-sticky, so only screens subscribed at that moment see a failed enable or disable.
     */
    public static class ControlFailedEvent {
        public final int errorCode;

        public ControlFailedEvent(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Posted sticky through setState, so a new subscriber learns the current phase at once.
     */
    public enum State {
        IDLE,
        FETCHING,
        ADDING,
        UPDATING,
        DELETING,
    }

    private synchronized void setState(RulesController.State state) {
        publish(state);
    }

    private synchronized void publish(State state) {
        Log.d(this + " publish " + state);
        // Sticky, so a later subscriber gets only the latest state, not the sequence of states.
        eventBus.postSticky(state);
    }

    private synchronized void publish(List<Rule> rules) {
        Log.d(this + " publish " + rules);
        eventBus.postSticky(rules);
    }

    private synchronized void publish(long homeId) {
        // Copies the cached rules into a new list before sorting, leaving the collection the cache
        // returned untouched, and posts the copy.
        List<Rule> rules = new ArrayList<Rule>(cache.getRules(homeId));
        Collections.sort(rules); // Make sure they are sorted
        Log.d(this + " publish " + rules);
        eventBus.postSticky(rules);
    }

    /**
     * Marker event with no fields; its arrival alone tells subscribers that an UpdateRuleStates
     * run finished.
     */
    public static class UpdateFinishedEvent {
    }

    private synchronized void publishUpdateFinished() {
        Log.d(this + " publishUpdateFinished");
        eventBus.post(new UpdateFinishedEvent());
    }

    /**
     * Carries the deleted rule so a subscriber can tell which deletion succeeded.
     */
    public class DeleteSuccess {
        public Rule deleted;

        DeleteSuccess(Rule deleted) {
            this.deleted = deleted;
        }
    }

    private synchronized void publishDeleteSuccess(Rule deleted) {
        Log.d(this + " publishDeleteSuccess");
        eventBus.post(new DeleteSuccess(deleted));
    }

    public static class DeleteFailed {
        private int errorCode;

        public DeleteFailed(int error) {
            this.errorCode = error;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private synchronized void publishDeleteFailed(int error) {
        Log.d(this + " publishDeleteFailed");
        eventBus.post(new DeleteFailed(error));
    }

    private synchronized void publishControlFailed(ControlFailedEvent event) {
        Log.d(this + " publishControlFailed " + event);
        eventBus.post(event);
    }

    @Override
    public String toString() {
        return "RulesController";
    }
}
