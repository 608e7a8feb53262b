/*
 * Builds the pieces of a home's hidden security setup: an area that holds the security module and
 * its devices, a walkout scene, and a list of rules that move the module through DISARMED,
 * PRE_WALKOUT, WALKOUT, ARMED, ALARM_ACTIVATED and ARM_ERROR. Rule 1 arms every device and enters
 * PRE_WALKOUT. Rule 2 then plays the walkout scene, which waits and then sets ARMED. Rules 13 to
 * 25 copy contact and motion sensor events into module indices 1 to 6, which rules 2, 3, 4, 6 and
 * 9 read, so the rules only work as a complete set built for the same module.
 */
package com.veltanix.smarthome.commons.models;

import static com.veltanix.smarthome.commons.models.SecuritySystem.versionOf;
import static com.veltanix.smarthome.commons.models.devices.security.SecurityState.ALARM_ACTIVATED;
import static com.veltanix.smarthome.commons.models.devices.security.SecurityState.ARMED;
import static com.veltanix.smarthome.commons.models.devices.security.SecurityState.ARM_ERROR;
import static com.veltanix.smarthome.commons.models.devices.security.SecurityState.DISARMED;
import static com.veltanix.smarthome.commons.models.devices.security.SecurityState.PRE_WALKOUT;
import static com.veltanix.smarthome.commons.models.devices.security.SecurityState.WALKOUT;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.NotificationFactory;
import com.veltanix.smarthome.commons.models.conditions.And;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ConditionTree;
import com.veltanix.smarthome.commons.models.conditions.Or;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.RemoteControl;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Collections;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers should pass the same module, device list and walkout scene to createArea,
 * createWalkoutScene and createRules, because the rules refer to that scene and to the sensors
 * found in that list.
 */
public class SecuritySystemFactory {

    /**
     * Prefix for the names of the area, the scene and every rule; together with group id 240 it
     * marks the objects this factory creates.
     */
    private static final String TAG = "[security,android]";

    /**
     * Used only by rules 3, 4, 6, 9 and 12 to build their notification actions; the static
     * createReferenceSystem does not use it.
     */
    private NotificationFactory notificationFactory;

    /**
     * Copies home id, module, devices and silent flag from the given system, and replaces the
     * walkout scene with its id, so callers can compare it against a freshly built system; it uses
     * a new NotificationFactory rather than this instance's.
     */
    public static SecuritySystem createReferenceSystem(SecuritySystem securitySystem) {
        Scene walkoutScene = securitySystem.getWalkoutScene();
        // A system without a walkout scene gets scene id 0 instead of a null dereference.
        long walkoutSceneId = walkoutScene == null ? 0 : walkoutScene.getId();
        return new SecuritySystem.Builder()
                .setHomeId(securitySystem.getHomeId())
                .setModule(securitySystem.getSecurityModule())
                .setDevices(securitySystem.getDevices())
                .setSceneId(walkoutSceneId)
                .setSilent(securitySystem.isSilent())
                .setNotificationFactory(new NotificationFactory())
                .build();
    }

    public SecuritySystemFactory(NotificationFactory notificationFactory) {
        this.notificationFactory = notificationFactory;
    }

    /**
     * The module is added before the devices; the area is hidden and shares group id 240 with the
     * scene and rules.
     */
    public Area createArea(SecurityModule module, List<Entity> devices) {
        Area securityArea = new Area();
        securityArea.setName(String.format("%s Room", TAG));
        securityArea.setGroupId(240);
        securityArea.hide();
        securityArea.add(module);
        securityArea.addAll(devices);
        return securityArea;
    }

    /**
     * Only contact sensors are armed here; motion sensors and the siren are armed earlier, by rule
     * 1.
     */
    public Scene createWalkoutScene(SecurityModule module, List<Entity> devices) {
        List<ContactSensor> contactSensors = Collections.findAll(devices, ContactSensor.class);
        Scene walkoutScene = new Scene();
        walkoutScene.setName(String.format("%s Walkout Time", TAG));
        walkoutScene.setGroupId(240);
        walkoutScene.setGroupType(128);
        walkoutScene.hide();
        // The scene uses group type and version 128, which no rule number uses, since each rule's
        // group type and version match its own number.
        walkoutScene.setSmdVersion(versionOf(128));
        // The delay must stay first so that arming the contacts and setting ARMED happen only
        // after it ends; rule 5 stops this scene so that a disarm during the delay cancels the
        // pending arming.
        walkoutScene.addAction(new Delay(85));
        for (ContactSensor sensor : contactSensors) {
            walkoutScene.addAction(sensor.arm());
        }
        // Setting ARMED is the last step, so rule 4 sees the contacts already armed when ARMED
        // triggers it.
        walkoutScene.addAction(module.actions().setState(ARMED));
        return walkoutScene;
    }

    /**
     * Same as the four-argument overload with silent set to false, so rule 3 includes the siren
     * alarm.
     */
    public List<Rule> createRules(SecurityModule module, List<Entity> devices, Scene walkoutScene) {
        return createRules(module, devices, walkoutScene, false);
    }

    /**
     * Each sensor type is picked out of the mixed device list by class, and every rule builder
     * receives only the lists it needs. The result always has 21 rules, because rules 7, 8, 10 and
     * 11 are never created. Rules whose sensors are absent are still returned, but marked
     * inactive.
     */
    public List<Rule> createRules(SecurityModule module, List<Entity> devices, Scene walkoutScene, boolean silent) {
        Siren siren = Collections.find(devices, Siren.class);
        List<RemoteControl> remoteControls = Collections.findAll(devices, RemoteControl.class);
        List<ContactSensor> contactSensors = Collections.findAll(devices, ContactSensor.class);
        List<MotionSensor> motionSensors = Collections.findAll(devices, MotionSensor.class);
        Rule rule1 = createRule1(module, siren, remoteControls, motionSensors, contactSensors);
        Rule rule2 = createRule2(module, siren, walkoutScene);
        Rule rule3 = createRule3(module, siren, silent);
        Rule rule4 = createRule4(module, siren, contactSensors);
        Rule rule5 = createRule5(module, siren, walkoutScene, remoteControls, motionSensors, contactSensors);
        Rule rule6 = createRule6(module, siren, contactSensors);
        Rule rule9 = createRule9(module, siren, walkoutScene);
        Rule rule12 = createRule12(module, siren);
        // Rules 13-25 handle the sensors in groups of three
        Rule rule13 = createRule13(module, contactSensors);
        Rule rule14 = createRule14(module, contactSensors);
        Rule rule15 = createRule15(module, contactSensors);
        Rule rule16 = createRule16(module, contactSensors);
        Rule rule17 = createRule17(module, contactSensors);
        Rule rule18 = createRule18(module, contactSensors);
        Rule rule19 = createRule19(module, contactSensors);
        Rule rule20 = createRule20(module, motionSensors);
        Rule rule21 = createRule21(module, motionSensors);
        Rule rule22 = createRule22(module, motionSensors);
        Rule rule23 = createRule23(module, motionSensors);
        Rule rule24 = createRule24(module, motionSensors);
        Rule rule25 = createRule25(module, motionSensors);
        // List order follows rule numbers; callers that index into this list must allow for the
        // gaps at 7, 8, 10 and 11.
        List<Rule> rules = new ArrayList<>();
        rules.add(rule1);
        rules.add(rule2);
        rules.add(rule3);
        rules.add(rule4);
        rules.add(rule5);
        rules.add(rule6);
        rules.add(rule9);
        rules.add(rule12);
        rules.add(rule13);
        rules.add(rule14);
        rules.add(rule15);
        rules.add(rule16);
        rules.add(rule17);
        rules.add(rule18);
        rules.add(rule19);
        rules.add(rule20);
        rules.add(rule21);
        rules.add(rule22);
        rules.add(rule23);
        rules.add(rule24);
        rules.add(rule25);
        return rules;
    }

    /**
     * Arm request rule: an arm command from any remote or from the module triggers it, but only
     * while DISARMED. It moves the module to PRE_WALKOUT and then arms all motion sensors, all
     * contacts and the siren.
     */
    public Rule createRule1(SecurityModule module, Siren siren, List<RemoteControl> remoteControls, List<MotionSensor> motionSensors, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 01", TAG));
        rule.setActive(true);
        rule.setGroupId(240);
        rule.setGroupType(1);
        rule.hide();
        rule.setSmdVersion(versionOf(1));
        for (RemoteControl remoteControl : remoteControls) {
            rule.add(remoteControl.conditions().isArmed().setTrigger(true));
        }
        rule.add(module.conditions().isArmed().setTrigger(true));
        rule.add(module.conditions().isState(DISARMED));
        // The state change comes before the arming actions, so rules that need PRE_WALKOUT (2, 6,
        // 9, 12) can match once the siren reports armed.
        rule.addAction(module.actions().setState(PRE_WALKOUT));
        for (MotionSensor motionSensor : motionSensors) {
            rule.addAction(motionSensor.arm());
        }
        for (ContactSensor contactSensor : contactSensors) {
            rule.addAction(contactSensor.arm());
        }
        // The siren is armed last; rules 2 and 6 trigger on the siren's armed condition, so they
        // are evaluated after every sensor has been armed.
        rule.addAction(siren.arm());
        return rule;
    }

    /**
     * Starts the walkout once the siren is armed, the module is in PRE_WALKOUT and module index 1
     * is 0. Index 1 is cleared only by rule 19 when no contact group reports open, so an open
     * contact blocks this rule and leaves the case to rule 6.
     */
    public Rule createRule2(SecurityModule module, Siren siren, Scene scene) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 02", TAG));
        rule.setActive(true);
        rule.setGroupId(240);
        rule.setGroupType(2);
        rule.hide();
        rule.setSmdVersion(versionOf(2));
        rule.add(siren.conditions().isArmed().setTrigger(true));
        rule.add(module.conditions().isState(PRE_WALKOUT));
        rule.add(new Condition(module, 1, 0));
        rule.addAction(module.actions().setState(WALKOUT));
        // Playing the scene hands control to its delay; the scene, not this rule, later sets
        // ARMED.
        rule.addAction(scene.actions().play());
        return rule;
    }

    /**
     * Alarm rule. Any of module indices 1, 5 or 6 turning on, or the siren being tampered,
     * triggers it, but only in state ARMED. When silent is true, only the siren alarm is dropped;
     * the notification and the state change still happen.
     */
    public Rule createRule3(SecurityModule module, Siren siren, boolean silent) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 03", TAG));
        rule.setActive(true);
        rule.setGroupId(240);
        rule.setGroupType(3);
        rule.hide();
        rule.setSmdVersion(versionOf(3));
        rule.add(new Condition(module, 1, SecurityModule.VALUE_ON.longValue()).setTrigger(true));
        rule.add(new Condition(module, 5, SecurityModule.VALUE_ON.longValue()).setTrigger(true));
        rule.add(siren.conditions().isTampered().setTrigger(true));
        rule.add(new Condition(module, 6, SecurityModule.VALUE_ON.longValue()).setTrigger(true));
        rule.add(module.conditions().isState(SecurityState.ARMED));
        rule.addAction(notificationFactory.createAlarmActivated());
        rule.addAction(module.actions().setState(ALARM_ACTIVATED));
        if (!silent) {
            rule.addAction(siren.actions().activateAlarm());
        }
        return rule;
    }

    /**
     * Fires when the module enters ARMED while index 1 is still 1, meaning a contact opened during
     * the walkout. It raises the alarm directly. The siren action is added whatever the silent
     * flag is, unlike rule 3.
     */
    public Rule createRule4(SecurityModule module, Siren siren, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 04", TAG));
        // Inactive when there are no contact sensors, since index 1 is then never set to 1 by
        // rules 13 to 15.
        rule.setActive(!contactSensors.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(4);
        rule.hide();
        rule.setSmdVersion(versionOf(4));
        rule.add(module.conditions().isState(SecurityState.ARMED).setTrigger(true));
        rule.add(new Condition(module, 1, 1));
        rule.addAction(notificationFactory.createContactOpened());
        rule.addAction(module.actions().setState(ALARM_ACTIVATED));
        rule.addAction(siren.actions().activateAlarm());
        return rule;
    }

    /**
     * Disarm rule: a disarm from any remote, a disarm on the module, or the module reaching
     * UNDEFINED triggers it in any state.
     */
    public Rule createRule5(SecurityModule module, Siren siren, Scene scene, List<RemoteControl> remoteControls, List<MotionSensor> motionSensors, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 05", TAG));
        rule.setActive(true);
        rule.setGroupId(240);
        rule.setGroupType(5);
        rule.hide();
        rule.setSmdVersion(versionOf(5));
        for (RemoteControl remoteControl : remoteControls) {
            rule.add(remoteControl.conditions().isDisarmed().setTrigger(true));
        }
        rule.add(module.conditions().isDisarmed().setTrigger(true));
        rule.add(module.conditions().isState(SecurityState.UNDEFINED).setTrigger(true));
        // The scene is stopped first so that a walkout still in its delay cannot later re-arm the
        // contacts and set ARMED after this rule has disarmed them.
        rule.addAction(scene.actions().stop());
        rule.addAction(siren.disarm());
        for (MotionSensor motionSensor : motionSensors) {
            rule.addAction(motionSensor.disarm());
        }
        for (ContactSensor contactSensor : contactSensors) {
            rule.addAction(contactSensor.disarm());
        }
        // DISARMED is set last, after every device is disarmed, so rule 1 can be triggered again
        // only once disarming is done.
        rule.addAction(module.actions().setState(DISARMED));
        return rule;
    }

    /**
     * Fires in the same situation as rule 2 except that index 1 is 1, so an open contact at the
     * start of the walkout ends in ARM_ERROR and a siren error signal instead of WALKOUT.
     */
    public Rule createRule6(SecurityModule module, Siren siren, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 06", TAG));
        rule.setActive(!contactSensors.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(6);
        rule.hide();
        rule.setSmdVersion(versionOf(6));
        rule.add(siren.conditions().isArmed().setTrigger(true));
        rule.add(module.conditions().isState(PRE_WALKOUT));
        rule.add(new Condition(module, 1, 1));
        rule.addAction(notificationFactory.createContactOpened());
        rule.addAction(module.actions().setState(ARM_ERROR));
        rule.addAction(siren.actions().armError());
        return rule;
    }

    /**
     * Handles tampering during the walkout, whether on the siren or reported through module index
     * 6 by rules 23 to 25. It stops the walkout scene so ARMED is never reached.
     */
    public Rule createRule9(SecurityModule module, Siren siren, Scene scene) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 09", TAG));
        rule.setActive(true);
        rule.setGroupId(240);
        rule.setGroupType(9);
        rule.hide();
        rule.setSmdVersion(versionOf(9));
        // A condition tree is needed because the state test is an either-or, PRE_WALKOUT or
        // WALKOUT, which the flat add list cannot express, since its non-trigger conditions must
        // all hold.
        rule.setConditionTree(new ConditionTree(new And(
                new Or(
                        siren.conditions().isTampered().setTrigger(true),
                        new Condition(module, 6, 1).setTrigger(true)),
                new Or(
                        module.conditions().isState(PRE_WALKOUT),
                        module.conditions().isState(WALKOUT)))));
        rule.addAction(notificationFactory.createDeviceTampered());
        rule.addAction(scene.actions().stop());
        rule.addAction(module.actions().setState(ARM_ERROR));
        rule.addAction(siren.actions().armError());
        return rule;
    }

    /**
     * Reports a disconnected siren on entering PRE_WALKOUT and sets ARM_ERROR. It is always
     * created inactive, so it takes effect only if something else activates it.
     */
    public Rule createRule12(SecurityModule module, Siren siren) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 12", TAG));
        rule.setActive(false);
        rule.setGroupId(240);
        rule.setGroupType(12);
        rule.hide();
        rule.setSmdVersion(versionOf(12));
        rule.add(module.conditions().isState(PRE_WALKOUT).setTrigger(true));
        rule.add(siren.conditions().isDisconnected());
        rule.addAction(notificationFactory.createSirenDisconnected());
        rule.addAction(module.actions().setState(ARM_ERROR));
        return rule;
    }

    /**
     * Contact group one, sensors 0 to 2: any of them opening while the module is not DISARMED sets
     * index 1 and index 2 to 1. With seven contacts, rules 13, 14 and 15 are active, since 7 is
     * non-empty, more than 3 and more than 6, and rule 15's group holds only sensor 6.
     */
    public Rule createRule13(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 13", TAG));
        rule.setActive(!contactSensors.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(13);
        rule.hide();
        rule.setSmdVersion(versionOf(13));
        // Only the first nine contact sensors across rules 13 to 15 are watched; a tenth contact
        // sensor is in no group.
        for (ContactSensor contactSensor : Collections.subList(contactSensors, 0, 3)) {
            rule.add(contactSensor.conditions().isOpen().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        // Index 1 is the shared "some contact open" flag read by rules 2, 3, 4 and 6; index 2
        // records which group set it, so rule 19 can clear index 1 only after every group has
        // closed.
        rule.addAction(new Action(module, 1, 1L));
        rule.addAction(new Action(module, 2, 1L));
        return rule;
    }

    /**
     * Same as rule 13 for sensors 3 to 5, recording the open state in index 3; active only with
     * more than three contacts.
     */
    public Rule createRule14(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 14", TAG));
        rule.setActive(contactSensors.size() > 3);
        rule.setGroupId(240);
        rule.setGroupType(14);
        rule.hide();
        rule.setSmdVersion(versionOf(14));
        for (ContactSensor contactSensor : Collections.subList(contactSensors, 3, 6)) {
            rule.add(contactSensor.conditions().isOpen().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 1, 1L));
        rule.addAction(new Action(module, 3, 1L));
        return rule;
    }

    /**
     * Same as rule 13 for sensors 6 to 8, recording in index 4; active only with more than six
     * contacts.
     */
    public Rule createRule15(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 15", TAG));
        rule.setActive(contactSensors.size() > 6);
        rule.setGroupId(240);
        rule.setGroupType(15);
        rule.hide();
        rule.setSmdVersion(versionOf(15));
        for (ContactSensor contactSensor : Collections.subList(contactSensors, 6, 9)) {
            rule.add(contactSensor.conditions().isOpen().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 1, 1L));
        rule.addAction(new Action(module, 4, 1L));
        return rule;
    }

    /**
     * Any contact in group one closing triggers the rule. The second, non-trigger copy of each
     * closed test requires every sensor in the group to be closed, so index 2 returns to 0 only
     * when the whole group is shut.
     */
    public Rule createRule16(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 16", TAG));
        rule.setActive(!contactSensors.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(16);
        rule.hide();
        rule.setSmdVersion(versionOf(16));
        for (ContactSensor contactSensor : Collections.subList(contactSensors, 0, 3)) {
            rule.add(contactSensor.conditions().isClosed().setTrigger(true));
            rule.add(contactSensor.conditions().isClosed());
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 2, 0L));
        return rule;
    }

    /**
     * Group two counterpart of rule 16: clears index 3 once sensors 3 to 5 are all closed.
     */
    public Rule createRule17(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 17", TAG));
        rule.setActive(contactSensors.size() > 3);
        rule.setGroupId(240);
        rule.setGroupType(17);
        rule.hide();
        rule.setSmdVersion(versionOf(17));
        for (ContactSensor contactSensor : Collections.subList(contactSensors, 3, 6)) {
            rule.add(contactSensor.conditions().isClosed().setTrigger(true));
            rule.add(contactSensor.conditions().isClosed());
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 3, 0L));
        return rule;
    }

    /**
     * Group three counterpart of rule 16: clears index 4 once sensors 6 to 8 are all closed.
     */
    public Rule createRule18(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 18", TAG));
        rule.setActive(contactSensors.size() > 6);
        rule.setGroupId(240);
        rule.setGroupType(18);
        rule.hide();
        rule.setSmdVersion(versionOf(18));
        for (ContactSensor contactSensor : Collections.subList(contactSensors, 6, 9)) {
            rule.add(contactSensor.conditions().isClosed().setTrigger(true));
            rule.add(contactSensor.conditions().isClosed());
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 4, 0L));
        return rule;
    }

    /**
     * Any of indices 2, 3 or 4 dropping to 0 triggers it, and the repeated non-trigger copies
     * require all three to be 0. Only then is index 1 cleared, so with group one shut but group
     * two still open, index 1 stays 1.
     */
    public Rule createRule19(SecurityModule module, List<ContactSensor> contactSensors) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 19", TAG));
        rule.setActive(!contactSensors.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(19);
        rule.hide();
        rule.setSmdVersion(versionOf(19));
        rule.add(new Condition(module, 2, 0).setTrigger(true));
        rule.add(new Condition(module, 3, 0).setTrigger(true));
        rule.add(new Condition(module, 4, 0).setTrigger(true));
        rule.add(module.conditions().isNotState(DISARMED));
        rule.add(new Condition(module, 2, 0));
        rule.add(new Condition(module, 3, 0));
        rule.add(new Condition(module, 4, 0));
        rule.addAction(new Action(module, 1, 0L));
        return rule;
    }

    /**
     * Motion group one: motion on any of sensors 0 to 2 while not DISARMED sets index 5, which
     * triggers rule 3's alarm in ARMED. Rules 21 and 22 cover sensors 3 to 5 and 6 to 8 the same
     * way, so at most nine motion sensors are watched.
     */
    public Rule createRule20(SecurityModule module, List<MotionSensor> motionSensor) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 20", TAG));
        rule.setActive(!motionSensor.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(20);
        rule.hide();
        rule.setSmdVersion(versionOf(20));
        for (MotionSensor mSensor : Collections.subList(motionSensor, 0, 3)) {
            rule.add(mSensor.conditions().isMotionDetected().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        // No rule in this factory ever sets index 5 back to 0.
        rule.addAction(new Action(module, 5, 1L));
        return rule;
    }

    /**
     * Motion group two, sensors 3 to 5, also writing index 5; active only with more than three
     * motion sensors.
     */
    public Rule createRule21(SecurityModule module, List<MotionSensor> motionSensor) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 21", TAG));
        rule.setActive(motionSensor.size() > 3);
        rule.setGroupId(240);
        rule.setGroupType(21);
        rule.hide();
        rule.setSmdVersion(versionOf(21));
        for (MotionSensor mSensor : Collections.subList(motionSensor, 3, 6)) {
            rule.add(mSensor.conditions().isMotionDetected().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 5, 1L));
        return rule;
    }

    /**
     * Motion group three, sensors 6 to 8, also writing index 5; active only with more than six
     * motion sensors.
     */
    public Rule createRule22(SecurityModule module, List<MotionSensor> motionSensor) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 22", TAG));
        rule.setActive(motionSensor.size() > 6);
        rule.setGroupId(240);
        rule.setGroupType(22);
        rule.hide();
        rule.setSmdVersion(versionOf(22));
        for (MotionSensor mSensor : Collections.subList(motionSensor, 6, 9)) {
            rule.add(mSensor.conditions().isMotionDetected().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 5, 1L));
        return rule;
    }

    /**
     * Tamper group one: tampering on motion sensors 0 to 2 sets index 6, which rule 3 treats as an
     * alarm in ARMED and rule 9 treats as an arm error during the walkout.
     */
    public Rule createRule23(SecurityModule module, List<MotionSensor> motionSensor) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 23", TAG));
        rule.setActive(!motionSensor.isEmpty());
        rule.setGroupId(240);
        rule.setGroupType(23);
        rule.hide();
        rule.setSmdVersion(versionOf(23));
        for (MotionSensor mSensor : Collections.subList(motionSensor, 0, 3)) {
            rule.add(mSensor.conditions().isTampered().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 6, 1L));
        return rule;
    }

    /**
     * Tamper group two, sensors 3 to 5, writing index 6; active only with more than three motion
     * sensors.
     */
    public Rule createRule24(SecurityModule module, List<MotionSensor> motionSensor) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 24", TAG));
        rule.setActive(motionSensor.size() > 3);
        rule.setGroupId(240);
        rule.setGroupType(24);
        rule.hide();
        rule.setSmdVersion(versionOf(24));
        for (MotionSensor mSensor : Collections.subList(motionSensor, 3, 6)) {
            rule.add(mSensor.conditions().isTampered().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 6, 1L));
        return rule;
    }

    /**
     * Tamper group three, sensors 6 to 8, writing index 6; active only with more than six motion
     * sensors.
     */
    public Rule createRule25(SecurityModule module, List<MotionSensor> motionSensor) {
        Rule rule = new Rule();
        rule.setName(String.format("%s Rule 25", TAG));
        rule.setActive(motionSensor.size() > 6);
        rule.setGroupId(240);
        rule.setGroupType(25);
        rule.hide();
        rule.setSmdVersion(versionOf(25));
        for (MotionSensor mSensor : Collections.subList(motionSensor, 6, 9)) {
            rule.add(mSensor.conditions().isTampered().setTrigger(true));
        }
        rule.add(module.conditions().isNotState(DISARMED));
        rule.addAction(new Action(module, 6, 1L));
        return rule;
    }
}
