/*
 * Holds the energy prices in effect from a given date (electricity low and high tariff, water and
 * gas) and deserializes them from a JSON object. That object has an effective_since timestamp and
 * a nested tariffs object, and the date is parsed with EnergyReport's UTC format.
 */
package com.veltanix.smarthome.commons.models.cloud;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

public class EnergyTariffs
{
    /**
     * Moment from which these prices apply; null when effective_since could not be parsed.
     */
    private Date date;
    private double electricityLowTariff;
    private double electricityHighTariff;
    private double waterTariff;
    private double gasTariff;

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public double getGasTariff()
    {
        return gasTariff;
    }

    public void setGasTariff(double gasTariff)
    {
        this.gasTariff = gasTariff;
    }

    public double getWaterTariff()
    {
        return waterTariff;
    }

    public void setWaterTariff(double waterTariff)
    {
        this.waterTariff = waterTariff;
    }

    public double getElectricityLowTariff()
    {
        return electricityLowTariff;
    }

    public void setElectricityLowTariff(double electricityLowTariff)
    {
        this.electricityLowTariff = electricityLowTariff;
    }

    public double getElectricityHighTariff()
    {
        return electricityHighTariff;
    }

    public void setElectricityHighTariff(double electricityHighTariff)
    {
        this.electricityHighTariff = electricityHighTariff;
    }

    /**
     * Returns null only when the element is not a JSON object; every other input yields a tariffs
     * instance, possibly with default values.
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<EnergyTariffs>
    {
        @Override
        public EnergyTariffs deserialize(JsonElement element, Type elementType, JsonDeserializationContext context) throws JsonParseException
        {
            EnergyTariffs energyTariffs = null;
            if (element.isJsonObject())
            {
                JsonObject object = element.getAsJsonObject();

                String effectiveSince = readString(object, "effective_since");

                double gasTariff = 0;
                double waterTariff = 0;
                double electricityHighTariff = 0;
                double electricityLowTariff = 0;
                // When readJsonObject returns null for a missing tariffs object, all four prices
                // stay at zero.
                JsonObject tariffs = readJsonObject(object, "tariffs");
                if (tariffs != null)
                {
                    gasTariff = readDouble(tariffs, "gas");
                    waterTariff = readDouble(tariffs, "water");
                    // The JSON name electricity_normal fills the high tariff; no separate high key
                    // is read.
                    electricityHighTariff = readDouble(tariffs, "electricity_normal");
                    electricityLowTariff = readDouble(tariffs, "electricity_low");
                }

                Date date = null;
                try
                {
                    // A timestamp that fails to parse leaves the date null, while the prices are
                    // still kept.
                    date = EnergyReport.DATE_FORMAT.parse(effectiveSince);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                energyTariffs = new EnergyTariffs();
                energyTariffs.setDate(date);
                energyTariffs.setGasTariff(gasTariff);
                energyTariffs.setWaterTariff(waterTariff);
                energyTariffs.setElectricityHighTariff(electricityHighTariff);
                energyTariffs.setElectricityLowTariff(electricityLowTariff);
            }

            return energyTariffs;
        }
    }
}
