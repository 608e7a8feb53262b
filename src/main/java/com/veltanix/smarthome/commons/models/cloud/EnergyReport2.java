/*
 * Models a single-measurement energy report from the cloud: a type, a precision, a start and end
 * date, and a list of timestamped integer points. A Gson deserializer reads the wire strings into
 * the Type and Precision enums, parses the dates and reads the point list through the
 * deserialization context. Each data point has its own deserializer, which parses its timestamp
 * with the same date format.
 */
package com.veltanix.smarthome.commons.models.cloud;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@Deprecated
public class EnergyReport2
{
    /**
     * No time zone is set on this format, unlike EnergyReport.DATE_FORMAT, so dates are parsed in
     * the device's default zone.
     */
    public final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private Type type;
    private Precision precision;
    private Date start;
    private Date end;
    private List<DataPoint> dataPoints;


    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public Precision getPrecision()
    {
        return precision;
    }

    public void setPrecision(Precision precision)
    {
        this.precision = precision;
    }

    public Date getStart()
    {
        return start;
    }

    public void setStart(Date start)
    {
        this.start = start;
    }

    public Date getEnd()
    {
        return end;
    }

    public void setEnd(Date end)
    {
        this.end = end;
    }

    public List<DataPoint> getDataPoints()
    {
        return dataPoints;
    }

    public void setDataPoints(List<DataPoint> dataPoints)
    {
        this.dataPoints = dataPoints;
    }

    /**
     * Each constant carries the string used for the type field in the JSON; the two normal-tariff
     * strings map to the HIGH_TARIFF constants.
     */
    public enum Type
    {
        GAS("gas_reading"),
        WATER("water_reading"),
        ELECTRICITY_CONSUMED_LOW_TARIFF("electricity_used_low_tariff"),
        ELECTRICITY_CONSUMED_HIGH_TARIFF("electricity_used_normal_tariff"),
        ELECTRICITY_DELIVERED_LOW_TARIFF("electricity_delivered_low_tariff"),
        ELECTRICITY_DELIVERED_HIGH_TARIFF("electricity_delivered_normal_tariff");

        String value;

        Type(String value)
        {
            this.value = value;
        }

        public String toValue()
        {
            return value;
        }

        /**
         * Linear search over the constants that compares wire strings exactly; unknown text or
         * null returns null, since equals(null) is false.
         */
        public static Type parse(String text)
        {
            for (Type type : values())
            {
                if (type.toValue().equals(text))
                {
                    return type;
                }
            }

            return null;
        }
    }

    public enum Precision
    {
        MINUTE("minute"),
        HOUR("hour"),
        DAY("day"),
        MONTH("month");

        String value;

        Precision(String value)
        {
            this.value = value;
        }

        public String toValue()
        {
            return value;
        }

        /**
         * Same lookup as Type.parse: an exact match on the wire string, otherwise null.
         */
        public static Precision parse(String text)
        {
            for (Precision precision : values())
            {
                if (precision.toValue().equals(text))
                {
                    return precision;
                }
            }

            return null;
        }
    }

    public static class DataPoint
    {
        private Date timestamp;
        /**
         * Kept as the int read from the JSON, with no unit scaling.
         */
        private int value;

        public DataPoint(Date timestamp, int value)
        {
            this.timestamp = timestamp;
            this.value = value;
        }

        public Date getTimestamp()
        {
            return timestamp;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Reads a timestamp string and an int value, and returns null when the element is not an
         * object or the timestamp fails to parse.
         */
        public static class Adapter extends SimpleAdapter implements JsonDeserializer<DataPoint>
        {
            @Override
            public DataPoint deserialize(JsonElement element, java.lang.reflect.Type elementType, JsonDeserializationContext context) throws JsonParseException
            {
                DataPoint dataPoint = null;
                if (element.isJsonObject())
                {
                    JsonObject object = element.getAsJsonObject();
                    String timestamp = readString(object, "timestamp");
                    int value = readInt(object, "value");

                    try
                    {
                        // DateFormat.parse reads from the start of the text, so characters after
                        // the seconds are ignored.
                        dataPoint = new DataPoint(DATE_FORMAT.parse(timestamp), value);
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
                return dataPoint;
            }
        }
    }

    /**
     * Builds a report for any JSON object even if parts fail: unknown type or precision strings
     * become null, and dates stay null when parsing fails.
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<EnergyReport2>
    {
        @Override
        public EnergyReport2 deserialize(JsonElement element, java.lang.reflect.Type modelType, JsonDeserializationContext context) throws JsonParseException
        {
            EnergyReport2 report = null;
            if (element.isJsonObject())
            {
                JsonObject object = element.getAsJsonObject();
                String measurementType = readString(object, "type");
                String precision = readString(object, "precision");
                String start = readString(object, "start_date");
                String end = readString(object, "end_date");
                List<DataPoint> dataPoints = readList(object, "data_points", context, new TypeToken<List<DataPoint>>(){}.getType());

                Type type = Type.parse(measurementType);
                Precision p = Precision.parse(precision);
                Date startDate = null;
                Date endDate = null;
                try
                {
                    // Both dates share one try block. If the start parses but the end does not,
                    // the report keeps the start date and a null end date; if the start fails, the
                    // end is never parsed.
                    startDate = DATE_FORMAT.parse(start);
                    endDate = DATE_FORMAT.parse(end);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                report = new EnergyReport2();
                report.setType(type);
                report.setPrecision(p);
                report.setStart(startDate);
                report.setEnd(endDate);
                report.setDataPoints(dataPoints);
            }
            return report;
        }
    }
}
