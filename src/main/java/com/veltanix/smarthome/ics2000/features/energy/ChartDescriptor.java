/*
 * Value key made of energy type, time period and subject, each compared by identity. equals and
 * hashCode agree and allow null fields, which hash to 0. toString joins the three with spaces,
 * printing null for an unset field.
 */
package com.veltanix.smarthome.ics2000.features.energy;

/**
 * Names one chart of the energy history by its energy type, time period and subject. Equal
 * descriptors name the same chart, so it can be used as a map key.
 */
public class ChartDescriptor {

    private EnergyType energyType;
    private TimePeriod timePeriod;
    private Subject subject;

    public ChartDescriptor(EnergyType energyType, TimePeriod timePeriod, Subject subject) {
        this.energyType = energyType;
        this.timePeriod = timePeriod;
        this.subject = subject;
    }

    /**
     * These setters change fields that feed hashCode, so a descriptor must not be changed while it
     * is a key in a hash map or set, or its entry can no longer be found.
     */
    public void setEnergyType(EnergyType energyType) {
        this.energyType = energyType;
    }

    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChartDescriptor)) {
            return false;
        }
        ChartDescriptor that = (ChartDescriptor) o;
        // Fields are compared with ==, so two descriptors are equal only when they hold the same
        // instances.
        return energyType == that.energyType && timePeriod == that.timePeriod && subject == that.subject;
    }

    @Override
    public int hashCode() {
        int result = energyType != null ? energyType.hashCode() : 0;
        // Each step is 31 times the previous result plus the next field's hash; all three fields
        // null give 0.
        result = 31 * result + (timePeriod != null ? timePeriod.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return energyType + " " + timePeriod + " " + subject;
    }
}
