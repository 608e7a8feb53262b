/*
 * Builds the catalog entries used to add a device. Static factory methods are grouped in nested
 * holder classes by device family. Most of them construct a device model, give it a display name,
 * and wrap it in an Item set up through chained icon, title and description calls. Names and texts
 * come from string resources resolved during the call (through Resources.getString or
 * ApplicationContext.getInstance().getString) or from literal model codes. No class here keeps
 * state, so the factories can be called in any order and any number of times, and each call
 * returns a newly constructed object. The Redirects entries and createZigbeeLightGroup differ from
 * the rest: the first wrap no device and carry a destination constant instead, and the second
 * returns an Observable whose enabled state depends on its argument.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.ContactSensor;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.Forest5121;
import com.veltanix.smarthome.commons.models.devices._433.ForestActuator;
import com.veltanix.smarthome.commons.models.devices._433.ForestShuttle;
import com.veltanix.smarthome.commons.models.devices._433.Light;
import com.veltanix.smarthome.commons.models.devices._433.MotionSensor;
import com.veltanix.smarthome.commons.models.devices._433.RemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices._433.WallSwitch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.DoubleBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlindFactory;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.VenetianBlind;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.security.SmokeSensor;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.zigbee.FireAngelSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeCarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeRemote;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeTemperatureAndHumiditySensor;
import com.veltanix.smarthome.commons.utils.Resources;

import java.util.Locale;

/**
 * Holder with no fields or instance members. The nested static classes only group the factories,
 * so callers reach them as Items.Remotes.createAyct102() and so on. Lights.Zigbee and the
 * top-level Zigbee share a simple name but are separate classes with different methods.
 */
public class Items {
    /**
     * Entries that wrap no device model. Each builds a RedirectItem and sets a
     * RedirectItem.Destination constant in place of a device, next to the usual icon, title and
     * description.
     */
    public static class Redirects {
        /**
         * Declared to return raw Item, so a caller that needs RedirectItem members has to cast.
         * The title is a string resource id, but the description is a literal model code, so that
         * text does not change with the app language.
         */
        public static Item createSecurityTabRedirect() {
            return new RedirectItem()
                    .destination(RedirectItem.Destination.SECURITY_TAB)
                    .icon(R.drawable.tab_security_unselected)
                    .title(R.string.security_system)
                    .description("ALSET-2000");
        }

        /**
         * Same shape as createSecurityTabRedirect; only the destination constant, icon, title
         * resource and literal code differ. Another redirect follows the same four chained calls
         * with another Destination constant.
         */
        public static Item createCameraTabRedirect() {
            return new RedirectItem()
                    .destination(RedirectItem.Destination.CAMERA_TAB)
                    .icon(R.drawable.tab_camera_unselected)
                    .title(R.string.camera)
                    .description("IPCAM-2000");
        }
    }
    /**
     * Blind and shade controllers. Unlike most groups, these factories declare a typed Item<T>, so
     * callers receive the concrete model type, such as Item<VenetianBlind>, without casting.
     */
    public static class Actuators {
        /**
         * The device name and the item title are both the literal model code, so this entry shows
         * the same text whatever the app language. Only the description describes the product.
         */
        public static Item<Actuator> createAsun650() {
            Actuator actuator = new Actuator();
            actuator.setName("ASUN-650");
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title("ASUN-650")
                    .description("Controller for sun shades");
        }

        /**
         * Mirrors createAsun650 except for the ActuatorWithSlider class and the code string. The
         * icon and description are identical, so in a list the two entries differ only by title.
         */
        public static Item<ActuatorWithSlider> createAsun660() {
            ActuatorWithSlider actuator = new ActuatorWithSlider();
            actuator.setName("ASUN-660");
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title("ASUN-660")
                    .description("Controller for sun shades");
        }

        /**
         * The variable and return type are ForestActuator while the instance is a ForestShuttle,
         * so callers see only the base type. One resource backs both texts: it is resolved here
         * for the device name and its id is passed to title. No description is set.
         */
        public static Item<ForestActuator> createForestShuttle() {
            ForestActuator actuator = new ForestShuttle();
            actuator.setName(Resources.getString(R.string.forest_shuttle));
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title(R.string.forest_shuttle);
        }

        /**
         * Same pattern as createForestShuttle with a Forest5121 instance. The two Forest entries
         * differ only in the concrete subclass and the string resource.
         */
        public static Item<ForestActuator> createForest5121() {
            ForestActuator actuator = new Forest5121();
            actuator.setName(Resources.getString(R.string.forest_5121));
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title(R.string.forest_5121);
        }

        /**
         * One resource feeds two places. It is resolved immediately for the device name, and its
         * raw id goes to title, so changing the resource text changes both.
         */
        public static Item<BrelActuator> createBrelActuator() {
            BrelActuator actuator = new BrelActuator();
            actuator.setName(Resources.getString(R.string.wireless_blinds));
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title(R.string.wireless_blinds);
        }

        /**
         * Same shape as createBrelActuator with a SomfyActuator. No description is set, so the
         * item carries only an icon and a title.
         */
        public static Item<SomfyActuator> createSomfyActuator() {
            SomfyActuator actuator = new SomfyActuator();
            actuator.setName(Resources.getString(R.string.blinds_rolling_shutters));
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title(R.string.blinds_rolling_shutters);
        }

        /**
         * coulisseName is a string resource id, not text. It is resolved once for the device name
         * and passed unchanged to title. Passing R.string.wireless_blinds, for example, gives the
         * blind the resolved text of that resource as its name and hands title the same id. The
         * four coulisse factories differ only in the MotionBlindFactory method they call and in
         * their declared type.
         */
        public static Item<MotionBlind> createLiftOnlyCoulisse(int coulisseName) {
            // The model comes from MotionBlindFactory rather than a constructor, so how it is
            // built is decided there; this method only names it and wraps it.
            MotionBlind coulisse = MotionBlindFactory.createLiftOnly();
            coulisse.setName(Resources.getString(coulisseName));
            return new Item<>(coulisse)
                    .icon(R.drawable.icon_actuator)
                    .title(coulisseName);
        }

        /**
         * Returns Item<VenetianBlind>, the type produced by createTiltAndLift.
         * createTiltOnlyCoulisse returns the same type, so callers cannot tell the two variants
         * apart from the declared type.
         */
        public static Item<VenetianBlind> createTiltAndLiftCoulisse(int coulisseName) {
            VenetianBlind coulisse = MotionBlindFactory.createTiltAndLift();
            coulisse.setName(Resources.getString(coulisseName));
            return new Item<>(coulisse)
                    .icon(R.drawable.icon_actuator)
                    .title(coulisseName);
        }

        /**
         * Differs from createTiltAndLiftCoulisse only in calling createTiltOnly. The name and
         * title come from the resource id the caller passes.
         */
        public static Item<VenetianBlind> createTiltOnlyCoulisse(int coulisseName) {
            VenetianBlind coulisse = MotionBlindFactory.createTiltOnly();
            coulisse.setName(Resources.getString(coulisseName));
            return new Item<>(coulisse)
                    .icon(R.drawable.icon_actuator)
                    .title(coulisseName);
        }

        /**
         * Builds a DoubleBlind through createTopDownBottomUp. Like the other coulisse factories,
         * it relies on the caller passing a resource id that both Resources.getString and title
         * accept.
         */
        public static Item<DoubleBlind> createTopDownBottomUpCoulisse(int coulisseName) {
            DoubleBlind coulisse = MotionBlindFactory.createTopDownBottomUp();
            coulisse.setName(Resources.getString(coulisseName));
            return new Item<>(coulisse)
                    .icon(R.drawable.icon_actuator)
                    .title(coulisseName);
        }
    }

    /**
     * Chime receiver and two doorbell models. These factories return raw Item, so callers get no
     * compile-time device type.
     */
    public static class Doorbells {
        /**
         * Name and title both come from R.string.chime: the name as resolved text, the title as
         * the id. No description is set.
         */
        public static Item createChime() {
            Chime chime = new Chime();
            chime.setName(Resources.getString(R.string.chime));
            return new Item<>(chime)
                    .icon(R.drawable.icon_chime)
                    .title(R.string.chime);
        }

        /**
         * The DeviceType passed to the Doorbell constructor is the model difference from
         * createDoorbellTransmitter, which uses the same class. The device name is resolved from a
         * resource, while the title and description are literals, so only the stored name follows
         * the app language.
         */
        public static Item createDoorbellKnob() {
            Doorbell doorbell = new Doorbell(DeviceType.DOORBELL_ACDB_7000A);
            doorbell.setName(Resources.getString(R.string.doorbell_push_button));
            return new Item<>(doorbell)
                    .icon(R.drawable.icon_doorbell)
                    .title("Doorbell push button")
                    .description("ACDB-7000A");
        }

        /**
         * Same class as createDoorbellKnob with DOORBELL_ACDB_7000B. The name resource, title and
         * code text are the other changes.
         */
        public static Item createDoorbellTransmitter() {
            Doorbell doorbell = new Doorbell(DeviceType.DOORBELL_ACDB_7000B);
            doorbell.setName(Resources.getString(R.string.doorbell_transmitter));
            return new Item<>(doorbell)
                    .icon(R.drawable.icon_doorbell)
                    .title("Doorbell transmitter")
                    .description("ACDB-7000B");
        }
    }
    /**
     * Wall-mounted and built-in transmitters, all modelled as the _433 WallSwitch, with the
     * DeviceType argument choosing the variant.
     */
    public static class Switches {
        /**
         * WALL_CONTROL_1_CHANNEL goes with the single-button entry. The title lists two model
         * codes in one string, so both models share this one entry, device type and name.
         */
        public static Item createAwst8800() {
            WallSwitch ws = new WallSwitch(DeviceType.WALL_CONTROL_1_CHANNEL);
            ws.setName(Resources.getString(R.string.single_wall_switch));
            return new Item<>(ws)
                    .icon(R.drawable.icon_wall_switch)
                    .title("AWST-8800/9000")
                    .description("Wall switch with a single button");
        }

        /**
         * Double-button counterpart of createAwst8800, using WALL_CONTROL_2_CHANNEL and the double
         * wall switch name resource.
         */
        public static Item createAwst8802() {
            WallSwitch wallSwitch = new WallSwitch(DeviceType.WALL_CONTROL_2_CHANNEL);
            wallSwitch.setName(Resources.getString(R.string.double_wall_switch));
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch)
                    .title("AWST-8802/9000")
                    .description("Wall switch with a double button");
        }

        /**
         * createAwmt230 and createAwmt003 both use DeviceType.AWMT with the same icon and
         * description. Only the name resource and the title code differ, so nothing in the device
         * model separates them.
         */
        public static Item createAwmt230() {
            WallSwitch wallSwitch = new WallSwitch(DeviceType.AWMT);
            wallSwitch.setName(Resources.getString(R.string.awmt_230));
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch)
                    .title("AWMT-230")
                    .description("Built-in wall switch with 2 channels");
        }

        /**
         * Identical to createAwmt230 apart from the awmt_003 name resource and the title.
         */
        public static Item createAwmt003() {
            WallSwitch wallSwitch = new WallSwitch(DeviceType.AWMT);
            wallSwitch.setName(Resources.getString(R.string.awmt_003));
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch)
                    .title("AWMT-003")
                    .description("Built-in wall switch with 2 channels");
        }

        /**
         * The action button is a WallSwitch built with ARC_ACTION_BUTTON and gets its own icon
         * instead of the wall switch icon used by the other entries in this group.
         */
        public static Item createAcst9900() {
            WallSwitch wallSwitch = new WallSwitch(DeviceType.ARC_ACTION_BUTTON);
            wallSwitch.setName(Resources.getString(R.string.acst_9900));
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_action_button)
                    .title("ACST-9900")
                    .description("Action button");
        }
    }

    /**
     * Remote controls. Most build the _433 RemoteControl with a DeviceType constant.
     * createAlkct2000 builds the security RemoteControl instead, and createZigbeeRemote builds a
     * ZigbeeRemote.
     */
    public static class Remotes {
        /**
         * REMOTE_CONTROL_16_CHANNEL is also used by createAtmt502, so these two entries build
         * devices of the same type that differ only in name, title and description.
         */
        public static Item createAyct102() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_16_CHANNEL);
            remote.setName(Resources.getString(R.string.ayct_102));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("AYCT-102")
                    .description("Remote control with 16 channels");
        }

        /**
         * createAyct202 and createAyct303 use separate DeviceType constants but identical icon and
         * description, which leaves the title as the visible difference.
         */
        public static Item createAyct202() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_AYCT_202);
            remote.setName(Resources.getString(R.string.ayct_202));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("AYCT-202")
                    .description("Remote control with 4 channels and dim function");
        }

        /**
         * The same literal description as createAyct202 is repeated here, so a change to that
         * wording has to be made in both places.
         */
        public static Item createAyct303() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_AYCT_303);
            remote.setName(Resources.getString(R.string.ayct_303));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("AYCT-303")
                    .description("Remote control with 4 channels and dim function");
        }

        /**
         * createAkct510 and createAcct510 share icon and description text but build different
         * device types: REMOTE_CONTROL_1_CHANNEL and ARC_KEYCHAIN_REMOTE.
         */
        public static Item createAkct510() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_1_CHANNEL);
            remote.setName(Resources.getString(R.string.akct_510));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("AKCT-510")
                    .description("Keychain remote control");
        }

        /**
         * Only ARC_KEYCHAIN_REMOTE, the name resource and the title separate this entry from
         * createAkct510.
         */
        public static Item createAcct510() {
            RemoteControl remote = new RemoteControl(DeviceType.ARC_KEYCHAIN_REMOTE);
            remote.setName(Resources.getString(R.string.acct_510));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("ACCT-510")
                    .description("Keychain remote control");
        }

        /**
         * REMOTE_CONTROL_2_CHANNEL sets the device type. The title and description are fixed
         * literals, and only the device name comes from a resource.
         */
        public static Item createApa2() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_2_CHANNEL);
            remote.setName(Resources.getString(R.string.apa2_2300r));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("APA2-2300R")
                    .description("Remote control with 2 channels");
        }

        /**
         * Uses REMOTE_CONTROL_3_CHANNEL, the same constant Legacy.createApc3 uses for a different
         * model code.
         */
        public static Item createApa3() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_3_CHANNEL);
            remote.setName(Resources.getString(R.string.apa3_1500r));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("APA3-1500R")
                    .description("Remote control with 4 channels");
        }

        /**
         * Reuses REMOTE_CONTROL_16_CHANNEL, so its device has the same type as the one from
         * createAyct102; only the texts differ.
         */
        public static Item createAtmt502() {
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_16_CHANNEL);
            remote.setName(Resources.getString(R.string.atmt_502));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title("ATMT-502")
                    .description("Remote control with timer function");
        }

        /**
         * Both title and description are resource ids here, whereas the neighbouring remotes use
         * literal title and description strings. The name resource is the one
         * Legacy.createAlkct2000 also uses.
         */
        public static Item createAlkct2000() {
            // The fully qualified name is needed because the simple name RemoteControl is imported
            // from the _433 package; writing it alone would build that class instead of the
            // security one.
            com.veltanix.smarthome.commons.models.devices.security.RemoteControl remote =
                    new com.veltanix.smarthome.commons.models.devices.security.RemoteControl();
            remote.setName(Resources.getString(R.string.alkct_2000_remote_control));
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_alkct_2000)
                    .title(R.string.alkct_2000)
                    .description(R.string.remote_control);
        }

        /**
         * Name, title and description are all literals, so nothing in this entry follows the app
         * language. The icon is the Zigbee logo rather than the remote icon used elsewhere in the
         * group.
         */
        public static Item createZigbeeRemote() {
            ZigbeeRemote zigbeeRemote = new ZigbeeRemote();
            zigbeeRemote.setName("Zigbee remote");
            return new Item<>(zigbeeRemote)
                    .icon(R.drawable.logo_zigbee)
                    .title("ZYCT-202")
                    .description("Zigbee remote control");
        }
    }

    /**
     * Sensors from several packages: the _433 ContactSensor, MotionSensor and DuskSensor, the
     * security ContactSensor and SmokeSensor, and ZigbeeSensor.
     */
    public static class Sensors {
        /**
         * CONTACT_SENSOR here versus CONTACT_SENSOR_2 in createAcst606 is the only model
         * difference between these two entries. All of their texts are literals.
         */
        public static Item createAmst606() {
            ContactSensor contactSensor = new ContactSensor(DeviceType.CONTACT_SENSOR);
            contactSensor.setName("AMST-606");
            return new Item<>(contactSensor)
                    .icon(R.drawable.icon_contact_sensor)
                    .title("AMST-606")
                    .description("1-way contact sensor");
        }

        /**
         * Title, name and description repeat createAmst606's pattern with its own code; the
         * description text is the same literal.
         */
        public static Item createAcst606() {
            ContactSensor contactSensor = new ContactSensor(DeviceType.CONTACT_SENSOR_2);
            contactSensor.setName("ACST-606");
            return new Item<>(contactSensor)
                    .icon(R.drawable.icon_contact_sensor)
                    .title("ACST-606")
                    .description("1-way contact sensor");
        }

        /**
         * Builds the security ContactSensor through its fully qualified name, because the simple
         * ContactSensor import refers to the _433 class. The security contact sensor icon sets it
         * apart from the _433 entries.
         */
        public static Item createAlmst2000() {
            com.veltanix.smarthome.commons.models.devices.security.ContactSensor contactSensor =
                    new com.veltanix.smarthome.commons.models.devices.security.ContactSensor();
            contactSensor.setName("ALMST-2000");
            return new Item<>(contactSensor)
                    .icon(R.drawable.icon_security_contactsensor)
                    .title("ALMST-2000")
                    .description("2-way contact sensor");
        }

        /**
         * Uses the same security ContactSensor class as createAlmst2000, with the plain contact
         * sensor icon and literal texts. The class, not the name, decides which model is built.
         */
        public static Item createZigbeeContactSensor() {
            com.veltanix.smarthome.commons.models.devices.security.ContactSensor contactSensor =
                    new com.veltanix.smarthome.commons.models.devices.security.ContactSensor();
            contactSensor.setName("Zigbee contact sensor");
            return new Item<>(contactSensor)
                    .icon(R.drawable.icon_contact_sensor)
                    .title("Zigbee contact sensor")
                    .description("2-way Zigbee contact sensor");
        }

        /**
         * createAwst6000, createApir2150, createAlmdt2000 and createZigbeeMotionSensor each
         * construct the same no-argument MotionSensor. Name, title, description and icon are the
         * only differences between them.
         */
        public static Item createAwst6000() {
            MotionSensor motionSensor = new MotionSensor();
            motionSensor.setName("AWST-6000");
            return new Item<>(motionSensor)
                    .icon(R.drawable.icon_motion_sensor)
                    .title("AWST-6000")
                    .description("1-way motion sensor");
        }

        public static Item createApir2150() {
            MotionSensor motionSensor = new MotionSensor();
            motionSensor.setName("APIR-2150");
            return new Item<>(motionSensor)
                    .icon(R.drawable.icon_motion_sensor)
                    .title("APIR-2150")
                    .description("1-way motion sensor");
        }

        /**
         * Uses the security motion sensor icon and a two-way description, but the device object is
         * the same _433 MotionSensor as in the one-way entries above.
         */
        public static Item createAlmdt2000() {
            MotionSensor motionSensor = new MotionSensor();
            motionSensor.setName("ALMDT-2000");
            return new Item<>(motionSensor)
                    .icon(R.drawable.icon_security_motionsensor)
                    .title("ALMDT-2000")
                    .description("2-way motion sensor");
        }

        /**
         * Shares the security motion sensor icon with createAlmdt2000 and the same MotionSensor
         * class; the texts are literals.
         */
        public static Item createZigbeeMotionSensor() {
            MotionSensor motionSensor = new MotionSensor();
            motionSensor.setName("Zigbee motion sensor");
            return new Item<>(motionSensor)
                    .icon(R.drawable.icon_security_motionsensor)
                    .title("Zigbee motion sensor")
                    .description("2-way Zigbee motion sensor");
        }

        /**
         * The only factory in Sensors that resolves text through ApplicationContext.getInstance()
         * rather than Resources.getString.
         */
        public static Item createAbst604() {
            DuskSensor sensor = new DuskSensor();
            // The same resource is resolved twice, once for the name and again for the title. Both
            // calls ask for the same id, so the two texts match, while the description stays a
            // literal code.
            sensor.setName(ApplicationContext.getInstance().getString(R.string.dusk_dawn_sensor));
            return new Item<>(sensor)
                    .icon(R.drawable.icon_dusk_sensor)
                    .title(ApplicationContext.getInstance().getString(R.string.dusk_dawn_sensor))
                    .description("ABST-604");
        }

        /**
         * ZigbeeSensor with a literal name and title. The same class backs Zigbee.createSensor and
         * several Zigbee.Trust sensors, where the names come from resources.
         */
        public static Item createMultiPurposeSensor() {
            ZigbeeSensor zigbeeSensor = new ZigbeeSensor();
            zigbeeSensor.setName("Multi purpose sensor");
            return new Item<>(zigbeeSensor)
                    .icon(R.drawable.icon_contact_sensor)
                    .title("Multi purpose sensor")
                    .description("Zigbee multi purpose sensor");
        }

        /**
         * Builds the security SmokeSensor. It uses the generic unknown icon and sets no
         * description.
         */
        public static Item createSmokeSensor() {
            // Resolved once into a local and reused for both the device name and the title, so the
            // two always carry identical text.
            String name = Resources.getString(R.string.smoke_sensor);
            SmokeSensor smokeSensor = new SmokeSensor();
            smokeSensor.setName(name);
            return new Item<>(smokeSensor)
                    .icon(R.drawable.icon_unknown)
                    .title(name);
        }
    }

    /**
     * Plug-in switches and _433 LED bulbs, plus the nested Zigbee class for Zigbee lights.
     */
    public static class Lights {
        /**
         * Switch is the _433 class. The name and title are the same literal and no description is
         * set.
         */
        public static Item createSocketSwitch() {
            Switch lightSwitch = new Switch();
            lightSwitch.setName("On/off switch");
            return new Item<>(lightSwitch)
                    .icon(R.drawable.icon_switch)
                    .title("On/off switch");
        }

        /**
         * Builds a _433 Dimmer. The same class backs the four ALED bulb entries below, which
         * differ from this one only in texts and icon.
         */
        public static Item createSocketDimmer() {
            Dimmer lightSwitch = new Dimmer();
            lightSwitch.setName("Dimmer switch");
            return new Item<>(lightSwitch)
                    .icon(R.drawable.icon_dimmer)
                    .title("Dimmer switch");
        }

        /**
         * The four ALED factories construct identical Dimmer objects. The model code set as the
         * name is the only per-model data stored on the device itself.
         */
        public static Item createAled2709() {
            Dimmer bulb = new Dimmer();
            bulb.setName("ALED-2709");
            return new Item<>(bulb)
                    .icon(R.drawable.icon_bulb)
                    .title("ALED-2709")
                    .description("Wireless and dimmable LED bulb");
        }

        /**
         * Same as createAled2709 apart from the code string and the flame wording in the
         * description.
         */
        public static Item createAled2009() {
            Dimmer bulb = new Dimmer();
            bulb.setName("ALED-2009");
            return new Item<>(bulb)
                    .icon(R.drawable.icon_bulb)
                    .title("ALED-2009")
                    .description("Flame, wireless and dimmable LED bulb");
        }

        public static Item createAledG2706() {
            Dimmer bulb = new Dimmer();
            bulb.setName("ALED-G2706");
            return new Item<>(bulb)
                    .icon(R.drawable.icon_bulb)
                    .title("ALED-G2706")
                    .description("Wireless and dimmable LED spot");
        }

        public static Item createAledMR2705() {
            Dimmer bulb = new Dimmer();
            bulb.setName("ALED-MR2705");
            return new Item<>(bulb)
                    .icon(R.drawable.icon_bulb)
                    .title("ALED-MR2705")
                    .description("Wireless and dimmable LED spot");
        }

        /**
         * Zigbee lights in two forms. The methods directly in this class use ZigbeeLight's
         * no-argument constructor and set only a name. The nested Specific class passes a
         * DeviceType to the constructor.
         */
        public static class Zigbee {
            /**
             * The title "Generic Zigbee light" differs from the stored device name "Zigbee light".
             * No description is set.
             */
            public static Item createGenericLight() {
                ZigbeeLight light = new ZigbeeLight();
                light.setName("Zigbee light");
                return new Item<>(light)
                        .icon(R.drawable.icon_bulb)
                        .title("Generic Zigbee light");
            }
            /**
             * Same name and title as Specific.createColorLight; this one calls the no-argument
             * ZigbeeLight constructor instead of passing a type.
             */
            public static Item createColorLight() {
                ZigbeeLight light = new ZigbeeLight();
                light.setName("Color light");
                return new Item<>(light)
                        .icon(R.drawable.icon_bulb)
                        .title("Color light");
            }

            /**
             * Same texts as Specific.createWarmColdLight without the ZIGBEE_TUNABLE argument.
             */
            public static Item createWarmColdLight() {
                ZigbeeLight light = new ZigbeeLight();
                light.setName("Warm/cold light");
                return new Item<>(light)
                        .icon(R.drawable.icon_bulb)
                        .title("Warm/cold light");
            }

            /**
             * createDimmableLight and createOnOffLight in this class are the only light entries
             * given the literal "Specify model" description; their Specific counterparts set none.
             */
            public static Item createDimmableLight() {
                ZigbeeLight light = new ZigbeeLight();
                light.setName("Dimmer");
                return new Item<>(light)
                        .icon(R.drawable.icon_bulb)
                        .title("Dimmer")
                        .description("Specify model, so it's not confused with ALED bulbs");
            }

            /**
             * Same texts as Specific.createOnOffLight plus the literal description, built with the
             * no-argument constructor.
             */
            public static Item createOnOffLight() {
                ZigbeeLight light = new ZigbeeLight();
                light.setName("On/off light");
                return new Item<>(light)
                        .icon(R.drawable.icon_bulb)
                        .title("On/off light")
                        .description("Specify model, so it's not confused with ALED bulbs");
            }

            /**
             * Counterparts of the Lights.Zigbee methods with the same names and texts. Each passes
             * a DeviceType to the constructor: ZIGBEE_RGB, ZIGBEE_TUNABLE, ZIGBEE_DIMMER or
             * ZIGBEE_SWITCH.
             */
            public static class Specific {
                /**
                 * Identical to the outer createColorLight except for the ZIGBEE_RGB constructor
                 * argument.
                 */
                public static Item createColorLight() {
                    ZigbeeLight light = new ZigbeeLight(DeviceType.ZIGBEE_RGB);
                    light.setName("Color light");
                    return new Item<>(light)
                            .icon(R.drawable.icon_bulb)
                            .title("Color light");
                }

                /**
                 * Differs from the outer createWarmColdLight only by passing ZIGBEE_TUNABLE.
                 */
                public static Item createWarmColdLight() {
                    ZigbeeLight light = new ZigbeeLight(DeviceType.ZIGBEE_TUNABLE);
                    light.setName("Warm/cold light");
                    return new Item<>(light)
                            .icon(R.drawable.icon_bulb)
                            .title("Warm/cold light");
                }

                /**
                 * Passes ZIGBEE_DIMMER and, unlike the outer createDimmableLight, sets no
                 * description.
                 */
                public static Item createDimmableLight() {
                    ZigbeeLight light = new ZigbeeLight(DeviceType.ZIGBEE_DIMMER);
                    light.setName("Dimmer");
                    return new Item<>(light)
                            .icon(R.drawable.icon_bulb)
                            .title("Dimmer");
                }

                /**
                 * Passes ZIGBEE_SWITCH and sets no description, unlike the outer createOnOffLight.
                 */
                public static Item createOnOffLight() {
                    ZigbeeLight light = new ZigbeeLight(DeviceType.ZIGBEE_SWITCH);
                    light.setName("On/off light");
                    return new Item<>(light)
                            .icon(R.drawable.icon_bulb)
                            .title("On/off light");
                }
            }
        }
    }

    /**
     * Top-level Zigbee group, separate from Lights.Zigbee. Each device factory here resolves its
     * name through ApplicationContext.getInstance().getString into a local and reuses it for the
     * device name and the title, so the two always match within one call.
     */
    public static class Zigbee {
        /**
         * Uses the generic unknown icon and a developer-only description resource. Title gets a
         * String and description an int id, both accepted by Item's chained setters.
         */
        public static Item createSensor() {
            // The zigbee_sensor resource is also used by Trust.createSensor, which builds the same
            // class with a different icon and no description.
            String name = ApplicationContext.getInstance().getString(R.string.zigbee_sensor);
            ZigbeeSensor zigbeeSensor = new ZigbeeSensor();
            zigbeeSensor.setName(name);
            return new Item<>(zigbeeSensor)
                    .icon(R.drawable.icon_unknown)
                    .title(name)
                    .description(R.string.developer_only);
        }

        /**
         * The resolved name comes from a resource specific to the light kind, and the matching
         * DeviceType is passed to the constructor.
         */
        public static Item createColorLight() {
            String name = ApplicationContext.getInstance().getString(R.string.zigbee_light_rgb_color);
            ZigbeeLight zigbeeLight = new ZigbeeLight(DeviceType.ZIGBEE_RGB);
            zigbeeLight.setName(name);
            return new Item<>(zigbeeLight)
                    .icon(R.drawable.icon_bulb)
                    .title(name);
        }

        /**
         * Pairs the warm/cold name resource with ZIGBEE_TUNABLE; the icon and wrapping match
         * createColorLight.
         */
        public static Item createWarmColdLight() {
            String name = ApplicationContext.getInstance().getString(R.string.zigbee_light_warm_cold);
            ZigbeeLight zigbeeLight = new ZigbeeLight(DeviceType.ZIGBEE_TUNABLE);
            zigbeeLight.setName(name);
            return new Item<>(zigbeeLight)
                    .icon(R.drawable.icon_bulb)
                    .title(name);
        }

        /**
         * Pairs the dimmable name resource with ZIGBEE_DIMMER.
         */
        public static Item createDimmableLight() {
            String name = ApplicationContext.getInstance().getString(R.string.zigbee_light_dimmable);
            ZigbeeLight zigbeeLight = new ZigbeeLight(DeviceType.ZIGBEE_DIMMER);
            zigbeeLight.setName(name);
            return new Item<>(zigbeeLight)
                    .icon(R.drawable.icon_bulb)
                    .title(name);
        }

        /**
         * Pairs the on/off name resource with ZIGBEE_SWITCH.
         */
        public static Item createOnOffLight() {
            String name = ApplicationContext.getInstance().getString(R.string.zigbee_light_on_off);
            ZigbeeLight zigbeeLight = new ZigbeeLight(DeviceType.ZIGBEE_SWITCH);
            zigbeeLight.setName(name);
            return new Item<>(zigbeeLight)
                    .icon(R.drawable.icon_bulb)
                    .title(name);
        }

        /**
         * Calls the no-argument ZigbeeLight constructor, like Trust.createZigbeeLight, but does
         * not preset any state.
         */
        public static Item createZigbeeGenericBulb() {
            String name = ApplicationContext.getInstance().getString(R.string.zigbee_light_automatic);
            ZigbeeLight zigbeeLight = new ZigbeeLight();
            zigbeeLight.setName(name);
            return new Item<>(zigbeeLight)
                    .icon(R.drawable.icon_bulb)
                    .title(name);
        }

        /**
         * Returns an Observable rather than an Item, built as a ZigbeeGroup with chained
         * description and disable calls. With maximumReached true, the entry gets the
         * maximum-reached text and disable(true). With false, description receives null and
         * disable(false) is called, so the entry has no description. The caller decides the flag;
         * this method does not count anything itself.
         */
        public static Observable createZigbeeLightGroup(boolean maximumReached) {
            // When the limit is not reached the ternary gives null, not an empty string, so
            // ZigbeeGroup.description has to accept null.
            String description = maximumReached ? Resources.getString(R.string.maximum_reached) : null;
            return new ZigbeeGroup()
                    .description(description)
                    .disable(maximumReached);
        }

        /**
         * The three FireAngel factories construct the same FireAngelSensor class and share one
         * icon. The resolved name string is all that separates a smoke, heat or carbon monoxide
         * detector in the built device.
         */
        public static Item createFireAngelSmokeDetector() {
            String name = ApplicationContext.getInstance().getString(R.string.fireangel_smoke_detector);
            FireAngelSensor sensor = new FireAngelSensor();
            sensor.setName(name);
            return new Item<>(sensor)
                    .icon(R.drawable.icon_fire_angel_sensor)
                    .title(name);
        }

        /**
         * Same as createFireAngelSmokeDetector with the heat detector name resource.
         */
        public static Item createFireAngelHeatDetector() {
            String name = ApplicationContext.getInstance().getString(R.string.fireangel_heat_detector);
            FireAngelSensor sensor = new FireAngelSensor();
            sensor.setName(name);
            return new Item<>(sensor)
                    .icon(R.drawable.icon_fire_angel_sensor)
                    .title(name);
        }

        /**
         * Same as the other FireAngel factories with the carbon monoxide name resource.
         */
        public static Item createFireAngelCarbonMonoxideDetector() {
            String name = ApplicationContext.getInstance().getString(R.string.fireangel_carbon_monoxide_detector);
            FireAngelSensor sensor = new FireAngelSensor();
            sensor.setName(name);
            return new Item<>(sensor)
                    .icon(R.drawable.icon_fire_angel_sensor)
                    .title(name);
        }

        /**
         * More Zigbee entries with names from resources and no descriptions. Several sensors here
         * have dedicated classes for leakage, smoke, temperature and humidity, and carbon
         * monoxide.
         */
        public static class Trust {
            /**
             * The setState calls run after setName and before wrapping, so the preset values are
             * stored in the device the item carries. No other light factory shown here presets
             * state.
             */
            public static Item createZigbeeLight() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_light);
                ZigbeeLight zigbeeLight = new ZigbeeLight();
                zigbeeLight.setName(name);
                // Start switched on at full brightness
                zigbeeLight.setState(3, ZigbeeLight.VALUE_ON);
                // The value is a bare literal, unlike the named ZigbeeLight.VALUE_ON on the line
                // above, so changing the preset means editing this number directly.
                zigbeeLight.setState(4, 254);
                return new Item<>(zigbeeLight)
                        .icon(R.drawable.icon_bulb)
                        .title(name);
            }

            /**
             * createSensor, createContactSensor and createMotionSensor in this class each build a
             * no-argument ZigbeeSensor; only the name resource and the icon differ between them.
             */
            public static Item createSensor() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_sensor);
                ZigbeeSensor zigbeeSensor = new ZigbeeSensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_motion_sensor)
                        .title(name);
            }

            /**
             * Same ZigbeeSensor class as createSensor, with the contact sensor name resource and
             * icon.
             */
            public static Item createContactSensor() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_contact_sensor);
                ZigbeeSensor zigbeeSensor = new ZigbeeSensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_contact_sensor)
                        .title(name);
            }

            /**
             * Shares the motion sensor icon with createSensor in this class; only the name
             * resource differs.
             */
            public static Item createMotionSensor() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_motion_sensor);
                ZigbeeSensor zigbeeSensor = new ZigbeeSensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_motion_sensor)
                        .title(name);
            }

            /**
             * Uses ZigbeeLeakageSensor, so the sensor kind is carried by the device class rather
             * than only by the name.
             */
            public static Item createWaterLeakageDetector() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_water_leakage_detector);
                ZigbeeLeakageSensor zigbeeSensor = new ZigbeeLeakageSensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_leakage_sensor)
                        .title(name);
            }

            /**
             * Builds ZigbeeSmokeSensor, a separate class from the security SmokeSensor used by
             * Sensors.createSmokeSensor.
             */
            public static Item createSmokeDetector() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_smoke_detector);
                ZigbeeSmokeSensor zigbeeSensor = new ZigbeeSmokeSensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_smoke_sensor)
                        .title(name);
            }

            /**
             * Builds ZigbeeTemperatureAndHumiditySensor with its own icon.
             */
            public static Item createTemperatureAndHumiditySensor() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_temperature_and_humidity_sensor);
                ZigbeeTemperatureAndHumiditySensor zigbeeSensor = new ZigbeeTemperatureAndHumiditySensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_temperature_humidity_sensor)
                        .title(name);
            }

            /**
             * Builds ZigbeeCarbonMonoxideSensor; Zigbee.createFireAngelCarbonMonoxideDetector
             * covers the same kind of detector with FireAngelSensor instead.
             */
            public static Item createCarbonMonoxideDetector() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_carbon_monoxide_sensor);
                ZigbeeCarbonMonoxideSensor zigbeeSensor = new ZigbeeCarbonMonoxideSensor();
                zigbeeSensor.setName(name);
                return new Item<>(zigbeeSensor)
                        .icon(R.drawable.icon_carbon_monoxide_sensor)
                        .title(name);
            }

            /**
             * Builds the same ZigbeeRemote class as Remotes.createZigbeeRemote, but with a name
             * from resources and the standard remote icon instead of a literal name and the Zigbee
             * logo.
             */
            public static Item createRemote() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_remote_control);
                ZigbeeRemote zigbeeRemote = new ZigbeeRemote();
                zigbeeRemote.setName(name);
                return new Item<>(zigbeeRemote)
                        .icon(R.drawable.icon_remote_control)
                        .title(name);
            }

            /**
             * ZigbeeSocket with its own icon. The built-in switch and dimmer below follow the same
             * pattern with their own classes and icons.
             */
            public static Item createZigbeeSocket() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_on_off_socket_switch);
                ZigbeeSocket zigbeeSocket = new ZigbeeSocket();
                zigbeeSocket.setName(name);
                return new Item<>(zigbeeSocket)
                        .icon(R.drawable.icon_zigbee_socket)
                        .title(name);
            }

            /**
             * ZigbeeBuiltInSwitch named from its resource. Title and name come from the same
             * resolved string.
             */
            public static Item createBuiltInSwitch() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_built_in_switch);
                ZigbeeBuiltInSwitch zigbeeBuiltInSwitch = new ZigbeeBuiltInSwitch();
                zigbeeBuiltInSwitch.setName(name);
                return new Item<>(zigbeeBuiltInSwitch)
                        .icon(R.drawable.icon_zigbee_builtin_switch)
                        .title(name);
            }

            /**
             * ZigbeeBuiltInDimmer named from its resource. Title and name come from the same
             * resolved string.
             */
            public static Item createBuiltInDimmer() {
                String name = ApplicationContext.getInstance().getString(R.string.zigbee_built_in_dimmer);
                ZigbeeBuiltInDimmer zigbeeBuiltInDimmer = new ZigbeeBuiltInDimmer();
                zigbeeBuiltInDimmer.setName(name);
                return new Item<>(zigbeeBuiltInDimmer)
                        .icon(R.drawable.icon_zigbee_builtin_dimmer)
                        .title(name);
            }
        }
    }

    /**
     * A second set of factories overlapping the Actuators, Doorbells, Switches, Remotes and
     * Sensors groups. Names are resolved through ApplicationContext, and several descriptions are
     * resource ids or formatted resource text.
     */
    public static class Legacy {
        /**
         * createLedBulb, createDimmer, createSwitch, createChime, createActuator and
         * createActuatorWithSlider declare a typed Item<T>; the other factories in this class
         * return raw Item. Light is used only by this factory.
         */
        public static Item<Light> createLedBulb() {
            String name = ApplicationContext.getInstance().getString(R.string.led_bulb);
            Light light = new Light();
            light.setName(name);
            return new Item<>(light)
                    .icon(R.drawable.icon_bulb)
                    .title(name);
        }

        /**
         * Builds the same _433 Dimmer as Lights.createSocketDimmer, but takes the name and title
         * from a resource.
         */
        public static Item<Dimmer> createDimmer() {
            String name = ApplicationContext.getInstance().getString(R.string.dimmer);
            Dimmer dimmer = new Dimmer();
            dimmer.setName(name);
            return new Item<>(dimmer)
                    .icon(R.drawable.icon_dimmer)
                    .title(name);
        }

        /**
         * Builds the same _433 Switch as Lights.createSocketSwitch, but takes the name and title
         * from a resource.
         */
        public static Item<Switch> createSwitch() {
            String name = ApplicationContext.getInstance().getString(R.string.on_off_switch);
            Switch lightSwitch = new Switch();
            lightSwitch.setName(name);
            return new Item<>(lightSwitch)
                    .icon(R.drawable.icon_switch)
                    .title(name);
        }

        /**
         * Builds the same Chime as Doorbells.createChime, with the title passed as resolved text
         * instead of a resource id.
         */
        public static Item<Chime> createChime() {
            String name = ApplicationContext.getInstance().getString(R.string.chime);
            Chime chime = new Chime();
            chime.setName(name);
            return new Item<>(chime)
                    .icon(R.drawable.icon_chime)
                    .title(name);
        }

        /**
         * Builds the same device type as Doorbells.createDoorbellTransmitter. This version uses a
         * transmitter-specific icon and takes both title and description from resources, so all of
         * its texts follow the app language.
         */
        public static Item createDoorbellTransmitter() {
            String name = ApplicationContext.getInstance().getString(R.string.doorbell_transmitter);
            Doorbell doorbell = new Doorbell(DeviceType.DOORBELL_ACDB_7000B);
            doorbell.setName(name);
            return new Item<>(doorbell)
                    .icon(R.drawable.icon_doorbell_transmitter)
                    .title(name)
                    .description(R.string.acdb_7000b);
        }

        /**
         * Uses the same push button name resource as createDoorbellButtonACDB8000; the DeviceType,
         * icon and description tell the two apart.
         */
        public static Item createDoorbellButtonACDB7000A() {
            String name = ApplicationContext.getInstance().getString(R.string.doorbell_push_button);
            Doorbell doorbell = new Doorbell(DeviceType.DOORBELL_ACDB_7000A);
            doorbell.setName(name);
            return new Item<>(doorbell)
                    .icon(R.drawable.icon_doorbell)
                    .title(name)
                    .description(R.string.acdb_7000a);
        }

        /**
         * The description is a literal code, while the ACDB-7000A sibling passes a resource id for
         * its code.
         */
        public static Item createDoorbellButtonACDB8000() {
            String name = ApplicationContext.getInstance().getString(R.string.doorbell_push_button);
            Doorbell doorbell = new Doorbell(DeviceType.DOORBELL_ACDB_8000A);
            doorbell.setName(name);
            return new Item<>(doorbell)
                    .icon(R.drawable.icon_doorbell_acdb8000)
                    .title(name)
                    .description("ACDB-8000A");
        }

        /**
         * Same devices and literal texts as Sensors.createAmst606, without a description.
         */
        public static Item createAmst606ContactSensor() {
            ContactSensor contactSensor = new ContactSensor(DeviceType.CONTACT_SENSOR);
            contactSensor.setName("AMST-606");
            return new Item<>(contactSensor)
                    .icon(R.drawable.icon_contact_sensor)
                    .title("AMST-606");
        }

        /**
         * Same as Sensors.createAcst606 without a description; CONTACT_SENSOR_2 again separates it
         * from the AMST-606 entry.
         */
        public static Item createAcst606ContactSensor() {
            ContactSensor contactSensor = new ContactSensor(DeviceType.CONTACT_SENSOR_2);
            contactSensor.setName("ACST-606");
            return new Item<>(contactSensor)
                    .icon(R.drawable.icon_contact_sensor)
                    .title("ACST-606");
        }

        /**
         * Builds the _433 MotionSensor named from the generic motion sensor resource, with no
         * model code anywhere in the entry.
         */
        public static Item createMotionSensor() {
            String name = ApplicationContext.getInstance().getString(R.string.motion_sensor);
            MotionSensor motionSensor = new MotionSensor();
            motionSensor.setName(name);
            return new Item<>(motionSensor)
                    .icon(R.drawable.icon_motion_sensor)
                    .title(name);
        }

        /**
         * Same DuskSensor as Sensors.createAbst604, but the name is resolved once and no model
         * code description is set.
         */
        public static Item createDuskSensor() {
            String name = ApplicationContext.getInstance().getString(R.string.dusk_dawn_sensor);
            DuskSensor sensor = new DuskSensor();
            sensor.setName(name);
            return new Item<>(sensor)
                    .icon(R.drawable.icon_dusk_sensor)
                    .title(name);
        }

        /**
         * These remotes repeat the DeviceType choices of the Remotes group. Each takes its full
         * name, which includes the model code, from one resource used as both name and title, and
         * sets no description.
         */
        public static Item createAyct102() {
            String name = ApplicationContext.getInstance().getString(R.string.ayct_102_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_16_CHANNEL);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * REMOTE_CONTROL_AYCT_202 with its own combined name resource.
         */
        public static Item createAyct202() {
            String name = ApplicationContext.getInstance().getString(R.string.ayct_202_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_AYCT_202);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * REMOTE_CONTROL_AYCT_303 with its own combined name resource.
         */
        public static Item createAyct303() {
            String name = ApplicationContext.getInstance().getString(R.string.ayct_303_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_AYCT_303);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * REMOTE_CONTROL_1_CHANNEL named from the keychain remote resource.
         */
        public static Item createAkct510() {
            String name = ApplicationContext.getInstance().getString(R.string.akct_510_keychain_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_1_CHANNEL);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * ARC_KEYCHAIN_REMOTE named from its own keychain remote resource.
         */
        public static Item createAcct510() {
            String name = ApplicationContext.getInstance().getString(R.string.acct_510_keychain_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.ARC_KEYCHAIN_REMOTE);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * REMOTE_CONTROL_2_CHANNEL named from the two-channel remote resource.
         */
        public static Item createApa2() {
            String name = ApplicationContext.getInstance().getString(R.string.apa2_2300r_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_2_CHANNEL);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * createApa3 and createApc3 build the same REMOTE_CONTROL_3_CHANNEL device and differ only
         * in the name resource.
         */
        public static Item createApa3() {
            String name = ApplicationContext.getInstance().getString(R.string.apa3_1500r_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_3_CHANNEL);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * The resource name covers more than one model code, so this single entry stands for all
         * of them with one device type.
         */
        public static Item createApc3() {
            String name = ApplicationContext.getInstance().getString(R.string.apc2_3_2300r_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_3_CHANNEL);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * Uses REMOTE_CONTROL_16_CHANNEL like createAyct102, so only the timer remote name
         * resource distinguishes it.
         */
        public static Item createAtmt502() {
            String name = ApplicationContext.getInstance().getString(R.string.atmt_502_timer_remote_control);
            RemoteControl remote = new RemoteControl(DeviceType.REMOTE_CONTROL_16_CHANNEL);
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_control)
                    .title(name);
        }

        /**
         * Same security RemoteControl as Remotes.createAlkct2000, but with the developer-only
         * description resource instead of the remote control label. It is written fully qualified
         * for the same import reason.
         */
        public static Item createAlkct2000() {
            String name = ApplicationContext.getInstance().getString(R.string.alkct_2000_remote_control);
            com.veltanix.smarthome.commons.models.devices.security.RemoteControl remote =
                    new com.veltanix.smarthome.commons.models.devices.security.RemoteControl();
            remote.setName(name);
            return new Item<>(remote)
                    .icon(R.drawable.icon_remote_alkct_2000)
                    .title(name)
                    .description(R.string.developer_only);
        }

        /**
         * The description is String.format with Locale.US and a single %s, which yields the
         * resolved code text unchanged; the fixed locale keeps the result independent of the
         * device locale. createAgst8800 uses the same name resource, so the two single wall
         * switches differ by DeviceType, icon-free description text and model.
         */
        public static Item createAwst8800() {
            String name = ApplicationContext.getInstance().getString(R.string.single_wall_switch);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.WALL_CONTROL_1_CHANNEL);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch_single)
                    .title(name)
                    .description(String.format(Locale.US, "%s", ApplicationContext.getInstance().getString(R.string.awst_8800)));
        }

        /**
         * Shares the double wall switch name resource with createAgst8802; WALL_CONTROL_2_CHANNEL
         * here versus WALL_SWITCH_AGST_8802 there is the model difference.
         */
        public static Item createAwst8802() {
            String name = ApplicationContext.getInstance().getString(R.string.double_wall_switch);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.WALL_CONTROL_2_CHANNEL);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch)
                    .title(name)
                    .description(String.format(Locale.US, "%s", ApplicationContext.getInstance().getString(R.string.awst_8802)));
        }

        /**
         * The title comes from the combined action button resource, while the description formats
         * the plain model code resource through the same single %s pattern.
         */
        public static Item createAcst9900() {
            String name = ApplicationContext.getInstance().getString(R.string.acst_9900_action_button);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.ARC_ACTION_BUTTON);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_action_button)
                    .title(name)
                    .description(String.format(Locale.US, "%s", ApplicationContext.getInstance().getString(R.string.acst_9900)));
        }

        /**
         * ARC_ROTARY_DIMMER on a WallSwitch models the rotary dimmer. The description formats a
         * literal code, the only text in this entry that does not come from a resource.
         */
        public static Item createAwrt1000() {
            String name = ApplicationContext.getInstance().getString(R.string.awrt_1000_rotary_dimmer);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.ARC_ROTARY_DIMMER);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_rotary_dimmer)
                    .title(name)
                    .description(String.format(Locale.US, "%s", "AWRT-1000"));
        }

        /**
         * WALL_SWITCH_AGST_8800 with the single-switch icon; the name resource is the one
         * createAwst8800 also uses.
         */
        public static Item createAgst8800() {
            String name = ApplicationContext.getInstance().getString(R.string.single_wall_switch);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.WALL_SWITCH_AGST_8800);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch_single)
                    .title(name)
                    .description(String.format(Locale.US, "%s", ApplicationContext.getInstance().getString(R.string.agst_8800)));
        }

        /**
         * WALL_SWITCH_AGST_8802 with the double-switch icon; the description formats the agst_8802
         * code resource.
         */
        public static Item createAgst8802() {
            String name = ApplicationContext.getInstance().getString(R.string.double_wall_switch);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.WALL_SWITCH_AGST_8802);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_wall_switch)
                    .title(name)
                    .description(String.format(Locale.US, "%s", ApplicationContext.getInstance().getString(R.string.agst_8802)));
        }

        /**
         * The title is the generic open/close label and the description is the model code
         * resource, the reverse of Actuators.createAsun650, which puts the code in the title.
         */
        public static Item<Actuator> createActuator() {
            String name = ApplicationContext.getInstance().getString(R.string.open_close_switch);
            Actuator actuator = new Actuator();
            actuator.setName(name);
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title(name)
                    .description(R.string.asun_650);
        }

        /**
         * Same arrangement as createActuator for ActuatorWithSlider, with the slider label as
         * title and the asun_660 resource as description.
         */
        public static Item<ActuatorWithSlider> createActuatorWithSlider() {
            String name = ApplicationContext.getInstance().getString(R.string.open_close_switch_with_slider);
            ActuatorWithSlider actuator = new ActuatorWithSlider();
            actuator.setName(name);
            return new Item<>(actuator)
                    .icon(R.drawable.icon_actuator)
                    .title(name)
                    .description(R.string.asun_660);
        }

        /**
         * One entry for both built-in transmitter models. The description joins two resolved codes
         * with "%s, %s": if the resources resolve to A and B, it reads "A, B". The device uses
         * DeviceType.AWMT, like createAwmt230 and createAwmt003 below, so all three build the same
         * device type under different names.
         */
        public static Item createBuiltinTransmitter() {
            String name = ApplicationContext.getInstance().getString(R.string.transmitter);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.AWMT);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_awmt)
                    .title(name)
                    .description(String.format(Locale.US, "%s, %s", ApplicationContext.getInstance().getString(R.string.awmt_003), ApplicationContext.getInstance().getString(R.string.awmt_230)));
        }

        /**
         * Uses the awmt_230 resource as the full name and title, with no description.
         */
        public static Item createAwmt230() {
            String name = ApplicationContext.getInstance().getString(R.string.awmt_230);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.AWMT);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_awmt)
                    .title(name);
        }

        /**
         * Uses the awmt_003 resource as the full name and title, with no description; same
         * DeviceType and icon as createAwmt230.
         */
        public static Item createAwmt003() {
            String name = ApplicationContext.getInstance().getString(R.string.awmt_003);
            WallSwitch wallSwitch = new WallSwitch(DeviceType.AWMT);
            wallSwitch.setName(name);
            return new Item<>(wallSwitch)
                    .icon(R.drawable.icon_awmt)
                    .title(name);
        }

        /**
         * Builds the security Siren. The name and title come from one resolved resource, and no
         * description is set.
         */
        public static Item createSiren() {
            String name = ApplicationContext.getInstance().getString(R.string.siren);
            Siren siren = new Siren();
            siren.setName(name);
            return new Item<>(siren)
                    .icon(R.drawable.icon_siren)
                    .title(name);
        }
    }
}
