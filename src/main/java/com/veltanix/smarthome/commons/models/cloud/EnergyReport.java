/*
 * Holds six energy data sets, four for electricity tariffs plus gas and water, and builds them
 * from cloud JSON with two Gson deserializers. EncryptedAdapter takes an object with a timestamp
 * and a Base64 payload, decrypts the payload with the current gateway's AES key, rounds the
 * timestamp to the hour and lays per-minute records back from that time. Adapter takes a plain
 * array of six-value records and stamps them backwards from a given end time at a fixed interval.
 * Both fill fresh data sets and pass them to the private setters, so only code inside this class
 * can populate a report.
 */
package com.veltanix.smarthome.commons.models.cloud;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.energy.EnergyDataSet;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Cryptographer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EnergyReport
{
    /**
     * Timestamps are parsed as UTC because of the static block below, and EnergyTariffs also
     * parses its effective date with this same instance.
     */
    public final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static
    {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Every data set starts empty, so a report made with new EnergyReport() returns empty sets
     * rather than null; the adapters replace all six.
     */
    private EnergyDataSet electricityConsumptionLowTariffDataSet = new EnergyDataSet();
    private EnergyDataSet electricityConsumptionHighTariffDataSet = new EnergyDataSet();
    private EnergyDataSet electricityProductionLowTariffDataSet = new EnergyDataSet();
    private EnergyDataSet electricityProductionHighTariffDataSet = new EnergyDataSet();
    private EnergyDataSet gasConsumptionDataSet = new EnergyDataSet();
    private EnergyDataSet waterConsumptionDataSet = new EnergyDataSet();

    public EnergyDataSet getElectricityConsumptionLowTariffDataSet()
    {
        return electricityConsumptionLowTariffDataSet;
    }

    private void setElectricityConsumptionLowTariffDataSet(EnergyDataSet electricityConsumptionLowTariffDataSet)
    {
        this.electricityConsumptionLowTariffDataSet = electricityConsumptionLowTariffDataSet;
    }

    public EnergyDataSet getElectricityConsumptionHighTariffDataSet()
    {
        return electricityConsumptionHighTariffDataSet;
    }

    private void setElectricityConsumptionHighTariffDataSet(EnergyDataSet electricityConsumptionHighTariffDataSet)
    {
        this.electricityConsumptionHighTariffDataSet = electricityConsumptionHighTariffDataSet;
    }

    public EnergyDataSet getElectricityProductionLowTariffDataSet()
    {
        return electricityProductionLowTariffDataSet;
    }

    private void setElectricityProductionLowTariffDataSet(EnergyDataSet electricityProductionLowTariffDataSet)
    {
        this.electricityProductionLowTariffDataSet = electricityProductionLowTariffDataSet;
    }

    public EnergyDataSet getElectricityProductionHighTariffDataSet()
    {
        return electricityProductionHighTariffDataSet;
    }

    private void setElectricityProductionHighTariffDataSet(EnergyDataSet electricityProductionHighTariffDataSet)
    {
        this.electricityProductionHighTariffDataSet = electricityProductionHighTariffDataSet;
    }

    public EnergyDataSet getGasConsumptionDataSet()
    {
        return gasConsumptionDataSet;
    }

    private void setGasConsumptionDataSet(EnergyDataSet gasConsumptionDataSet)
    {
        this.gasConsumptionDataSet = gasConsumptionDataSet;
    }

    public EnergyDataSet getWaterConsumptionDataSet()
    {
        return waterConsumptionDataSet;
    }

    private void setWaterConsumptionDataSet(EnergyDataSet waterConsumptionDataSet)
    {
        this.waterConsumptionDataSet = waterConsumptionDataSet;
    }

    /**
     * Decrypts and parses a report whose body is encrypted with the gateway's key. It returns null
     * when the element is not an object, when decryption yields null or when the timestamp fails
     * to parse.
     */
    public static class EncryptedAdapter extends SimpleAdapter implements JsonDeserializer<EnergyReport>
    {
        @Override
        public EnergyReport deserialize(JsonElement element, Type elementType, JsonDeserializationContext context) throws JsonParseException
        {
            EnergyReport report = null;
            if (element.isJsonObject())
            {
                JsonObject object = element.getAsJsonObject();
                String timestamp = readString(object, "timestamp");
                String data = readString(object, "data");

                try
                {
                    // The key comes from the gateway held by the application context at parse
                    // time, so the gateway the report was encrypted for must already be selected.
                    Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();

                    // The first 16 bytes of the payload hold the IV, the rest is the encrypted report
                    byte[] payload = Base64.decode(data, Base64.DEFAULT);
                    // Arrays.copyOf pads with zeros if the payload is shorter than 16 bytes, but
                    // copyOfRange below then throws, because its start index exceeds the length.
                    byte[] iv = Arrays.copyOf(payload, 16);
                    String json = Cryptographer.decryptToString(Arrays.copyOfRange(payload, 16, payload.length), gateway.getAesKey(), iv);
                    if (json != null)
                    {
                        JsonElement reportElement = new JsonParser().parse(json);
                        // Only the ParseException from this timestamp parse is caught; other
                        // exceptions, such as a Base64 or JSON syntax error, propagate to the
                        // caller.
                        Date date = DATE_FORMAT.parse(timestamp);

                        // Round the report time to the nearest whole hour
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Adding 30 minutes before clearing minutes and seconds rounds to the
                        // nearest hour: 10:29:59 becomes 10:59:59 and then 10:00:00, while
                        // 10:30:00 becomes 11:00:00.
                        calendar.add(Calendar.MINUTE, 30);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);

                        report = deserializeReport(reportElement, calendar, context);
                    }
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
            return report;
        }

        /**
         * Builds the report from decrypted JSON: an energy list of per-minute electricity records,
         * plus gas and water objects that each hold a current and a previous reading. Returns null
         * if the element is not an object.
         */
        public EnergyReport deserializeReport(JsonElement element, Calendar calendar, JsonDeserializationContext context) throws JsonParseException
        {
            EnergyReport report = null;
            if (element.isJsonObject())
            {
                JsonObject object = element.getAsJsonObject();
                List<float[]> records = readList(object, "energy", context, new TypeToken<List<float[]>>() {}.getType());

                JsonObject gas = readJsonObject(object, "gas");
                // Readings are read as longs and widened to float, so values above 2^24 are
                // rounded to the nearest representable float.
                float gasCurrent = readLong(gas, "current");
                float gasPrevious = readLong(gas, "previous");

                JsonObject water = readJsonObject(object, "water");
                float waterCurrent = readLong(water, "current");
                float waterPrevious = readLong(water, "previous");

                EnergyDataSet electricityUsedLowTariffDataSet = new EnergyDataSet();
                EnergyDataSet electricityUsedHighTariffDataSet = new EnergyDataSet();
                EnergyDataSet electricityDeliveredLowTariffDataSet = new EnergyDataSet();
                EnergyDataSet electricityDeliveredHighTariffDataSet = new EnergyDataSet();

                long timeInMillis = calendar.getTimeInMillis();

                // Records are one minute apart, the last one at the report time
                for (int index = 0; index < records.size(); index++)
                {
                    // With three records, index 0 lands two minutes before the rounded time, index
                    // 1 one minute before it and index 2 exactly on it.
                    long time = (index + 1 - records.size()) * 60000 + timeInMillis;
                    // Each record needs at least four values, in the order used-high, used-low,
                    // delivered-high, delivered-low. They are divided by 1000 and zero entries are
                    // skipped, so the sets can have gaps.
                    float[] record = records.get(index);
                    if (record[0] != 0f) electricityUsedHighTariffDataSet.add(time, record[0] / 1000f);
                    if (record[1] != 0f) electricityUsedLowTariffDataSet.add(time, record[1] / 1000f);
                    if (record[2] != 0f) electricityDeliveredHighTariffDataSet.add(time, record[2] / 1000f);
                    if (record[3] != 0f) electricityDeliveredLowTariffDataSet.add(time, record[3] / 1000f);
                }

                EnergyDataSet gasReadingDataSet = new EnergyDataSet();
                // Gas and water each get two points at the same rounded time, the current reading
                // first and then the previous one.
                gasReadingDataSet.add(timeInMillis, gasCurrent);
                gasReadingDataSet.add(timeInMillis, gasPrevious);

                EnergyDataSet waterReadingDataSet = new EnergyDataSet();
                waterReadingDataSet.add(timeInMillis, waterCurrent);
                waterReadingDataSet.add(timeInMillis, waterPrevious);

                report = new EnergyReport();
                report.setElectricityConsumptionLowTariffDataSet(electricityUsedLowTariffDataSet);
                report.setElectricityConsumptionHighTariffDataSet(electricityUsedHighTariffDataSet);
                report.setElectricityProductionLowTariffDataSet(electricityDeliveredLowTariffDataSet);
                report.setElectricityProductionHighTariffDataSet(electricityDeliveredHighTariffDataSet);
                report.setGasConsumptionDataSet(gasReadingDataSet);
                report.setWaterConsumptionDataSet(waterReadingDataSet);
            }
            return report;
        }
    }

    /**
     * Deserializes an unencrypted array of records, each expected to hold six values: used-high,
     * used-low, delivered-high, delivered-low, gas and water. The values are stored as raw
     * integers, without the division by 1000 applied in EncryptedAdapter.
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<EnergyReport>
    {
        /**
         * Time of the last record; earlier records are stamped backwards from it, intervalMillis
         * apart.
         */
        private long reportEndTime;
        private long intervalMillis;

        public Adapter(Calendar endDate, long intervalMillis)
        {
            this(endDate.getTimeInMillis(), intervalMillis);

        }

        public Adapter(long reportEndTime, long intervalMillis)
        {
            this.reportEndTime = reportEndTime;
            this.intervalMillis = intervalMillis;
        }

        @Override
        public EnergyReport deserialize(JsonElement element, Type elementType, JsonDeserializationContext context) throws JsonParseException
        {
            EnergyReport report = null;
            // A non-array element yields null, and an empty array yields a report with six empty
            // sets.
            if (element.isJsonArray())
            {
                JsonArray array = element.getAsJsonArray();
                List<Integer[]> records = context.deserialize(array, new TypeToken<List<Integer[]>>() {}.getType());

                EnergyDataSet electricityUsedLowTariffDataSet = new EnergyDataSet();
                EnergyDataSet electricityUsedHighTariffDataSet = new EnergyDataSet();
                EnergyDataSet electricityDeliveredLowTariffDataSet = new EnergyDataSet();
                EnergyDataSet electricityDeliveredHighTariffDataSet = new EnergyDataSet();
                EnergyDataSet gasReadingDataSet = new EnergyDataSet();
                EnergyDataSet waterReadingDataSet = new EnergyDataSet();

                long timeInMillis = this.reportEndTime;

                // Walking backwards from the last record with an end of 12:00 and an interval of
                // one hour, three records are stamped 10:00, 11:00 and 12:00.
                for (int index = records.size() - 1; index >= 0; index--)
                {
                    Integer[] record = records.get(index);
                    // A null or short record adds nothing, but the time still steps back at the
                    // end of the loop, so the remaining records stay aligned with their positions.
                    if (record != null && record.length >= 6)
                    {
                        // Null and zero values are skipped, which leaves gaps rather than zero
                        // points in each set.
                        if (record[0] != null && record[0] != 0) electricityUsedHighTariffDataSet.add(timeInMillis, record[0].intValue());
                        if (record[1] != null && record[1] != 0) electricityUsedLowTariffDataSet.add(timeInMillis, record[1].intValue());
                        if (record[2] != null && record[2] != 0) electricityDeliveredHighTariffDataSet.add(timeInMillis, record[2].intValue());
                        if (record[3] != null && record[3] != 0) electricityDeliveredLowTariffDataSet.add(timeInMillis, record[3].intValue());
                        if (record[4] != null && record[4] != 0) gasReadingDataSet.add(timeInMillis, record[4].intValue());
                        if (record[5] != null && record[5] != 0) waterReadingDataSet.add(timeInMillis, record[5].intValue());
                    }
                    timeInMillis -= this.intervalMillis;
                }

                report = new EnergyReport();
                report.setElectricityConsumptionLowTariffDataSet(electricityUsedLowTariffDataSet);
                report.setElectricityConsumptionHighTariffDataSet(electricityUsedHighTariffDataSet);
                report.setElectricityProductionLowTariffDataSet(electricityDeliveredLowTariffDataSet);
                report.setElectricityProductionHighTariffDataSet(electricityDeliveredHighTariffDataSet);
                report.setGasConsumptionDataSet(gasReadingDataSet);
                report.setWaterConsumptionDataSet(waterReadingDataSet);
            }

            return report;
        }
    }
}
