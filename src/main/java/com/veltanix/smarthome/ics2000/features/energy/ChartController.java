/*
 * Loads one month of hourly gas readings for the current account and gateway from the energy
 * report service and shows them in the bar chart fragment. show first clears the chart, then
 * requests reports from the given calendar to one month later. It parses the JSON body into an
 * EnergyReport, merges the gas readings into the gas data set, builds bar data through
 * ChartFactory, and sets units, axis minimum and the font and decimal controllers before handing
 * over the data. setBarChartFragment must be called before show. The other five data sets are
 * passed to ChartFactory as given.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport;
import com.veltanix.smarthome.commons.models.cloud.EnergyReport2;
import com.veltanix.smarthome.commons.models.energy.EnergyDataSet;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.utils.TimeUtils;

import java.util.Calendar;

public class ChartController {
    private Context context;
    private BarChartFragment barChartFragment;
    private LineChartFragment lineChartFragment;

    private EnergyDataSet electricityConsumptionLowTariffDataSet;
    private EnergyDataSet electricityConsumptionHighTariffDataSet;
    private EnergyDataSet electricityProductionLowTariffDataSet;
    private EnergyDataSet electricityProductionHighTariffDataSet;
    private EnergyDataSet gasConsumptionDataSet;
    private EnergyDataSet waterConsumptionDataSet;

    public ChartController(Context context, EnergyDataSet electricityConsumptionLowTariffDataSet, EnergyDataSet electricityConsumptionHighTariffDataSet, EnergyDataSet electricityProductionLowTariffDataSet, EnergyDataSet electricityProductionHighTariffDataSet, EnergyDataSet gasConsumptionDataSet, EnergyDataSet waterConsumptionDataSet) {
        this.context = context;
        this.electricityConsumptionLowTariffDataSet = electricityConsumptionLowTariffDataSet;
        this.electricityConsumptionHighTariffDataSet = electricityConsumptionHighTariffDataSet;
        this.electricityProductionLowTariffDataSet = electricityProductionLowTariffDataSet;
        this.electricityProductionHighTariffDataSet = electricityProductionHighTariffDataSet;
        this.gasConsumptionDataSet = gasConsumptionDataSet;
        this.waterConsumptionDataSet = waterConsumptionDataSet;
    }

    public void setBarChartFragment(BarChartFragment fragment) {
        this.barChartFragment = fragment;
    }

    public void setLineChartFragment(LineChartFragment fragment) {
        this.lineChartFragment = fragment;
    }

    /**
     * Waits for the HTTP response returned by execute, and throws GeneralTaskException when there
     * is no response or the response is not OK.
     */
    public void show(ChartDescriptor descriptor, Calendar calendar) throws Exception {
        BarData data;
        // Clearing first hides the progress bar and empties the previous chart before the request
        // starts.
        barChartFragment.setData(null);

        // The end of the range is one calendar month after the start, e.g. 1 March gives 1 April;
        // that end also anchors the parsed timestamps below.
        Calendar endFrom = TimeUtils.copy(calendar);
        endFrom.add(Calendar.MONTH, 1);

        SmartHomeContext homeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Account account = homeContext.getAccount();
        Gateway gateway = homeContext.getGateway();

        HttpResponse result = HttpFactory
                .getEnergyReports(
                        account.getEmail(), gateway.getMacAddressString(), account.getPassword(),
                        calendar.getTime(), endFrom.getTime(),
                        EnergyReport2.Precision.HOUR)
                .execute();

        if (result == null || !result.isOk()) {
            // A missing response is reported as code 401; otherwise the server's response code is
            // passed on.
            throw new GeneralTaskException(result == null ? 401 : result.getResponseCode());
        }

        // The hourly records count back from the end of the month, one hour apart.
        EnergyReport report = new GsonBuilder()
                .registerTypeAdapter(EnergyReport.class, new EnergyReport.Adapter(endFrom, TimeUtils.toMillis(Calendar.HOUR, 1)))
                .create()
                .fromJson(result.getBody(), EnergyReport.class);
        // Readings are added to the data set given at construction, so repeated show calls
        // accumulate in that same set.
        gasConsumptionDataSet.addAll(report.getGasConsumptionDataSet());

        gasConsumptionDataSet.contains(
                calendar.getTimeInMillis(),
                endFrom.getTimeInMillis(),
                1);

        ChartFactory factory = new ChartFactory(context, electricityConsumptionLowTariffDataSet, electricityConsumptionHighTariffDataSet, electricityProductionLowTariffDataSet, electricityProductionHighTariffDataSet, gasConsumptionDataSet, waterConsumptionDataSet);
        // The bars cover the same start-to-end range as the request.
        data = factory.createGasUsagePerHourBarChart(calendar, endFrom);

        // Labels, axis minimum and controllers are set before the data, and each setter applies to
        // the chart at once when the fragment's view exists.
        barChartFragment.setXAxisText("");
        barChartFragment.setYAxisText(context.getString(R.string.m3_android));
        barChartFragment.setAxisMinValue(0.0f);
        barChartFragment.setFontSizeController(new FontController(new LinearFunc(2.5f, 7.5f).setLimitY(10f, 30f)));
        barChartFragment.setDecimalController(new DecimalController(new LinearFunc(0, 3)));
        barChartFragment.setData(data);
    }

    /**
     * A two-step contract: setupChart configures chart options and buildData supplies the content.
     */
    public interface BarChartTemplate {

        void setupChart();

        void buildData();
    }
}
