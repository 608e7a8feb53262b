package com.veltanix.smarthome.commons.models.devices.virtual;

import android.content.Context;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.ics2000.features.settings.SmartMeterVersion;

import java.util.Collections;
import java.util.List;

/**
 * This is a virtual device for storing shared state and actions regarding internal modules receiving
 * energy data-reading information
 */
public class EnergyModule extends Device {

    /**
     * The default id of the module
     */
    public static final long ID = 100663297L;

    /**
     * State index holding the DSMR version; the consumption readings use indices 0 to 10 below.
     */
    public static final int INDEX_DSMR_VERSION = 16;

    /**
     * The value that can be used to set the dsmr-version to auto-detect
     */
    public static final Long VALUE_DSMR_AUTO = 0L;
    /**
     * The value that can be used to set the dsmr-version to 2.2
     */
    public static final Long VALUE_DSMR_2_2 = 2L;
    /**
     * The value that can be used to set the dsmr-version to 3
     */
    public static final Long VALUE_DSMR_3 = 3L;
    /**
     * The value that can be used to set the dsmr-version to 4
     */
    public static final Long VALUE_DSMR_4 = 4L;

    /**
     * Constructor
     */
    public EnergyModule() {
        super();
        setId(ID);
        setName("P1 Module");
        setHidden(true);
    }

    protected EnergyModule(Device device) {
        super(device);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ENERGY_MODULE;
    }

    /**
     * Returns the current inner state representing the amount of electricity
     * currently consumed at low tariff (in Wh)
     *
     * @return a float representing the amount of electricity currently consumed at low tariff (in Wh)
     */
    public float getElectricityConsumedLowTariff() {
        // State indices 0 to 10 are fixed by the stored readings; changing an index here reads a
        // different value.
        return getState(0);
    }

    /**
     * Returns the current inner state representing the amount of electricity
     * currently consumed at high tariff (in Wh)
     *
     * @return a float representing the amount of electricity currently consumed at high tariff (in Wh)
     */
    public float getElectricityConsumedHighTariff() {
        return getState(1);
    }

    /**
     * Returns the current inner state representing the amount of electricity
     * currently produced at low tariff (in Wh)
     *
     * @return a float representing the amount of electricity currently produced at low tariff (in Wh)
     */
    public float getElectricityProducedLowTariff() {
        return getState(2);
    }

    /**
     * Returns the current inner state representing the amount of electricity
     * currently produced at high tariff (in Wh)
     *
     * @return a float representing the current amount of electricity produced at high tariff (in Wh)
     */
    public float getElectricityProducedHighTariff() {
        return getState(3);
    }

    /**
     * Returns the current inner state representing the current amount of power
     * consumed (in W)
     *
     * @return a float representing the current amount of power consumed (in W)
     */
    public float getPowerConsumed() {
        return getState(4);
    }

    /**
     * Returns the current inner state representing the current amount of power
     * produced (in W)
     *
     * @return a float representing the current amount of power produced (in W)
     */
    public float getPowerProduced() {
        return getState(5);
    }

    /**
     * Returns the current inner state representing the current amount of gas
     * consumed (in m³)
     *
     * @return a float representing the current amount of gas consumed (in m³)
     */
    public float getGasConsumed() {
        return getState(6);
    }

    /**
     * Returns the current inner state representing the current amount of water
     * consumed (in liters)
     *
     * @return a float representing the current amount of water consumed (in liters)
     */
    public float getWaterConsumed() {
        return getState(7);
    }

    /**
     * Returns the inner state representing the gas counter on the previous p1-message
     *
     * @return a float representing the previous amount of gas consumed (in m³)
     */
    public float getGasPreviouslyConsumed() {
        return getState(8);
    }

    /**
     * Returns the inner state representing the water counter on the previous p1-message
     *
     * @return a float representing the previous amount of water consumed (in liters)
     */
    public float getWaterPreviouslyConsumed() {
        return getState(9);
    }

    /**
     * Returns whether the previous p1-message reading is valid
     *
     * @return true when the previous reading is valid, false otherwise
     */
    public boolean isPreviousReadingValid() {
        // Only exactly 1 counts as valid; 0 or any other value means invalid.
        return getState(10) == 1;
    }

    /**
     * Gets the dsmr-version
     *
     * @return the dsmr version
     */
    public SmartMeterVersion getDsmrVersion() {
        // An unset index falls back to VALUE_DSMR_AUTO (0), so a fresh module reports auto-detect.
        // The long is narrowed to int before parsing.
        return SmartMeterVersion.parseValue((int) getState(INDEX_DSMR_VERSION, VALUE_DSMR_AUTO).longValue());
    }

    /**
     * Sets the dsmr-version
     *
     * @param version
     *         the version to set
     */
    public void setDsmrVersion(SmartMeterVersion version) {
        // Changes local state only; use createSetDsmrVersionAction to produce an action that can
        // be sent.
        setState(INDEX_DSMR_VERSION, version.getValue());
    }

    /**
     * Creates the action to set the dsmr-version
     *
     * @param version
     *         the version to set
     * @return the action to set the dsmr-version
     */
    public Action createSetDsmrVersionAction(SmartMeterVersion version) {
        // Same value as setDsmrVersion stores, wrapped as an action on INDEX_DSMR_VERSION instead
        // of changing local state.
        long setValue = version.getValue();
        return new Action(this, INDEX_DSMR_VERSION, setValue);
    }

    @Override
    public boolean isPaired() {
        // Counts as paired as soon as any stored state, including the DSMR version, is non-zero;
        // with no states or all zeros it is not paired.
        for (Integer index : getStates().keySet()) {
            long value = getState(index);
            if (value != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        return Collections.emptyList();
    }

    @Override
    public EnergyModule copy() {
        // Copy goes through the protected constructor so states are carried over from this
        // instance.
        return new EnergyModule(this);
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return null;
    }
}
