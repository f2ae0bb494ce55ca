/*
 * Collects sensor readings that arrive over the data exchange and, on a fixed schedule, appends
 * one formatted row per interval to a CSV file chosen by the current date. The constructor reads a
 * name-prefixed configuration, creates one sensor-data object per column and indexes each in a map
 * under its task name plus a kind suffix. The inner listener passes every exchange event whose
 * name matches a map key to that object's putData. The scheduled FormatTask later reads averages,
 * peaks or current values from the same objects. It writes a header first whenever the day's file
 * does not yet exist, and a placeholder for any column whose sensor has no data.
 */
package wxservice.formatter.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import wxservice.DataEvent;
import wxservice.IDataExchange;
import wxservice.IDataExchangeListener;
import wxservice.IServiceControl;
import wxservice.Service;
import wxservice.sensor.data.Anemometer;
import wxservice.sensor.data.Barometer;
import wxservice.sensor.data.Hygrometer;
import wxservice.sensor.data.ISensorData;
import wxservice.sensor.data.PrecipitationRate;
import wxservice.sensor.data.PrecipitationTotal;
import wxservice.sensor.data.SolarIntensity;
import wxservice.sensor.data.Thermometer;
import wxservice.sensor.data.WindVane;

/**
 * Record a set of weather data exchanged within the service as comma separated
 * values, appended at a configurable interval to a dated log file. A new log
 * file, starting with a header line, is created for each date.
 *
 */
public class CSV {
    /**
     * Pattern used for the time column when the instance's configuration gives no
     * "<name>.date.time" entry.
     */
    public static final String CFG_DATE_TIME_DEFAULT = Service.RESOURCES.getString("format.time");
    /**
     * The directory and separator are quoted literals, so formatting a date yields the log
     * directory, a separator, then yyyy-MM-dd.csv; rows written on the same calendar day go to the
     * same file.
     */
    private static final Format DATE = new SimpleDateFormat("'" + Service.LOG_DIR + Service.FILE_SEPARATOR + "'yyyy-MM-dd'.csv'");
    /**
     * The negative subpattern only supplies the minus prefix, so 21.46 prints as 21.5 and -3.04 as
     * -3.0, always with one decimal place.
     */
    private static final DecimalFormat TEMPERATURE = new DecimalFormat("##0.0;-#0.0");
    private static final DecimalFormat HUMIDITY = new DecimalFormat("##0.0");
    private static final DecimalFormat AIR_PRESSURE = new DecimalFormat("###0.00");
    private static final DecimalFormat RAINFALL = new DecimalFormat("0.00");
    private static final DecimalFormat SOLAR_INTENSITY = new DecimalFormat("##0.0");
    private static final DecimalFormat WIND_DIRECTION = new DecimalFormat("##0.0");
    private static final DecimalFormat WIND_SPEED = new DecimalFormat("##0.0");
    private static final Logger LOGGER = Logger.getLogger(CSV.class.getName());

    /**
     * Keyed by "<task>.<kind>", the same string the exchange uses as an event name. Columns with
     * no configured task share the task name "null", and a later put with an equal key replaces
     * the earlier entry, so only the last one registered under that key receives data.
     */
    private final Map<String, ISensorData> sensorData = new HashMap<>();
    private ISensorData thermometer = null;
    private ISensorData thermometer1 = null;
    private ISensorData thermometer2 = null;
    private ISensorData anemometer = null;
    private ISensorData windVane = null;
    private ISensorData hygrometer = null;
    private ISensorData dewpoint = null;
    private ISensorData barometer = null;
    private ISensorData rainfallRate = null;
    private ISensorData rainfallTotal = null;
    private ISensorData solarIntensity = null;
    /**
     * Built per instance from configuration, unlike the shared static number formats.
     */
    private Format dateTime = null;
    private IDataExchange dataExchange = null;
    private final IDataExchangeListener listener = new DataExchangeListener();

    private String name = null;

    /**
     * Each column reads a "<name>.<column>.data" and a "<name>.<column>.task" entry, both
     * defaulting to the text "null", and hands them with the whole configuration to the matching
     * sensor-data constructor. A non-numeric interval makes Long.parseLong throw, and an interval
     * of zero makes the delay's remainder throw ArithmeticException.
     */
    public CSV(String name, Properties config, IDataExchange dataExchange, IServiceControl serviceControl) {
        long interval = Long.parseLong(config.getProperty(name + ".interval", "600000").trim());
        this.name = name;
        this.dataExchange = dataExchange;
        this.dateTime = new SimpleDateFormat(config.getProperty(name + ".date.time", CFG_DATE_TIME_DEFAULT));

        String data, sensor;

        // temperature
        data = config.getProperty(name + ".temperature.data", "null").trim();
        sensor = config.getProperty(name + ".temperature.task", "null").trim();
        this.thermometer = new Thermometer(data, sensor, config);
        this.sensorData.put(sensor + ".temperature", this.thermometer);

        // temperature1
        data = config.getProperty(name + ".temperature1.data", "null").trim();
        sensor = config.getProperty(name + ".temperature1.task", "null").trim();
        this.thermometer1 = new Thermometer(data, sensor, config);
        // Uses the same ".temperature" suffix as the first thermometer, so two temperature columns
        // need different task names to be told apart.
        this.sensorData.put(sensor + ".temperature", this.thermometer1);

        // temperature2
        data = config.getProperty(name + ".temperature2.data", "null").trim();
        sensor = config.getProperty(name + ".temperature2.task", "null").trim();
        this.thermometer2 = new Thermometer(data, sensor, config);
        this.sensorData.put(sensor + ".temperature", this.thermometer2);

        // dew point
        data = config.getProperty(name + ".dewpoint.data", "null").trim();
        sensor = config.getProperty(name + ".dewpoint.task", "null").trim();
        // Dew point reuses the Thermometer type but is keyed with a ".dewpoint" suffix, so it
        // receives different events from the temperature columns.
        this.dewpoint = new Thermometer(data, sensor, config);
        this.sensorData.put(sensor + ".dewpoint", this.dewpoint);

        // wind direction
        data = config.getProperty(name + ".wind.direction.data", "null").trim();
        sensor = config.getProperty(name + ".wind.direction.task", "null").trim();
        this.windVane = new WindVane(data, sensor, config);
        this.sensorData.put(sensor + ".direction", this.windVane);

        // wind speed
        data = config.getProperty(name + ".wind.speed.data", "null").trim();
        sensor = config.getProperty(name + ".wind.speed.task", "null").trim();
        this.anemometer = new Anemometer(data, sensor, config);
        this.sensorData.put(sensor + ".speed", this.anemometer);

        // humidity
        data = config.getProperty(name + ".humidity.data", "null").trim();
        sensor = config.getProperty(name + ".humidity.task", "null").trim();
        this.hygrometer = new Hygrometer(data, sensor, config);
        this.sensorData.put(sensor + ".humidity", this.hygrometer);

        // air pressure
        data = config.getProperty(name + ".air.pressure.data", "null").trim();
        sensor = config.getProperty(name + ".air.pressure.task", "null").trim();
        this.barometer = new Barometer(data, sensor, config);
        this.sensorData.put(sensor + ".pressure", this.barometer);

        // rainfall rate
        data = config.getProperty(name + ".rainfall.rate.data", "null").trim();
        sensor = config.getProperty(name + ".rainfall.rate.task", "null").trim();
        this.rainfallRate = new PrecipitationRate(data, sensor, config);
        this.sensorData.put(sensor + ".rate", this.rainfallRate);

        // rainfall total
        data = config.getProperty(name + ".rainfall.total.data", "null").trim();
        sensor = config.getProperty(name + ".rainfall.total.task", "null").trim();
        this.rainfallTotal = new PrecipitationTotal(data, sensor, config);
        this.sensorData.put(sensor + ".total", this.rainfallTotal);

        // solar intensity
        data = config.getProperty(name + ".solar.intensity.data", "null").trim();
        sensor = config.getProperty(name + ".solar.intensity.task", "null").trim();
        this.solarIntensity = new SolarIntensity(data, sensor, config);
        this.sensorData.put(sensor + ".solar", this.solarIntensity);

        // subscribe for data exchange
        dataExchange.addDataExchangeListener(listener);

        // schedule task
        long delay = interval - System.currentTimeMillis() % interval;
        // The first delay aligns runs to multiples of the interval since the epoch: with an
        // interval of 600000 and a current time of 1000250000, the remainder is 50000, so the
        // first run comes after 550000 ms.
        serviceControl.scheduleTask(new FormatTask(), delay, interval);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Events whose name matches no key are ignored, so this instance only records the tasks and
     * kinds it was configured for.
     */
    private class DataExchangeListener implements IDataExchangeListener {
        @Override
        public void dataAdded(DataEvent event) {
            ISensorData sd = sensorData.get(event.getName());
            if (sd != null) {
                sd.putData(event.getValue());
            }
        }
    }

    /**
     * Writes one row per run. Its field order must match FILE_HEADER, because columns are
     * identified only by position.
     */
    private class FormatTask implements Runnable {
        private final String FILE_HEADER = new StringBuilder().
                                            append("time,").
                                            append("temperature,").
                                            append("temperature1,").
                                            append("temperature2,").
                                            append("dew_point,").
                                            append("humidity,").
                                            append("wind_speed,").
                                            append("wind_gust,").
                                            append("wind_direction,").
                                            append("air_pressure,").
                                            append("precip_accum,").
                                            append("precip_rate,").
                                            append("solar_intensity").
                                            toString();

        /**
         * Falls back to CR LF only if the system property is missing.
         */
        private final String NEWLINE = System.getProperty("line.separator", "\r\n");
        private final char DECIMAL = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        /**
         * In locales whose decimal separator is a comma, each field is wrapped in double quotes so
         * that a value such as 21,5 stays one field instead of splitting at the delimiter.
         */
        private final String QUOTE = (this.DECIMAL == ',') ? "\"" : "";
        /**
         * Placeholder written in place of a value whenever the column's availability flag is
         * false.
         */
        private final String NO_DATA = " --- ";
        private final String DELIMITER = ",";

        @Override
        public void run() {
            // collect valid data availability
            boolean thermo = thermometer != null && thermometer.dataAvailable();
            boolean thermo1 = thermometer1 != null && thermometer1.dataAvailable();
            boolean thermo2 = thermometer2 != null && thermometer2.dataAvailable();
            boolean dewpt = dewpoint != null && dewpoint.dataAvailable();
            boolean hygro = hygrometer != null && hygrometer.dataAvailable();
            boolean anemo = anemometer != null && anemometer.dataAvailable();
            // The direction column is only filled when the average wind speed is above zero,
            // because a vane reading in calm air is left out of the row.
            boolean windy = anemo && anemometer.averageValue().floatValue() > 0.0;
            boolean winddir = windy && windVane != null && windVane.dataAvailable();
            boolean baro = barometer != null && barometer.dataAvailable();
            boolean precipRate = rainfallRate != null && rainfallRate.dataAvailable();
            boolean precipTotal = rainfallTotal != null && rainfallTotal.dataAvailable();
            boolean solar = solarIntensity != null && solarIntensity.dataAvailable();

            StringBuilder sb = new StringBuilder();
            Date date = new Date();
            try {
                // The file name comes from the same Date as the time column, so a row always lands
                // in the file of the day it is stamped with.
                File file = new File(DATE.format(date)); // NOI18N
                // Existence is checked before the stream is opened, because opening in append mode
                // creates the file, and the header must only be written when the file is new.
                boolean newFile = !file.exists();
                try (FileOutputStream os = new FileOutputStream(file, true)) {
                    if (newFile) {
                        sb.append(this.FILE_HEADER).append(this.NEWLINE);
                    }
                    sb.append(this.QUOTE).append(dateTime.format(date)).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(thermo ? TEMPERATURE.format(thermometer.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(thermo1 ? TEMPERATURE.format(thermometer1.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(thermo2 ? TEMPERATURE.format(thermometer2.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(dewpt ? TEMPERATURE.format(dewpoint.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(hygro ? HUMIDITY.format(hygrometer.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(anemo ? WIND_SPEED.format(anemometer.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    // The gust column shares the speed column's flag but takes the anemometer's
                    // peak value rather than its average.
                    sb.append(this.QUOTE).append(anemo ? WIND_SPEED.format(anemometer.peakValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(winddir ? WIND_DIRECTION.format(windVane.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(baro ? AIR_PRESSURE.format(barometer.averageValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    // Rainfall and solar columns write the current value rather than an average.
                    sb.append(this.QUOTE).append(precipTotal ? RAINFALL.format(rainfallTotal.currentValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    sb.append(this.QUOTE).append(precipRate ? RAINFALL.format(rainfallRate.currentValue()) : this.NO_DATA).append(this.QUOTE).append(this.DELIMITER);
                    // The last field has no trailing delimiter, matching the header, which also
                    // ends without one.
                    sb.append(this.QUOTE).append(solar ? SOLAR_INTENSITY.format(solarIntensity.currentValue()) : this.NO_DATA).append(this.QUOTE);
                    sb.append(this.NEWLINE);
                    // The whole row, with any header, is built first and written in one call,
                    // encoded with the platform's default charset.
                    os.write(sb.toString().getBytes());
                }
            } catch (IOException warning) {
                // The row built so far is logged at a fine level, so data from a failed write can
                // still be found in the log. It may be empty if the failure came before any field
                // was appended.
                LOGGER.finer(sb.insert(0, "data = ").toString());
                LOGGER.warning(Service.toMessage(warning));
                LOGGER.log(Level.FINEST, warning.toString(), warning);
            } catch (RuntimeException unexpected) {
                // Runtime failures are logged rather than thrown out of run, and the next
                // scheduled run still reads the same sensor-data objects.
                LOGGER.severe(Service.toMessage(unexpected));
                LOGGER.log(Level.FINEST, unexpected.toString(), unexpected);
            }
        }
    }
}
