/*
 * Builds the device-catalog trees the app browses when adding a device, as nested Category objects
 * of product items, section headers and sub-categories. Three public entry points give three
 * layouts: by device category, by brand, and a legacy flat list. Each builder reads the current
 * gateway from ApplicationContext on its own and adds the 433 MHz and bridge-only products only
 * when the gateway reports isSmartBridgeOrIcs2000. Developer mode and DebugSettings flags are read
 * while the tree is built, so they decide which hidden products show up in that build. No state is
 * kept between calls; each call returns a freshly assembled tree.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Flavors;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;

/**
 * Holds only static factory methods, so callers rebuild the tree whenever they need it rather than
 * caching a shared instance.
 */
class Catalog {

    /**
     * Root of the category layout: three groups (lights, sensors, remotes) on every gateway, and
     * four more (wall switches, doorbells, sun blinds, built-in) only on a SmartBridge or
     * ICS-2000, giving seven top-level entries there and three elsewhere.
     */
    public static Category createOrganizationByCategory() {
        final Category category = new Category();
        category.addItem(createLightsCategory());
        category.addItem(createSensorCategory());
        category.addItem(createRemoteCategory());

        // The gateway is fetched again in each builder instead of being passed down, so every
        // builder must run while a smart-home context with a gateway is set.
        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        if (gateway.isSmartBridgeOrIcs2000()) {
            category.addItem(createWallSwitchCategory());
            category.addItem(createDoorbellCategory());
            category.addItem(createActuatorCategory());
            category.addItem(createBuiltinCategory());
        }
        return category;
    }

    /**
     * On a bridge, bulbs and spots stay one nested sub-category next to the two socket items. On
     * other gateways there are no socket items, so the bulb list is flattened into this level
     * instead of nesting a single child.
     */
    private static Category createLightsCategory() {
        final Category category = new Category();
        category.setIcon(R.drawable.icon_bulb);
        category.setTitle("Lights");

        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        if (gateway.isSmartBridgeOrIcs2000()) {
            category.addItem(createBulbAndSpotCategory());
            category.addItem(Items.Lights.createSocketDimmer());
            category.addItem(Items.Lights.createSocketSwitch());
        } else {
            // On a non-bridge gateway createBulbAndSpotCategory skips its ALED items through its
            // own gateway check, so the flattened list is: three Zigbee lights, the advanced
            // header, the generic light and the specific-bulb sub-category. Only the items are
            // copied; the wrapper's icon and title are dropped.
            for (Observable item : createBulbAndSpotCategory().getItems()) {
                category.addItem(item);
            }
        }
        return category;
    }

    /**
     * The specific Zigbee sub-category is built first but added last, so it ends up below the
     * advanced header together with the generic light.
     */
    private static Category createBulbAndSpotCategory() {
        final Category specificZigbeeCategory = new Category();
        specificZigbeeCategory.setIcon(R.drawable.logo_zigbee);
        specificZigbeeCategory.setTitle("Specific Zigbee bulb");
        specificZigbeeCategory.addItem(Items.Lights.Zigbee.Specific.createColorLight());
        specificZigbeeCategory.addItem(Items.Lights.Zigbee.Specific.createWarmColdLight());
        specificZigbeeCategory.addItem(Items.Lights.Zigbee.Specific.createDimmableLight());
        specificZigbeeCategory.addItem(Items.Lights.Zigbee.Specific.createOnOffLight());

        final Category category = new Category();
        category.setIcon(R.drawable.icon_dimmer);
        category.setTitle("Bulbs & spots");
        category.addItem(Items.Lights.Zigbee.createColorLight());
        category.addItem(Items.Lights.Zigbee.createWarmColdLight());
        category.addItem(Items.Lights.Zigbee.createDimmableLight());

        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        // The four ALED bulbs are placed after the Zigbee lights and before the advanced header,
        // so on a bridge the common bulbs appear first and the generic or specific picks stay at
        // the bottom.
        if (gateway.isSmartBridgeOrIcs2000()) {
            category.addItem(Items.Lights.createAled2709());
            category.addItem(Items.Lights.createAled2009());
            category.addItem(Items.Lights.createAledG2706());
            category.addItem(Items.Lights.createAledMR2705());
        }

        // Everything added after this header belongs to the advanced part of the list, which is
        // why the generic light and the specific sub-category come after it.
        category.addItem(new SectionHeader(R.string.advanced));
        category.addItem(Items.Lights.Zigbee.createGenericLight());
        category.addItem(specificZigbeeCategory);
        return category;
    }

    /**
     * Builds contact and motion sub-categories first, then wraps them in the Sensors group. In
     * each sub-category the bridge-only products come first and the Zigbee sensor is always added
     * last. On a non-bridge gateway each sub-category therefore holds exactly one item.
     */
    private static Category createSensorCategory() {
        final Category contactSensorCategory = new Category();
        contactSensorCategory.setIcon(R.drawable.icon_contact_sensor);
        contactSensorCategory.setTitle("Contact sensors");

        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        if (gateway.isSmartBridgeOrIcs2000()) {
            contactSensorCategory.addItem(Items.Sensors.createAmst606());
            contactSensorCategory.addItem(Items.Sensors.createAcst606());
            // Security products appear for developers or when the security-system debug setting
            // says to show them in the catalog; the setting is read here, so changing it affects
            // only catalogs built afterwards.
            if (Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog()) {
                contactSensorCategory.addItem(Items.Sensors.createAlmst2000());
            }
        }

        contactSensorCategory.addItem(Items.Sensors.createZigbeeContactSensor());

        final Category motionSensorCategory = new Category();
        motionSensorCategory.setIcon(R.drawable.icon_contact_sensor);
        motionSensorCategory.setTitle("Motion sensors");

        // Reuses the gateway fetched above for the contact sensors, so both sub-categories follow
        // the same gateway check.
        if (gateway.isSmartBridgeOrIcs2000()) {
            motionSensorCategory.addItem(Items.Sensors.createAwst6000());
            motionSensorCategory.addItem(Items.Sensors.createApir2150());
            if (Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog()) {
                motionSensorCategory.addItem(Items.Sensors.createAlmdt2000());
            }
        }

        motionSensorCategory.addItem(Items.Sensors.createZigbeeMotionSensor());

        final Category category = new Category();
        category.setIcon(R.drawable.icon_motion_sensor);
        category.setTitle("Sensors");
        category.addItem(contactSensorCategory);
        category.addItem(motionSensorCategory);

        // The Abst604 sits at the Sensors level beside the two sub-categories and only on a
        // bridge; the multi-purpose sensor follows it on every gateway.
        if (gateway.isSmartBridgeOrIcs2000()) {
            category.addItem(Items.Sensors.createAbst604());
        }
        category.addItem(Items.Sensors.createMultiPurposeSensor());
        return category;
    }

    /**
     * On a bridge the eight remote models come first, plus Alkct2000 when security devices are
     * shown, and the Zigbee remote is always last. Elsewhere the list holds only the Zigbee
     * remote.
     */
    private static Category createRemoteCategory() {
        final Category category = new Category();
        category.setIcon(R.drawable.icon_remote_control);
        category.setTitle("Remotes");

        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        if (gateway.isSmartBridgeOrIcs2000()) {
            category.addItem(Items.Remotes.createAcct510());
            category.addItem(Items.Remotes.createAyct102());
            category.addItem(Items.Remotes.createAyct202());
            category.addItem(Items.Remotes.createAyct303());
            category.addItem(Items.Remotes.createAkct510());
            category.addItem(Items.Remotes.createApa2());
            category.addItem(Items.Remotes.createApa3());
            category.addItem(Items.Remotes.createAtmt502());
            if (Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog()) {
                category.addItem(Items.Remotes.createAlkct2000());
            }
        }

        category.addItem(Items.Remotes.createZigbeeRemote());
        return category;
    }

    /**
     * Five fixed wall-switch products with no gateway check, because only the category root adds
     * this group, and only on a bridge.
     */
    private static Category createWallSwitchCategory() {
        final Category category = new Category();
        category.setIcon(R.drawable.icon_wall_switch);
        category.setTitle("Wall switches");
        category.addItem(Items.Switches.createAwst8800());
        category.addItem(Items.Switches.createAwst8802());
        category.addItem(Items.Switches.createAcst9900());
        category.addItem(Items.Switches.createAwmt230());
        category.addItem(Items.Switches.createAwmt003());
        return category;
    }

    /**
     * Doorbell group; like the wall switches it relies on the caller having checked the gateway.
     */
    private static Category createDoorbellCategory() {
        final Category category = new Category();
        category.setIcon(R.drawable.icon_doorbell);
        category.setTitle("Doorbells");
        category.addItem(Items.Doorbells.createChime());
        category.addItem(Items.Doorbells.createDoorbellKnob());
        category.addItem(Items.Doorbells.createDoorbellTransmitter());
        return category;
    }

    /**
     * Somfy depends on developer mode alone, not on the security debug setting that gates the
     * other hidden products.
     */
    private static Category createActuatorCategory() {
        final Category category = new Category();
        category.setIcon(R.drawable.icon_actuator);
        category.setTitle("Sun blinds");
        category.addItem(Items.Actuators.createAsun650());
        category.addItem(Items.Actuators.createAsun660());
        category.addItem(Items.Actuators.createBrelActuator());
        if (Debugging.isDeveloper()) {
            category.addItem(Items.Actuators.createSomfyActuator());
        }
        return category;
    }

    /**
     * Groups built-in modules by calling again the same sun-blind and wall-switch factories used
     * in the two groups above, so those four products can be reached from both places.
     */
    private static Category createBuiltinCategory() {
        final Category category = new Category();
        category.setIcon(R.drawable.icon_unknown);
        category.setTitle(R.string.built_in);
        category.addItem(Items.Actuators.createAsun650());
        category.addItem(Items.Actuators.createAsun660());
        category.addItem(Items.Switches.createAwmt230());
        category.addItem(Items.Switches.createAwmt003());
        return category;
    }

    /**
     * Shorthand for the brand layout with light-group filtering turned off.
     */
    public static Category createOrganizationByBrand() {
        return createOrganizationByBrand(false);
    }

    /**
     * Brand layout. On a bridge the flavor decides the first brand: a Calex flavor gets a
     * start-line catalog titled "Calex", and a KlikAanKlikUit flavor gets a brand holding its
     * start line and the Zigbee line. Trust Smart Home is added on every gateway. Bridge-only
     * brands (Somfy, Coulisse, Forest, other brands, developer security) follow. Z1 and Z1s get
     * only a retitled other-Zigbee entry. The filter flag is passed unchanged to each Zigbee
     * light-group factory.
     */
    public static Category createOrganizationByBrand(boolean filterGroupLightsForZ2) {
        final Category category = new Category();
        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        // Read once and reused below, both for the branch choice and for the condition passed with
        // the Trust start line.
        boolean isSmartBridgeOrIcs2000 = gateway.isSmartBridgeOrIcs2000();

        if (isSmartBridgeOrIcs2000) {
            if(Flavors.isCalex()){
                category.addItem(createKlikAanKlikUitCategory("Calex"));
            }
            else if(Flavors.isKlikAanKlikUit()){
                Category brandCategory = new Category()
                    .windowTitle(R.string.select_product_line)
                    .title("KlikAanKlikUit");
                brandCategory.add(createKlikAanKlikUitCategory(R.string.start_line));
                brandCategory.add(createZigbeeCategory(filterGroupLightsForZ2));
                category.addItem(brandCategory);
            }
        }

        Category brandCategory = new Category()
                .windowTitle(R.string.select_product_line)
                .title("Trust Smart Home");
        // The condition is true only on a bridge outside the KlikAanKlikUit flavor. That flavor
        // already received its start line under its own brand above. The start-line category
        // argument is built before add is called, whatever the condition is.
        brandCategory.add(createKlikAanKlikUitCategory(R.string.start_line), isSmartBridgeOrIcs2000 && !Flavors.isKlikAanKlikUit());
        brandCategory.add(createZigbeeCategory(filterGroupLightsForZ2));
        category.addItem(brandCategory);

        // Each brand below uses windowTitle select_product, unlike the two product-line brands
        // above, which use select_product_line.
        if (isSmartBridgeOrIcs2000) {

            category.addItem(new Category()
                    .windowTitle(R.string.select_product)
                    .title(R.string.somfy)
                    .add(new SectionHeader(R.string.somfy_rts))
                    .add(Items.Actuators.createSomfyActuator())
            );

            // The seven Coulisse entries differ only in the factory (lift only, tilt and lift,
            // top-down bottom-up, tilt only) and the label string passed to it.
            category.addItem(new Category()
                    .windowTitle(R.string.select_product)
                    .title(R.string.coulisse)
                    .add(Items.Actuators.createLiftOnlyCoulisse(R.string.motion_blinds))
                    .add(Items.Actuators.createLiftOnlyCoulisse(R.string.motion_double_roller_blinds))
                    .add(Items.Actuators.createLiftOnlyCoulisse(R.string.motion_roman_blinds))
                    .add(Items.Actuators.createLiftOnlyCoulisse(R.string.motion_honeycomb_bottomup))
                    .add(Items.Actuators.createTiltAndLiftCoulisse(R.string.motion_venetian_blinds))
                    .add(Items.Actuators.createTopDownBottomUpCoulisse(R.string.motion_double_blinds))
                    .add(Items.Actuators.createTiltOnlyCoulisse(R.string.motion_tilt_only_blinds))
            );

            category.addItem(new Category()
                    .windowTitle(R.string.select_product)
                    .title(R.string.forest)
                    .add(Items.Actuators.createForestShuttle())
            );

            // The generic Zigbee sensor and the Zigbee scan entry each pass a condition of
            // developer mode or their own DebugSettings.Zigbee flag, so they are controlled apart
            // from the security setting.
            category.addItem(new Category()
                    .windowTitle(R.string.select_product)
                    .title(R.string.other_brands)
                    .add(createOtherZigbeeCategory(filterGroupLightsForZ2))
                    .add(createBrelCategory())
                    .add(createForest5121Category())
                    .add(createFireAngelCategory())
                    .add(Items.Zigbee.createSensor(), Debugging.isDeveloper() || DebugSettings.Zigbee.getGenericSensorEntryEnabled())
                    .add(new ZigbeeScan(), Debugging.isDeveloper() || DebugSettings.Zigbee.getZigbeeScanEnabled())
            );

            // Security brand, shown for developers or when the security-system setting is on; its
            // description string marks it as developer-only.
            if (Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog()) {

                category.addItem(new Category()
                        .windowTitle(R.string.select_product)
                        .title(R.string.security)
                        .description(R.string.developer_only)
                        .add(Items.Sensors.createAlmdt2000())
                        .add(Items.Sensors.createAlmst2000())
                        .add(Items.Legacy.createSiren())
                        .add(Items.Remotes.createAlkct2000())
                );
            }
        } else if (gateway.isZ1() || gateway.isZ1s()) {
            Category otherZigbeeCategory = createOtherZigbeeCategory(filterGroupLightsForZ2);
            otherZigbeeCategory.setTitle(R.string.other_brands);
            otherZigbeeCategory.setDescription(R.string.zigbee);
            category.addItem(otherZigbeeCategory);
        }

        return category;
    }

    /**
     * Resolves the resource id to text through ApplicationContext before delegating, because the
     * String overload is also called directly with the literal "Calex".
     */
    private static Category createKlikAanKlikUitCategory(int titleId) {
        final String title = ApplicationContext.getInstance().getString(titleId);
        return createKlikAanKlikUitCategory(title);
    }

    /**
     * Premium Zigbee line: a ZigbeeIntro titled with the placement window title, holding one
     * select-product category of Trust Zigbee devices. Every call builds new objects, so the
     * KlikAanKlikUit brand and Trust Smart Home each get their own copy.
     */
    private static Category createZigbeeCategory(boolean filterGroupLightsForZ2) {
        ZigbeeIntro intro = new ZigbeeIntro();
        intro.windowTitle(R.string.ics_2000_z1_placement)
                .title(R.string.premium_line_2_way_zigbee);
        intro.add(new Category()
                .windowTitle(R.string.select_product)
                .add(new SectionHeader(R.string.zigbee))
                .add(Items.Zigbee.Trust.createZigbeeSocket())
                .add(Items.Zigbee.Trust.createBuiltInSwitch())
                .add(Items.Zigbee.Trust.createBuiltInDimmer())
                .add(Items.Zigbee.createZigbeeLightGroup(filterGroupLightsForZ2))
                .add(Items.Zigbee.Trust.createZigbeeLight())
                .add(Items.Zigbee.Trust.createMotionSensor())
                .add(Items.Zigbee.Trust.createContactSensor())
                .add(Items.Zigbee.Trust.createWaterLeakageDetector())
                .add(Items.Zigbee.Trust.createSmokeDetector())
                .add(Items.Zigbee.Trust.createTemperatureAndHumiditySensor())
                .add(Items.Zigbee.Trust.createCarbonMonoxideDetector())
                .add(Items.Zigbee.Trust.createRemote())
        );
        return intro;
    }

    /**
     * Same ZigbeeIntro wrapper as the premium line but with generic Zigbee lights only. The Z1
     * branch retitles the returned object, which works because it is a new instance on every call.
     */
    private static Category createOtherZigbeeCategory(boolean filterGroupLightsForZ2) {
        ZigbeeIntro intro = new ZigbeeIntro();
        intro.windowTitle(R.string.ics_2000_z1_placement)
                .title(R.string.zigbee);
        intro.add(new Category()
                .windowTitle(R.string.select_product)
                .add(Items.Zigbee.createZigbeeLightGroup(filterGroupLightsForZ2))
                .add(Items.Zigbee.createColorLight())
                .add(Items.Zigbee.createWarmColdLight())
                .add(Items.Zigbee.createDimmableLight())
                .add(Items.Zigbee.createOnOffLight())
        );
        return intro;
    }

    /**
     * Single-product brand pages for Brel and Forest 5121, kept as separate categories so each
     * shows under its own brand title among the other brands.
     */
    private static Category createBrelCategory() {
        return new Category()
                .windowTitle(R.string.select_product)
                .title(R.string.brel)
                .add(Items.Actuators.createBrelActuator());
    }

    private static Category createForest5121Category() {
        return new Category()
                .windowTitle(R.string.select_product)
                .title(R.string.forest_5121_category)
                .add(Items.Actuators.createForest5121());
    }

    /**
     * FireAngel page groups the three Zigbee detectors from that product range.
     */
    private static Category createFireAngelCategory() {
        return new Category()
                .windowTitle(R.string.select_product)
                .title(R.string.fireangel_angeleye)
                .add(Items.Zigbee.createFireAngelSmokeDetector())
                .add(Items.Zigbee.createFireAngelHeatDetector())
                .add(Items.Zigbee.createFireAngelCarbonMonoxideDetector());
    }

    /**
     * Start-line catalog shared by the Calex and KlikAanKlikUit/Trust paths; only the title
     * differs. Plugs and lights are listed directly under a header, and every other product family
     * is a sub-category under the other-categories header. Redirect entries to the security and
     * camera tabs close the list, each passed a developer or debug condition.
     */
    private static Category createKlikAanKlikUitCategory(String title) {

        // Headers inside the remote sub-category group remotes by channel count: 1, 2, 3, 4 and
        // 16.
        Category category = new Category()
                .windowTitle(R.string.select_product)
                .title(title)
                .add(new SectionHeader(R.string.plugs_and_lights))
                .add(Items.Legacy.createLedBulb())
                .add(Items.Legacy.createSwitch())
                .add(Items.Legacy.createDimmer())
                .add(new SectionHeader(R.string.other_categories))

                .add(new Category()
                        .windowTitle(R.string.select_product)
                        .title(R.string.remote_controls)
                        .add(new SectionHeader(R.string.channel_1))
                        .add(Items.Legacy.createAcct510())
                        .add(Items.Legacy.createAkct510())
                        .add(new SectionHeader(R.string.channels_2))
                        .add(Items.Legacy.createApa2())
                        .add(new SectionHeader(R.string.channels_3))
                        .add(Items.Legacy.createApa3())
                        .add(Items.Legacy.createApc3())
                        .add(new SectionHeader(R.string.channels_4))
                        .add(Items.Legacy.createAyct202())
                        .add(Items.Legacy.createAyct303())
                        .add(new SectionHeader(R.string.channels_16))
                        .add(Items.Legacy.createAyct102())
                        .add(Items.Legacy.createAtmt502())
                        .add(Items.Legacy.createAlkct2000(), Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog()))

                .add(new Category()
                        .windowTitle(R.string.select_type)
                        .title(R.string.wall_switches)
                        .add(new SectionHeader(R.string.indoor))
                        .add(Items.Legacy.createAwst8800())
                        .add(Items.Legacy.createAwst8802())
                        .add(Items.Legacy.createAcst9900())
                        .add(Items.Legacy.createAwrt1000())
                        .add(new SectionHeader(R.string.outdoor))
                        .add(Items.Legacy.createAgst8800())
                        .add(Items.Legacy.createAgst8802()))

                .add(new Category()
                        .windowTitle(R.string.select_product)
                        .title(R.string.doorbells)
                        .add(Items.Legacy.createChime())
                        .add(Items.Legacy.createDoorbellButtonACDB8000())
                        .add(Items.Legacy.createDoorbellButtonACDB7000A())
                        .add(Items.Legacy.createDoorbellTransmitter()))

                .add(new Category()
                        .windowTitle(R.string.select_product)
                        .title(R.string.sensors)
                        .add(Items.Legacy.createAmst606ContactSensor())
                        .add(Items.Legacy.createAcst606ContactSensor())
                        .add(Items.Legacy.createMotionSensor())
                        .add(Items.Legacy.createDuskSensor()))

                .add(new Category()
                        .windowTitle(R.string.select_product)
                        .title(R.string.built_in_modules)
                        .add(Items.Legacy.createSwitch())
                        .add(Items.Legacy.createDimmer())
                        .add(Items.Legacy.createActuator())
                        .add(Items.Legacy.createActuatorWithSlider())
                        .add(Items.Legacy.createBuiltinTransmitter()))

                .add(Items.Redirects.createSecurityTabRedirect(),
                        Debugging.isDeveloper()
                        || DebugSettings.SecuritySystem.getShowDevicesInCatalog())

                .add(Items.Redirects.createCameraTabRedirect(),
                        Debugging.isDeveloper());

        return category;
    }

    /**
     * Legacy flat layout. The Zigbee section comes first on every gateway: generic bulb, other
     * lights sub-category, sensor, remote and scan. Receivers and transmitters follow only on a
     * bridge, and a security section follows only when developer mode or the security setting is
     * on. Section headers and items are added to one list, so the order of the addItem calls is
     * the order shown.
     */
    public static Category createLegacyOrganization() {
        final Category category = new Category();
        category.addItem(new SectionHeader(R.string.zigbee));
        category.addItem(Items.Zigbee.createZigbeeGenericBulb());
        category.addItem(new Category()
                .title(R.string.zigbee_other_lights)
                .add(Items.Zigbee.createColorLight())
                .add(Items.Zigbee.createWarmColdLight())
                .add(Items.Zigbee.createDimmableLight())
                .add(Items.Zigbee.createOnOffLight())
        );
        category.addItem(Items.Zigbee.createSensor());
        category.addItem(Items.Remotes.createZigbeeRemote());
        // Unlike the brand layout, the scan entry here is added without any developer or debug
        // condition.
        category.addItem(new ZigbeeScan());

        final Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

        if (gateway.isSmartBridgeOrIcs2000()) {
            category.addItem(new SectionHeader(R.string.receivers));
            category.addItem(Items.Legacy.createDimmer());
            category.addItem(Items.Legacy.createLedBulb());
            category.addItem(Items.Legacy.createSwitch());
            category.addItem(Items.Legacy.createActuator());
            category.addItem(Items.Legacy.createActuatorWithSlider());
            category.addItem(Items.Legacy.createChime());
            // Somfy is again gated by developer mode alone, matching the sun-blind group of the
            // category layout.
            if (Debugging.isDeveloper()) {
                category.addItem(Items.Actuators.createSomfyActuator());
            }

            category.addItem(new SectionHeader(R.string.transmitters));
            category.addItem(Items.Legacy.createMotionSensor());
            category.addItem(new Category()
                    .title(R.string.contact_sensor_door_window)
                    .add(Items.Legacy.createAmst606ContactSensor())
                    .add(Items.Legacy.createAcst606ContactSensor())
            );
            category.addItem(Items.Legacy.createDuskSensor());
            category.addItem(new Category()
                    .title(R.string.doorbell)
                    .add(Items.Legacy.createDoorbellButtonACDB7000A())
                    .add(Items.Legacy.createDoorbellTransmitter())
            );

            category.addItem(new Category()
                    .title(R.string.wall_switch)
                    .add(Items.Legacy.createAwst8800())
                    .add(Items.Legacy.createAwst8802())
                    .add(Items.Legacy.createAwmt230())
                    .add(Items.Legacy.createAwmt003())
            );

            category.addItem(new Category()
                    .title(R.string.remote_control)
                    .add(Items.Legacy.createAyct102())
                    .add(Items.Legacy.createAyct202())
                    .add(Items.Legacy.createAyct303())
                    .add(Items.Legacy.createAkct510())
                    .add(Items.Legacy.createApa2())
                    .add(Items.Legacy.createApa3())
                    .add(Items.Legacy.createAtmt502())
                    .add(Items.Legacy.createAlkct2000(), Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog())
            );

            // The same developer-or-setting condition used for the Alkct2000 remote just above
            // also opens the security section, so both appear together or not at all.
            if (Debugging.isDeveloper() || DebugSettings.SecuritySystem.getShowDevicesInCatalog()) {
                category.addItem(new SectionHeader(R.string.security));
                category.addItem(Items.Sensors.createAlmdt2000());
                category.addItem(Items.Sensors.createAlmst2000());
                category.addItem(Items.Sensors.createSmokeSensor());
                category.addItem(Items.Remotes.createAlkct2000());
                category.addItem(Items.Legacy.createSiren());
            }
        }
        return category;
    }

}
