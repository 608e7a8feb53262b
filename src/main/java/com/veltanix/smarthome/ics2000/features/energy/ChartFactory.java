/*
 * Builds chart data for energy screens from six EnergyDataSet series passed to the constructor:
 * electricity consumption and electricity production, each split into low and high tariff, plus
 * gas and water. Most public methods walk a Calendar range in fixed steps of 15 minutes, an hour
 * or a day. For each step they ask the matching series for getDifference and append one entry,
 * with a formatted x-axis label at the same index. The two deprecated methods sample getValue at
 * caller-chosen steps instead. The private builders give every set its common styling, and the
 * static formatters label bar values.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.energy.EnergyDataSet;
import com.veltanix.smarthome.commons.utils.Strings;
import com.veltanix.smarthome.commons.utils.TimeUtils;
import com.veltanix.smarthome.commons.utils.color.Colors;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChartFactory {

    public static final float MAX_FONT_SIZE = 30;
    /**
     * Shared static formatters, built once with the default locale when the class loads.
     * DAY_FORMAT gives times like "7:05", with no leading zero on the hour. MONTH_FORMAT is the
     * default label for hourly line charts and daily bar charts.
     */
    public final static SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("H:mm", Locale.getDefault());
    public final static SimpleDateFormat WEEK_FORMAT = new SimpleDateFormat("MMM dd, H:mm", Locale.getDefault());
    public final static SimpleDateFormat WEEKDAY_FORMAT = new SimpleDateFormat("EEE", Locale.getDefault());
    public final static SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMM dd", Locale.getDefault());
    public final static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    public final static SimpleDateFormat FULL_FORMAT = new SimpleDateFormat("EEE yyyy.MM.dd 'at' HH:mm:ss.SSS z", Locale.getDefault());

    /**
     * Builds a value formatter whose pattern is "0." plus one "#" per decimal. For 2 the pattern
     * is "0.##", so 1.5 shows as "1.5", 2.0 as "2" and 0.456 as "0.46", with trailing zeros
     * dropped.
     */
    public static ValueFormatter createValueFormatter(final int numberOfDecimals) {
        final String decimals = "0." + Strings.repeat("#", numberOfDecimals);
        return new ValueFormatter() {
            // Each returned formatter owns its own DecimalFormat, built once from the pattern
            // captured above.
            DecimalFormat decimal = new DecimalFormat(decimals);

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Zero values are left unlabeled
                return value == 0 ? "" : decimal.format(value);
            }
        };
    }

    /**
     * Built once and shared by all instances. The per-day overloads default to one decimal, and
     * the hourly gas and water charts use two.
     */
    public static final ValueFormatter VALUE_FORMATTER_3_DECIMALS = createValueFormatter(3);
    public static final ValueFormatter VALUE_FORMATTER_2_DECIMALS = createValueFormatter(2);
    public static final ValueFormatter VALUE_FORMATTER_1_DECIMAL = createValueFormatter(1);


    /**
     * Colors are resolved from resources per instance in the constructor. High tariff and gas
     * share one color resource, and low tariff and water share the other.
     */
    public final int COLOR_ELECTRICITY_HIGH;
    public final int COLOR_ELECTRICITY_LOW;
    public final int COLOR_GAS;
    public final int COLOR_WATER;
    /**
     * Context used for colors and for the localized data set labels. The six series below are only
     * read, each by the chart methods for its own commodity.
     */
    private Context context;
    private EnergyDataSet electricityConsumptionLowTariffDataSet;
    private EnergyDataSet electricityConsumptionHighTariffDataSet;
    private EnergyDataSet electricityProductionLowTariffDataSet;
    private EnergyDataSet electricityProductionHighTariffDataSet;
    private EnergyDataSet gasConsumptionDataSet;
    private EnergyDataSet waterConsumptionDataSet;

    public ChartFactory(Context context, EnergyDataSet electricityConsumptionLowTariffDataSet, EnergyDataSet electricityConsumptionHighTariffDataSet, EnergyDataSet electricityProductionLowTariffDataSet, EnergyDataSet electricityProductionHighTariffDataSet, EnergyDataSet gasConsumptionDataSet, EnergyDataSet waterConsumptionDataSet) {
        this.context = context;
        this.electricityConsumptionLowTariffDataSet = electricityConsumptionLowTariffDataSet;
        this.electricityConsumptionHighTariffDataSet = electricityConsumptionHighTariffDataSet;
        this.electricityProductionLowTariffDataSet = electricityProductionLowTariffDataSet;
        this.electricityProductionHighTariffDataSet = electricityProductionHighTariffDataSet;
        this.gasConsumptionDataSet = gasConsumptionDataSet;
        this.waterConsumptionDataSet = waterConsumptionDataSet;

        COLOR_ELECTRICITY_HIGH = ContextCompat.getColor(context, R.color.Crusta);
        COLOR_ELECTRICITY_LOW = ContextCompat.getColor(context, R.color.GreenEasternBlue);
        COLOR_GAS = ContextCompat.getColor(context, R.color.Crusta);
        COLOR_WATER = ContextCompat.getColor(context, R.color.GreenEasternBlue);
    }


    /**
     * Creates an empty, filled line set whose entries the caller appends. Fill alpha 255 makes the
     * area under the line opaque. Value labels and highlighting are off, so the chart shows only
     * the shaded curve.
     */
    private LineDataSet createLineDataSet(String label, int lineColor) {
        LineDataSet dataSet = new LineDataSet(new ArrayList<Entry>(), label);
        dataSet.setLineWidth(1.75f);
        dataSet.setColor(lineColor);
        dataSet.setDrawFilled(true);
        dataSet.setFillColor(lineColor);
        dataSet.setFillAlpha(255);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setCircleRadius(0.875f);
        dataSet.setCircleColor(Colors.darken(lineColor, 0.8f));
        dataSet.setCircleColorHole(Color.WHITE);
        dataSet.setHighlightEnabled(false);
        dataSet.setHighLightColor(Color.RED);
        dataSet.setDrawValues(false);
        dataSet.setDrawCubic(false);
        return dataSet;
    }

    /**
     * The bar set builders share the same styling: one color, no highlight, and no value labels
     * unless the caller turns them on afterwards.
     */
    private BarDataSet createBarDataSet(String label, int color) {
        BarDataSet dataSet = new BarDataSet(new ArrayList<BarEntry>(), label);
        dataSet.setColor(color);
        dataSet.setHighlightEnabled(false);
        dataSet.setHighLightColor(Color.RED);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    private BarDataSet createBarDataSet(List<BarEntry> dataSet, String label, int color) {
        BarDataSet barDataSet = new BarDataSet(dataSet, label);
        barDataSet.setColor(color);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setHighLightColor(Color.RED);
        barDataSet.setDrawValues(false);
        return barDataSet;
    }

    /**
     * Stacked variant: labels[i] and colors[i] describe the i-th value in each BarEntry's float
     * array, so callers must build their arrays in the same order. With one label the set is named
     * by it; otherwise the set name is empty and the stack labels name the parts.
     */
    private BarDataSet createBarDataSet(List<BarEntry> dataset, String[] labels, int[] colors) {
        BarDataSet barDataSet = new BarDataSet(dataset, labels.length == 1 ? labels[0] : "");
        barDataSet.setColors(colors);
        barDataSet.setStackLabels(labels);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setHighLightColor(Color.RED);
        barDataSet.setDrawValues(false);
        return barDataSet;
    }


    /**
     * Builds a 15-minute line chart of low and high tariff consumption scaled to a rate per hour.
     * There is one point per slot, labeled by the slot's end time.
     */
    public LineData createAveragePowerUsagePer15MinutesLineChart(Calendar todayStart, Calendar todayEnd) {
        List<String> xValues = new ArrayList<>();
        LineDataSet nominalConsumptionLowTariffLineDataSet = createLineDataSet(context.getString(R.string.low_tariff), COLOR_ELECTRICITY_LOW);
        LineDataSet nominalConsumptionHighTariffDataSetLineDataSet = createLineDataSet(context.getString(R.string.high_tariff), COLOR_ELECTRICITY_HIGH);

        // Gets a fresh Calendar from TimeUtils whose time is replaced at once, so only its
        // settings, such as time zone, carry over. The first slot ends at todayStart and begins 15
        // minutes before it.
        Calendar start = TimeUtils.getCurrentUtcTime();
        start.setTime(todayStart.getTime());
        start.add(Calendar.MINUTE, -15);

        Calendar end = TimeUtils.getCurrentUtcTime();
        end.setTime(todayStart.getTime());

        // The do-while gives at least one point even when todayEnd is not after todayStart. Trace
        // for 00:00 to 00:30: slots end at 00:00, 00:15 and 00:30. Start then reaches 00:30, which
        // todayEnd is not after, so the chart has three points.
        do {
            float differenceConsumptionLow = electricityConsumptionLowTariffDataSet.getDifference(start.getTimeInMillis(), end.getTimeInMillis(), 0);
            float differenceConsumptionHigh = electricityConsumptionHighTariffDataSet.getDifference(start.getTimeInMillis(), end.getTimeInMillis(), 0);
            // The x index is the label count before this step's label is added, which keeps both
            // entries and their label at the same position.
            int xIndex = xValues.size();
            // Usage over 15 minutes times 4 gives the average per hour
            nominalConsumptionLowTariffLineDataSet.addEntry(new Entry(differenceConsumptionLow * 4f, xIndex));
            nominalConsumptionHighTariffDataSetLineDataSet.addEntry(new Entry(differenceConsumptionHigh * 4f, xIndex));
            xValues.add(DAY_FORMAT.format(end.getTime()));

            // Slots are contiguous: the old end becomes the new start before end moves on by 15
            // minutes.
            start.setTime(end.getTime());
            end.add(Calendar.MINUTE, 15);
        } while (todayEnd.after(start));

        LineData lineData = new LineData(xValues);
        lineData.addDataSet(nominalConsumptionLowTariffLineDataSet);
        lineData.addDataSet(nominalConsumptionHighTariffDataSetLineDataSet);
        return lineData;
    }

    /**
     * Uses the same slot walk, times-four scaling and labels as the 15-minute usage chart, but
     * reads the low and high tariff production series.
     */
    public LineData createAveragePowerProductionPer15MinutesLineChart(Calendar todayStart, Calendar todayEnd) {
        List<String> xValues = new ArrayList<>();
        LineDataSet nominalConsumptionLowTariffLineDataSet = createLineDataSet(context.getString(R.string.low_tariff), COLOR_ELECTRICITY_LOW);
        LineDataSet nominalConsumptionHighTariffDataSetLineDataSet = createLineDataSet(context.getString(R.string.high_tariff), COLOR_ELECTRICITY_HIGH);

        Calendar start = TimeUtils.getCurrentUtcTime();
        start.setTime(todayStart.getTime());
        start.add(Calendar.MINUTE, -15);

        Calendar end = TimeUtils.getCurrentUtcTime();
        end.setTime(todayStart.getTime());

        do {
            float differenceConsumptionLow = electricityProductionLowTariffDataSet.getDifference(start.getTimeInMillis(), end.getTimeInMillis(), 0);
            float differenceConsumptionHigh = electricityProductionHighTariffDataSet.getDifference(start.getTimeInMillis(), end.getTimeInMillis(), 0);
            int xIndex = xValues.size();
            nominalConsumptionLowTariffLineDataSet.addEntry(new Entry(differenceConsumptionLow * 4f, xIndex));
            nominalConsumptionHighTariffDataSetLineDataSet.addEntry(new Entry(differenceConsumptionHigh * 4f, xIndex));
            xValues.add(DAY_FORMAT.format(end.getTime()));

            start.setTime(end.getTime());
            end.add(Calendar.MINUTE, 15);
        } while (todayEnd.after(start));

        LineData lineData = new LineData(xValues);
        lineData.addDataSet(nominalConsumptionLowTariffLineDataSet);
        lineData.addDataSet(nominalConsumptionHighTariffDataSetLineDataSet);
        return lineData;
    }

    /**
     * Delegates with MONTH_FORMAT, so hourly points are labeled by date only and hours on the same
     * day share the same text.
     */
    public LineData createAveragePowerUsageInHourLineChart(Calendar todayStart, Calendar todayEnd) {
        return createAveragePowerUsageInHourLineChart(todayStart, todayEnd, MONTH_FORMAT);
    }

    /**
     * Hourly line chart of low and high tariff consumption. Each point is the series difference
     * over one hour, left unscaled because the slot already spans an hour, and is labeled by the
     * hour's end in dateFormat.
     */
    public LineData createAveragePowerUsageInHourLineChart(Calendar todayStart, Calendar todayEnd, DateFormat dateFormat) {
        List<String> xValues = new ArrayList<>();

        LineDataSet nominalConsumptionLowTariffLineDataSet = createLineDataSet(context.getString(R.string.low_tariff), COLOR_ELECTRICITY_LOW);
        LineDataSet nominalConsumptionHighTariffDataSetLineDataSet = createLineDataSet(context.getString(R.string.high_tariff), COLOR_ELECTRICITY_HIGH);

        // Unlike the 15-minute charts, the first slot starts at todayStart rather than before it.
        Calendar start = TimeUtils.getCurrentUtcTime();
        start.setTime(todayStart.getTime());

        Calendar end = TimeUtils.getCurrentUtcTime();
        end.setTime(todayStart.getTime());
        end.add(Calendar.HOUR, 1);

        // Trace for 00:00 to 03:00: the slots are 00:00 to 01:00, 01:00 to 02:00 and 02:00 to
        // 03:00. Start then equals todayEnd and the loop stops with three points.
        do {
            float differenceConsumptionLow = electricityConsumptionLowTariffDataSet.getDifference(start.getTimeInMillis(), end.getTimeInMillis(), 0);
            float differenceConsumptionHigh = electricityConsumptionHighTariffDataSet.getDifference(start.getTimeInMillis(), end.getTimeInMillis(), 0);
            int xIndex = xValues.size();
            nominalConsumptionLowTariffLineDataSet.addEntry(new Entry(differenceConsumptionLow, xIndex));
            nominalConsumptionHighTariffDataSetLineDataSet.addEntry(new Entry(differenceConsumptionHigh, xIndex));
            xValues.add(dateFormat.format(end.getTime()));

            start.setTime(end.getTime());
            end.add(Calendar.HOUR, 1);
        } while (todayEnd.after(start));

        LineData lineData = new LineData(xValues);
        lineData.addDataSet(nominalConsumptionLowTariffLineDataSet);
        lineData.addDataSet(nominalConsumptionHighTariffDataSetLineDataSet);
        return lineData;
    }


    /**
     * Defaults are one decimal on bar values, MONTH_FORMAT labels and a value text size of 6.
     */
    public BarData createElectricityUsagePerDayBarChart(Calendar start, Calendar end) {
        return createElectricityUsagePerDayBarChart(start, end, VALUE_FORMATTER_1_DECIMAL, MONTH_FORMAT, 6);
    }

    /**
     * Daily stacked bar chart of consumption, one bar per day with the low tariff part first and
     * the high tariff part second. Each difference is divided by 1000.
     */
    public BarData createElectricityUsagePerDayBarChart(Calendar start, Calendar end, ValueFormatter valueFormatter, DateFormat dateFormat, float textSize) {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> data = new ArrayList<>();

        // Each day runs from currentStart to the same clock time one day later. Because
        // DAY_OF_YEAR is added through this Calendar, the day's length follows that Calendar's
        // zone.
        final Calendar currentStart = TimeUtils.getCurrentUtcTime();
        currentStart.setTime(start.getTime());

        Calendar currentEnd = TimeUtils.getCurrentUtcTime();
        currentEnd.setTime(start.getTime());
        currentEnd.add(Calendar.DAY_OF_YEAR, 1);

        // Label time is shifted 3 hours into the day
        Calendar day = TimeUtils.copy(currentStart);
        day.add(Calendar.HOUR, 3);
        // The end is inclusive: the loop runs while currentStart is not after end. For start at
        // day D 00:00 and end at D+2 00:00, the bars are D, D+1 and D+2, and the last one covers
        // D+2 to D+3.
        do {
            float differenceConsumptionLow = electricityConsumptionLowTariffDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            float differenceConsumptionHigh = electricityConsumptionHighTariffDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            int xIndex = data.size();
            // The stack order, low then high, matches the label and color arrays passed to
            // createBarDataSet below.
            data.add(new BarEntry(new float[]{differenceConsumptionLow / 1000, differenceConsumptionHigh / 1000}, xIndex));
            xValues.add(dateFormat.format(day.getTime()));

            // The label calendar is re-derived from the new start each step, so the 3-hour offset
            // does not accumulate.
            currentStart.setTime(currentEnd.getTime());
            day.setTime(currentStart.getTime());
            day.add(Calendar.HOUR, 3);
            currentEnd.add(Calendar.DAY_OF_YEAR, 1);
        } while (!currentStart.after(end));

        BarDataSet electricityConsumptionDataSet = createBarDataSet(data, new String[]{context.getString(R.string.low_tariff), context.getString(R.string.high_tariff)}, new int[]{COLOR_ELECTRICITY_LOW, COLOR_ELECTRICITY_HIGH});
        // Value labels are switched on here, after the builder turned them off, using the caller's
        // formatter and text size.
        electricityConsumptionDataSet.setDrawValues(true);
        electricityConsumptionDataSet.setValueFormatter(valueFormatter);
        electricityConsumptionDataSet.setValueTextSize(textSize);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(electricityConsumptionDataSet);
        return new BarData(xValues, dataSets);
    }

    /**
     * Uses the same defaults as the per-day usage overload.
     */
    public BarData createElectricityProductionPerDayBarChart(Calendar start, Calendar end) {
        return createElectricityProductionPerDayBarChart(start, end, VALUE_FORMATTER_1_DECIMAL, MONTH_FORMAT, 6);
    }

    /**
     * Mirrors the daily consumption bar chart step for step, but reads the low and high tariff
     * production series.
     */
    public BarData createElectricityProductionPerDayBarChart(Calendar start, Calendar end, ValueFormatter valueFormatter, DateFormat dateFormat, float textSize) {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> data = new ArrayList<>();

        final Calendar currentStart = TimeUtils.getCurrentUtcTime();
        currentStart.setTime(start.getTime());

        Calendar currentEnd = TimeUtils.getCurrentUtcTime();
        currentEnd.setTime(start.getTime());
        currentEnd.add(Calendar.DAY_OF_YEAR, 1);

        Calendar day = TimeUtils.copy(currentStart);
        day.add(Calendar.HOUR, 3);
        do {
            float differenceConsumptionLow = electricityProductionLowTariffDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            float differenceConsumptionHigh = electricityProductionHighTariffDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            int xIndex = data.size();
            data.add(new BarEntry(new float[]{differenceConsumptionLow / 1000, differenceConsumptionHigh / 1000}, xIndex));
            xValues.add(dateFormat.format(day.getTime()));

            currentStart.setTime(currentEnd.getTime());
            day.setTime(currentStart.getTime());
            day.add(Calendar.HOUR, 3);
            currentEnd.add(Calendar.DAY_OF_YEAR, 1);
        } while (!currentStart.after(end));

        BarDataSet electricityConsumptionDataSet = createBarDataSet(data, new String[]{context.getString(R.string.low_tariff), context.getString(R.string.high_tariff)}, new int[]{COLOR_ELECTRICITY_LOW, COLOR_ELECTRICITY_HIGH});
        electricityConsumptionDataSet.setDrawValues(true);
        electricityConsumptionDataSet.setValueFormatter(valueFormatter);
        electricityConsumptionDataSet.setValueTextSize(textSize);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(electricityConsumptionDataSet);
        return new BarData(xValues, dataSets);
    }


    /**
     * Hourly gas bars, each the series difference over one hour divided by 1000, shown with two
     * decimals.
     */
    public BarData createGasUsagePerHourBarChart(Calendar start, Calendar end) {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> data = new ArrayList<>();

        Calendar currentStart = TimeUtils.getCurrentUtcTime();
        currentStart.setTime(start.getTime());

        Calendar currentEnd = TimeUtils.getCurrentUtcTime();
        currentEnd.setTime(start.getTime());
        currentEnd.add(Calendar.HOUR, 1);

        // The end is exclusive here. For 00:00 to 03:00 the bars cover 00:00, 01:00 and 02:00, and
        // the loop stops once currentStart reaches end.
        do {
            float differenceGasConsumption = gasConsumptionDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            int xIndex = data.size();
            data.add(new BarEntry(differenceGasConsumption / 1000, xIndex));
            // Hourly bars are labeled by the slot's start, whereas the line charts use the slot's
            // end.
            xValues.add(DAY_FORMAT.format(currentStart.getTime()));

            currentStart.setTime(currentEnd.getTime());
            currentEnd.add(Calendar.HOUR, 1);
        } while (currentStart.compareTo(end) < 0);

        BarDataSet gasConsumptionDataSet = createBarDataSet(data, context.getString(R.string.gas), COLOR_GAS);
        gasConsumptionDataSet.setDrawValues(true);
        gasConsumptionDataSet.setValueFormatter(VALUE_FORMATTER_2_DECIMALS);
        return new BarData(xValues, gasConsumptionDataSet);
    }

    /**
     * Defaults match the electricity per-day overload, though this overload takes the date format
     * before the value formatter.
     */
    public BarData createGasUsagePerDayBarChart(Calendar start, Calendar end) {
        return createGasUsagePerDayBarChart(start, end, MONTH_FORMAT, VALUE_FORMATTER_1_DECIMAL, 6);
    }

    /**
     * Daily gas bars built with the same inclusive day walk and 3-hour label offset as the
     * electricity per-day charts. Each day has a single unstacked value.
     */
    public BarData createGasUsagePerDayBarChart(Calendar start, Calendar end, DateFormat dateFormat, ValueFormatter valueFormatter, float textSize) {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> data = new ArrayList<>();

        Calendar currentStart = TimeUtils.getCurrentUtcTime();
        currentStart.setTime(start.getTime());

        Calendar day = TimeUtils.copy(currentStart);
        day.add(Calendar.HOUR, 3);

        Calendar currentEnd = TimeUtils.getCurrentUtcTime();
        currentEnd.setTime(start.getTime());
        currentEnd.add(Calendar.DAY_OF_YEAR, 1);
        do {
            float differenceGasConsumption = gasConsumptionDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            int xIndex = data.size();
            data.add(new BarEntry(differenceGasConsumption / 1000, xIndex));
            xValues.add(dateFormat.format(day.getTime()));

            currentStart.setTime(currentEnd.getTime());
            day.setTime(currentStart.getTime());
            day.add(Calendar.HOUR, 3);
            currentEnd.add(Calendar.DAY_OF_YEAR, 1);
        } while (!currentStart.after(end));

        BarDataSet gasConsumptionDataSet = createBarDataSet(data, context.getString(R.string.gas), COLOR_GAS);
        gasConsumptionDataSet.setDrawValues(true);
        gasConsumptionDataSet.setValueTextSize(textSize);
        gasConsumptionDataSet.setValueFormatter(valueFormatter);
        return new BarData(xValues, gasConsumptionDataSet);
    }

    /**
     * Uses the same hourly walk, scaling, labels and two-decimal values as the hourly gas chart,
     * read from the water series.
     */
    public BarData createWaterUsagePerHourBarChart(Calendar start, Calendar end) {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> data = new ArrayList<>();

        Calendar currentStart = TimeUtils.getCurrentUtcTime();
        currentStart.setTime(start.getTime());

        Calendar currentEnd = TimeUtils.getCurrentUtcTime();
        currentEnd.setTime(start.getTime());
        currentEnd.add(Calendar.HOUR, 1);

        do {
            float differenceGasConsumption = waterConsumptionDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            int xIndex = data.size();
            data.add(new BarEntry(differenceGasConsumption / 1000, xIndex));
            xValues.add(DAY_FORMAT.format(currentStart.getTime()));

            currentStart.setTime(currentEnd.getTime());
            currentEnd.add(Calendar.HOUR, 1);
        } while (currentStart.compareTo(end) < 0);

        BarDataSet waterConsumptionDataSet = createBarDataSet(data, context.getString(R.string.water), COLOR_WATER);
        waterConsumptionDataSet.setDrawValues(true);
        waterConsumptionDataSet.setValueFormatter(VALUE_FORMATTER_2_DECIMALS);
        return new BarData(xValues, waterConsumptionDataSet);
    }

    /**
     * Delegates with one decimal, MONTH_FORMAT labels and a value text size of 6.
     */
    public BarData createWaterUsagePerDayBarChart(Calendar start, Calendar end) {
        return createWaterUsagePerDayBarChart(start, end, MONTH_FORMAT, VALUE_FORMATTER_1_DECIMAL, 6);
    }

    /**
     * Daily water bars, built exactly like the daily gas chart but from the water series and with
     * the water color.
     */
    public BarData createWaterUsagePerDayBarChart(Calendar start, Calendar end, DateFormat dateFormat, ValueFormatter valueFormatter, float textSize) {
        List<String> xValues = new ArrayList<>();
        List<BarEntry> data = new ArrayList<>();

        Calendar currentStart = TimeUtils.getCurrentUtcTime();
        currentStart.setTime(start.getTime());

        Calendar day = TimeUtils.copy(currentStart);
        day.add(Calendar.HOUR, 3);

        Calendar currentEnd = TimeUtils.getCurrentUtcTime();
        currentEnd.setTime(start.getTime());
        currentEnd.add(Calendar.DAY_OF_YEAR, 1);
        do {
            float differenceGasConsumption = waterConsumptionDataSet.getDifference(currentStart.getTimeInMillis(), currentEnd.getTimeInMillis(), 0);
            int xIndex = data.size();
            data.add(new BarEntry(differenceGasConsumption / 1000, xIndex));
            xValues.add(dateFormat.format(day.getTime()));

            currentStart.setTime(currentEnd.getTime());
            day.setTime(currentStart.getTime());
            day.add(Calendar.HOUR, 3);
            currentEnd.add(Calendar.DAY_OF_YEAR, 1);
        } while (!currentStart.after(end));

        BarDataSet gasConsumptionDataSet = createBarDataSet(data, context.getString(R.string.water), COLOR_WATER);
        gasConsumptionDataSet.setDrawValues(true);
        gasConsumptionDataSet.setValueFormatter(valueFormatter);
        gasConsumptionDataSet.setValueTextSize(textSize);
        return new BarData(xValues, gasConsumptionDataSet);
    }

    /**
     * Samples the sum of the low and high tariff meter readings at todayStart, then every amount
     * units of field, up to and including todayEnd. A point is 0 when either reading is missing.
     */
    @Deprecated
    public LineData createCombinedMeterLineChart(Calendar todayStart, Calendar todayEnd, int field, int amount, int color) {
        List<String> xValues = new ArrayList<>();

        LineDataSet lineDataSet = createLineDataSet(context.getString(R.string.electricity), color);

        // Uses the default Calendar rather than TimeUtils, and a plain while loop, so no point is
        // made when todayStart is after todayEnd. The amount must be positive for the walk to
        // reach todayEnd.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayStart.getTime());

        while (!calendar.after(todayEnd)) {
            long dt = calendar.getTimeInMillis();

            Float lowTariff = electricityConsumptionLowTariffDataSet.getValue(dt);
            Float highTariff = electricityConsumptionHighTariffDataSet.getValue(dt);
            float value = (lowTariff == null || highTariff == null) ? 0 : lowTariff + highTariff;

            // The entry count before adding gives the next x index, which matches the label
            // appended just after.
            int xIndex = lineDataSet.getEntryCount();
            lineDataSet.addEntry(new Entry(value, xIndex));

            xValues.add(WEEK_FORMAT.format(calendar.getTime()));
            calendar.add(field, amount);
        }
        return new LineData(xValues, lineDataSet);
    }

    /**
     * Plots the rise of each tariff's meter reading between consecutive samples, multiplied by
     * 1000. It steps by amount units of field from todayStart through todayEnd.
     */
    @Deprecated
    public LineData createDifferenceMeterLineChart(Calendar todayStart, Calendar todayEnd, int field, int amount, int color) {
        List<String> xValues = new ArrayList<>();

        LineDataSet lineLowTariffDataSet = createLineDataSet(context.getString(R.string.low_tariff), color);
        Colors.darken(color, 0.8f);
        LineDataSet lineHighTariffDataSet = createLineDataSet(context.getString(R.string.high_tariff), color);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayStart.getTime());

        Float lastLowTariff = null;
        Float lastHighTariff = null;
        while (!calendar.after(todayEnd)) {
            long dt = calendar.getTimeInMillis();

            int xIndex = lineLowTariffDataSet.getEntryCount();
            Float thisLowTariff = electricityConsumptionLowTariffDataSet.getValue(dt);
            // A step counts only when both readings exist and the newer one is larger; otherwise
            // it is 0, so the first point is always 0. Readings 10.0, 10.5, missing, 11.0 give 0,
            // 500, 0, 0.
            float differenceLowTariff = (lastLowTariff != null && thisLowTariff != null && thisLowTariff > lastLowTariff) ? thisLowTariff - lastLowTariff : 0;
            lineLowTariffDataSet.addEntry(new Entry(differenceLowTariff * 1000, xIndex));

            Float thisHighTariff = electricityConsumptionHighTariffDataSet.getValue(dt);
            float differenceHighTariff = (lastHighTariff != null && thisHighTariff != null && thisHighTariff > lastHighTariff) ? thisHighTariff - lastHighTariff : 0;
            lineHighTariffDataSet.addEntry(new Entry(differenceHighTariff * 1000, xIndex));

            xValues.add(WEEK_FORMAT.format(calendar.getTime()));
            calendar.add(field, amount);

            // The previous readings are updated only after both entries are added. A missing
            // reading becomes the new previous value, which also zeroes the following step.
            lastHighTariff = thisHighTariff;
            lastLowTariff = thisLowTariff;
        }

        LineData lineData = new LineData(xValues);
        lineData.addDataSet(lineLowTariffDataSet);
        lineData.addDataSet(lineHighTariffDataSet);
        return lineData;
    }
}
