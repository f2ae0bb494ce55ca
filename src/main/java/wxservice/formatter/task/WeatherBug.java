/*
 * Collects readings for eight weather quantities from the data exchange and regularly sends a
 * summary of them to a configured weather service as one GET request. The constructor reads the
 * configuration keys that start with the instance name. It creates one ISensorData holder for each
 * quantity and registers each holder in a map, keyed by the sensor task name plus a quantity
 * suffix. A listener looks up each incoming event in that map and passes its value to the matching
 * holder. A scheduled FormatTask later reads averages, extremes and current values from the same
 * holders, builds the query string, sends it and logs the outcome.
 */
package wxservice.formatter.task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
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
import wxservice.sensor.data.Thermometer;
import wxservice.sensor.data.WindVane;

public class WeatherBug {

    /* Data value formats */
    private static final DateFormat DATE = new SimpleDateFormat("yyyy-MM-dd'+'HH'%3a'mm'%3a'ss");
    /**
     * One decimal place, with an explicit minus subpattern, so 72.46 formats as "72.5" and -3.04
     * as "-3.0".
     */
    private static final DecimalFormat TEMPERATURE = new DecimalFormat("##0.0;-#0.0");
    /**
     * Rounds to a whole number, so 45.6 percent becomes "46".
     */
    private static final DecimalFormat HUMIDITY = new DecimalFormat("##0");
    /**
     * Always two integer digits and two fraction digits: 29.921 becomes "29.92" and 9.5 becomes
     * "09.50".
     */
    private static final DecimalFormat AIR_PRESSURE = new DecimalFormat("00.00");
    /**
     * Two fraction digits and at least one integer digit, so 0.1 becomes "0.10".
     */
    private static final DecimalFormat RAINFALL = new DecimalFormat ("#0.00");
    /**
     * Whole degrees, so 271.6 becomes "272".
     */
    private static final DecimalFormat WIND_DIRECTION = new DecimalFormat("##0");
    /**
     * One fraction digit is always shown, so 5 becomes "5.0".
     */
    private static final DecimalFormat WIND_SPEED = new DecimalFormat("##0.0");

    /* Class logger */
    private static final Logger LOGGER = Logger.getLogger(WeatherBug.class.getName());

    /**
     * Keys are the configured task name plus a suffix such as ".temperature", and they must equal
     * the event names sent by the exchange; the suffixes differ, so the map holds eight distinct
     * keys.
     */
    private final Map<String,ISensorData> sensorData = new HashMap<String,ISensorData>();
    /**
     * Every holder below is assigned with new in the constructor before the task is scheduled; run
     * still checks each one for null.
     */
    private ISensorData thermometer = null;
    private ISensorData anemometer = null;
    private ISensorData windVane = null;
    private ISensorData hygrometer = null;
    private ISensorData dewpoint = null;
    private ISensorData barometer = null;
    private ISensorData precipitationRate = null;
    private ISensorData precipitationTotal = null;
    private String name = null;
    private String stationId = null;
    private String password = null;
    /**
     * Sent as the Num parameter, and 0 when the key is not configured.
     */
    private int stationNum = 0;
    private String url = null;
    private IDataExchange dataExchange = null;
    private final IDataExchangeListener listener = new DataExchangeListener();
    /**
     * Submission period in milliseconds; it is also the length of the window before local midnight
     * in which run passes a true reset flag.
     */
    private long interval = 0L;

    public WeatherBug(String name, Properties config, IDataExchange dataExchange, IServiceControl serviceControl) {
        // A non-numeric value makes parseLong throw NumberFormatException out of the constructor;
        // the default 600000 ms is ten minutes.
        this.interval = Long.parseLong(config.getProperty(name + ".interval", "600000").trim());

        // Save request info
        this.name = name;
        this.dataExchange = dataExchange;

        // Save station info
        stationNum = Integer.parseInt(config.getProperty(name + ".station.number", "0").trim());
        // A missing key falls back to the literal text "null", which is then placed into the
        // request URL as it is.
        stationId = config.getProperty(name + ".station.id", "null").trim();
        password = config.getProperty(name + ".password", "null").trim();
        url = config.getProperty(name + ".url", "null").trim();

        // Save thermometer info
        String data = config.getProperty(name + ".temperature.data", "null").trim();
        String sensor = config.getProperty(name + ".temperature.task", "null").trim();
        thermometer = new Thermometer(data, sensor, config);
        // If the task key is missing, the map key becomes "null.temperature"; the suffix keeps
        // temperature and dewpoint apart even when both come from the same task.
        sensorData.put(sensor + ".temperature", thermometer);

        // Save dewpoint info
        data = config.getProperty(name + ".dewpoint.data", "null").trim();
        sensor = config.getProperty(name + ".dewpoint.task", "null").trim();
        // Dewpoint uses the Thermometer holder type too, so run reads it through the same
        // averageValue call as temperature.
        dewpoint = new Thermometer(data, sensor, config);
        sensorData.put(sensor + ".dewpoint", dewpoint);

        // Save wind vane info
        data = config.getProperty(name + ".wind.direction.data", "null").trim();
        sensor = config.getProperty(name + ".wind.direction.task", "null").trim();
        windVane = new WindVane(data, sensor, config);
        // The suffixes used from here on (".direction", ".speed", ".humidity", ".pressure",
        // ".rate", ".total") are the part of each event name that follows the task name.
        sensorData.put(sensor + ".direction", windVane);

        // Save wind speed info
        data = config.getProperty(name + ".wind.speed.data", "null").trim();
        sensor = config.getProperty(name + ".wind.speed.task", "null").trim();
        anemometer = new Anemometer(data, sensor, config);
        sensorData.put(sensor + ".speed", anemometer);

        // Save hygrometer info
        data = config.getProperty(name + ".humidity.data", "null").trim();
        sensor = config.getProperty(name + ".humidity.task", "null").trim();
        hygrometer = new Hygrometer(data, sensor, config);
        sensorData.put(sensor + ".humidity", hygrometer);

        // Save pressure info
        data = config.getProperty(name + ".air.pressure.data", "null").trim();
        sensor = config.getProperty(name + ".air.pressure.task", "null").trim();
        barometer = new Barometer(data, sensor, config);
        sensorData.put(sensor + ".pressure", barometer);

        // Save rainfall rate info
        data = config.getProperty(name + ".rainfall.rate.data", "null").trim();
        sensor = config.getProperty(name + ".rainfall.rate.task", "null").trim();
        precipitationRate = new PrecipitationRate(data, sensor, config);
        sensorData.put(sensor + ".rate", precipitationRate);

        // Save rainfall totals info
        data = config.getProperty(name + ".rainfall.total.data", "null").trim();
        sensor = config.getProperty(name + ".rainfall.total.task", "null").trim();
        precipitationTotal = new PrecipitationTotal(data, sensor, config);
        sensorData.put(sensor + ".total", precipitationTotal);

        // Format submission dates in UTC
        WeatherBug.DATE.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Register for data changes
        dataExchange.addDataExchangeListener(listener);

        // Submit readings on configured interval (default is 10 minutes)
        serviceControl.scheduleTask(new FormatTask(), interval, interval);
    }

    @Override
    public String toString() {
        // Returns the configured instance name, which is also the prefix of every configuration
        // key read in the constructor.
        return this.name;
    }

    /**
     * Called for every exchange event; events whose names have no registered holder are ignored.
     */
    private class DataExchangeListener implements IDataExchangeListener {

        @Override
        public void dataAdded(DataEvent event) {
            ISensorData sd = sensorData.get(event.getName());
            if (sd != null) {
                // The value reaches the holder unformatted; formatting happens only when run
                // builds the request.
                sd.putData(event.getValue());
            }
        }
    }

    private class FormatTask implements Runnable {

        /**
         * Milliseconds in 24 hours (24 * 60 * 60 * 1000), used to reduce a timestamp to a time of
         * day in isLastInterval.
         */
        private final long MILLIS_DAY = 86400000L;
        private final DecimalFormat SECONDS = new DecimalFormat("##0.0");
        /**
         * Both timeouts are 30 seconds, which limits how long one run can wait on connecting and
         * on each read.
         */
        private final int CONNECT_TIMEOUT = 30000;
        private final int READ_TIMEOUT = 30000;
        private final String APP_VERSION = Service.RESOURCES.getString("app.version");
        private final String NEWLINE = "\n";

        // URL request template
        private String urlBase = null;

        /**
         * Builds the fixed part of the request once, copying url, stationId, password and
         * stationNum at creation time; the outer constructor creates the task only after those
         * fields are set, and later changes to them would not reach urlBase.
         */
        FormatTask() {
            StringBuilder sb = new StringBuilder(url);
            sb.append("?action=").append("live");
            sb.append("&ID=").append(stationId);
            sb.append("&Key=").append(password);
            sb.append("&Num=").append(stationNum);
            sb.append("&softwaretype=").append(APP_VERSION);
            sb.append("&partnerID=").append("1WIRE");
            urlBase = sb.toString();
        }

        /**
         * Each quantity is added only if its holder reports data; if none does, no request is sent
         * in this period.
         */
        @Override
        public void run() {

            // Check if all components are free to be read
            boolean thermo = thermometer != null && thermometer.dataAvailable();
            boolean dewpt = dewpoint != null && dewpoint.dataAvailable();
            boolean hygro = hygrometer != null && hygrometer.dataAvailable();
            boolean anemo = anemometer != null && anemometer.dataAvailable();
            // Wind direction is included only when the average speed is above zero, while speed
            // and gust are still sent at zero.
            boolean windy = anemo && anemometer.averageValue().floatValue() > 0.0f;
            // windy already requires anemo, so a missing anemometer also removes the direction.
            boolean winddir = windy && windVane != null && windVane.dataAvailable();
            boolean baro = barometer != null && barometer.dataAvailable();
            boolean precipRate = precipitationRate != null && precipitationRate.dataAvailable();
            boolean precipTotal = precipitationTotal != null && precipitationTotal.dataAvailable();

            // Check for reset minutes
            final boolean reset = isLastInterval(Calendar.getInstance(), interval);

            // Check if at least one component is free to be read
            if (thermo || dewpt || baro || anemo || winddir || hygro || precipRate || precipTotal) {

                StringBuilder sb = new StringBuilder(urlBase);
                // DATE quotes '+' and '%3a' as literals and is set to UTC, so the timestamp
                // arrives already URL-encoded: a plus between date and time and %3a for each
                // colon.
                sb.append("&dateutc=").append(DATE.format(new Date()));

                if (thermo) {
                    // Temperature also carries high and low values; both receive the reset flag,
                    // which is true only during the last interval before local midnight.
                    sb.append("&tempf=").append(TEMPERATURE.format(thermometer.averageValue()));
                    sb.append("&tempfhi=").append(TEMPERATURE.format(thermometer.maximumValue(reset)));
                    sb.append("&tempflo=").append(TEMPERATURE.format(thermometer.minimumValue(reset)));
                }
                if (dewpt) sb.append("&dewptf=").append(TEMPERATURE.format(dewpoint.averageValue()));
                if (baro) sb.append("&baromin=").append(AIR_PRESSURE.format(barometer.averageValue()));
                if (winddir) sb.append("&winddir=").append(WIND_DIRECTION.format(windVane.averageValue()));
                if (anemo) {
                    sb.append("&windspeedmph=").append(WIND_SPEED.format(anemometer.averageValue()));
                    // The gust uses the peak value rather than the average.
                    sb.append("&windgustmph=").append(WIND_SPEED.format(anemometer.peakValue()));
                }
                if (hygro) sb.append("&humidity=").append(HUMIDITY.format(hygrometer.averageValue()));
                // Rain rate and daily total use the current value rather than an average.
                if (precipRate) sb.append("&rainin=").append(RAINFALL.format(precipitationRate.currentValue()));
                if (precipTotal) sb.append("&dailyrainin=").append(RAINFALL.format(precipitationTotal.currentValue()));

                // Send data to WeatherBug
                writeData(sb.toString());
            }
        }

        /**
         * Sends the finished URL and logs the reply; both exception branches only log, so no
         * IOException or RuntimeException leaves run.
         */
        private void writeData(final String data) {

            // Connect to the WeatherBug service and submit values
            HttpURLConnection connection = null;
            try {
                // Set up the connection
                URL url = new URL(data);
                connection = (HttpURLConnection)
                    url.openConnection();
                // The connection's string form includes the URL, so it is masked before logging to
                // hide the key.
                LOGGER.log(Level.FINEST, "send {0}", mask(connection.toString().trim()));
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.connect();
                // getResponseMessage needs the response status, so the request has been sent by
                // this point.
                LOGGER.log(Level.FINEST, "resp {0}", connection.getResponseMessage().trim());

                // Get response data from WeatherBug
                LOGGER.log(Level.FINEST, "recv {0}", readData(connection.getInputStream()).trim());
            } catch (IOException warning) {
                // Send warnings to log file
                LOGGER.finer(mask(data));
                // The failed URL is logged at FINER with the key masked, the message at WARNING
                // and the stack trace at FINEST.
                LOGGER.warning(Service.toMessage(warning));
                LOGGER.log(Level.FINEST, warning.toString(), warning);
            } catch (RuntimeException unexpected) {
                // Send unexpected errors to log file
                LOGGER.severe(Service.toMessage(unexpected));
                // In this branch the URL is not logged, only the message at SEVERE and the trace
                // at FINEST.
                LOGGER.log(Level.FINEST, unexpected.toString(), unexpected);
            } finally {
                // Close the connection and its streams, whether the submission failed or not
                if (connection != null) connection.disconnect();
            }
        }

        // Hide the station password from log output
        private String mask(String text) {
            // String.replace swaps every occurrence of "&Key=" followed by the password for the
            // masked form.
            return text.replace("&Key=" + password, "&Key=****");
        }

        /**
         * Reads only while the stream reports bytes available without blocking, adding a newline
         * after each line; if nothing has arrived yet, the result is empty.
         */
        private String readData(InputStream is) throws IOException {

            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while (is.available() > 0 && (line = br.readLine()) != null) {
                sb.append(line).append(NEWLINE);
            }
            return sb.toString();
        }

        /**
         * Moves the clock forward by one interval, adding the zone and DST offsets so that UTC
         * epoch millis become local wall time; the last interval before midnight then falls just
         * after midnight, where time modulo one day is below interval.
         */
        private boolean isLastInterval(Calendar calendar, long interval) {

            // Adjust for local time
            long time = interval + calendar.getTimeInMillis() +
                calendar.get(Calendar.ZONE_OFFSET) +
                calendar.get(Calendar.DST_OFFSET);
            // With a 10-minute interval, 23:55 becomes 00:05, which is 300000 and below 600000, so
            // true; 23:45 becomes 23:55, far above 600000, so false.
            return (time % MILLIS_DAY < interval);
        }
    }
}
