/*
 * Gathers readings for eight weather quantities from the data exchange and regularly reports their
 * latest summary to a configured weather service as one GET request. The constructor reads the
 * keys that start with the instance name, creates a holder for each quantity and registers it
 * under the task name plus a suffix. A listener passes each matching event value into its holder.
 * A scheduled FormatTask includes only holders with data from the last 90 seconds and appends
 * their values to a precomputed URL. It then sends the request and logs the reply. An optional
 * rapid-fire mode adds realtime parameters to that URL.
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

public class Wunderground {

    /* Data value formats */
    private static final DateFormat DATE = new SimpleDateFormat("yyyy-MM-dd'+'HH'%3A'mm'%3A'ss");
    /**
     * One decimal place with a minus subpattern: 72.46 becomes "72.5" and -3.04 becomes "-3.0".
     */
    private static final DecimalFormat TEMPERATURE = new DecimalFormat("##0.0;-#0.0");
    /**
     * Whole numbers only, so 45.6 becomes "46".
     */
    private static final DecimalFormat HUMIDITY = new DecimalFormat("##0");
    /**
     * Exactly two integer digits and two fraction digits at minimum, so 9.5 becomes "09.50".
     */
    private static final DecimalFormat AIR_PRESSURE = new DecimalFormat("00.00");
    /**
     * Two fraction digits, so 0.1 becomes "0.10".
     */
    private static final DecimalFormat RAINFALL = new DecimalFormat ("#0.00");
    /**
     * Whole degrees, so 271.6 becomes "272".
     */
    private static final DecimalFormat WIND_DIRECTION = new DecimalFormat("##0");
    /**
     * Always one fraction digit, so 5 becomes "5.0".
     */
    private static final DecimalFormat WIND_SPEED = new DecimalFormat("##0.0");

    /* Only submit readings from the last 90 seconds */
    private static final long TIME_WINDOW = 90000L;

    /* Class logger */
    private static final Logger LOGGER = Logger.getLogger(Wunderground.class.getName());

    /**
     * Keys are the task name plus a quantity suffix and must equal the names the exchange puts on
     * its events.
     */
    private final Map<String,ISensorData> sensorData = new HashMap<String,ISensorData>();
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
    private String url = null;
    private IDataExchange dataExchange = null;
    private final IDataExchangeListener listener = new DataExchangeListener();
    /**
     * Submission period in milliseconds, also sent as rtfreq in seconds when rapidFire is on.
     */
    private long interval = 0L;
    /**
     * Parsed with Boolean.parseBoolean, so any value other than "true" (ignoring case) leaves it
     * false.
     */
    private boolean rapidFire = false;

    public Wunderground(String name, Properties config, IDataExchange dataExchange, IServiceControl serviceControl) {
        // A non-numeric value makes the constructor throw NumberFormatException; the default of
        // 600000 ms is ten minutes.
        this.interval = Long.parseLong(config.getProperty(name + ".interval", "600000").trim());

        // Save request info
        this.name = name;
        this.dataExchange = dataExchange;

        // Save station info
        stationId = config.getProperty(name + ".station.id", "null").trim();
        // Missing keys give the literal text "null", which is then placed into the URL as it is.
        password = config.getProperty(name + ".password", "null").trim();
        url = config.getProperty(name + ".url", "null").trim();
        rapidFire = Boolean.parseBoolean(config.getProperty(name + ".rapid.fire", "false").trim());

        // Save thermometer info
        String data = config.getProperty(name + ".temperature.data", "null").trim();
        String sensor = config.getProperty(name + ".temperature.task", "null").trim();
        thermometer = new Thermometer(data, sensor, config);
        // A missing task key produces the map key "null.temperature"; the suffix keeps this entry
        // apart from the dewpoint entry even when both share a task.
        sensorData.put(sensor + ".temperature", thermometer);

        // Save dewpoint info
        data = config.getProperty(name + ".dewpoint.data", "null").trim();
        sensor = config.getProperty(name + ".dewpoint.task", "null").trim();
        // Dewpoint uses the Thermometer holder type too, and run reads it through averageValue.
        dewpoint = new Thermometer(data, sensor, config);
        sensorData.put(sensor + ".dewpoint", dewpoint);

        // Save wind vane info
        data = config.getProperty(name + ".wind.direction.data", "null").trim();
        sensor = config.getProperty(name + ".wind.direction.task", "null").trim();
        windVane = new WindVane(data, sensor, config);
        // The remaining suffixes (".direction", ".speed", ".humidity", ".pressure", ".rate",
        // ".total") follow the task name in each event name.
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
        Wunderground.DATE.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Register for data changes
        dataExchange.addDataExchangeListener(listener);

        // Submit readings on configured interval (default is 10 minutes)
        serviceControl.scheduleTask(new FormatTask(), interval, interval);
    }

    @Override
    public String toString() {
        // Returns the configured instance name, which is the prefix of every configuration key.
        return this.name;
    }

    /**
     * Events whose names match no holder are ignored; the others pass their raw value to that
     * holder.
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

    private class FormatTask implements Runnable {

        /**
         * Formats the interval in seconds with one decimal for the rtfreq parameter.
         */
        private final DecimalFormat SECONDS = new DecimalFormat("##0.0");
        /**
         * Connect and read each time out after 30 seconds, which limits how long one run can wait.
         */
        private final int CONNECT_TIMEOUT = 30000;
        private final int READ_TIMEOUT = 30000;
        private final String APP_VERSION = Service.RESOURCES.getString("app.version");
        private final String NEWLINE = "\n";

        // URL request template
        private String urlBase = null;

        /**
         * Copies url, stationId, password, interval and rapidFire once, so the outer constructor
         * creates the task only after setting them.
         */
        FormatTask() {
            StringBuilder sb = new StringBuilder(url);
            sb.append("?ID=").append(stationId);
            sb.append("&PASSWORD=").append(password);
            sb.append("&softwaretype=").append(APP_VERSION);
            sb.append("&action=").append("updateraw");
            if (rapidFire) {
                // Tell the service the update frequency in seconds
                sb.append("&realtime=").append('1');
                // interval / 1000.0 with one decimal: 2500 ms gives "2.5" and the default 600000
                // gives "600.0".
                sb.append("&rtfreq=").append(SECONDS.format(interval/1000.0));
            }
            urlBase = sb.toString();
        }

        /**
         * Works out a cutoff 90 seconds before now and includes only quantities whose holders
         * report data since that time; if none do, nothing is sent.
         */
        @Override
        public void run() {

            // Calculate the cutoff time for data points
            long sinceTime = System.currentTimeMillis() - TIME_WINDOW;

            // Check if all components are free to be read
            boolean thermo = thermometer != null && thermometer.dataAvailable(sinceTime);
            boolean dewpt = dewpoint != null && dewpoint.dataAvailable(sinceTime);
            boolean hygro = hygrometer != null && hygrometer.dataAvailable(sinceTime);
            boolean anemo = anemometer != null && anemometer.dataAvailable(sinceTime);
            // Direction is included only when the average wind speed is above zero, while speed
            // and gust are sent whenever the anemometer has fresh data.
            boolean windy = anemo && anemometer.averageValue().floatValue() > 0.0f;
            // windy already requires anemo, so a stale or missing anemometer also removes the
            // direction.
            boolean winddir = windy && windVane != null && windVane.dataAvailable(sinceTime);
            boolean baro = barometer != null && barometer.dataAvailable(sinceTime);
            boolean precipRate = precipitationRate != null && precipitationRate.dataAvailable(sinceTime);
            boolean precipTotal = precipitationTotal != null && precipitationTotal.dataAvailable(sinceTime);

            // Check if at least one component is free to be read
            if (thermo || dewpt || baro || anemo || winddir || hygro || precipRate || precipTotal) {

                StringBuilder sb = new StringBuilder(urlBase);
                // DATE is in UTC and quotes '+' and '%3A' as literals, so the timestamp is already
                // URL-encoded, with uppercase %3A for each colon.
                sb.append("&dateutc=").append(DATE.format(new Date()));

                // Temperature sends only its average here, with no high or low values.
                if (thermo) sb.append("&tempf=").append(TEMPERATURE.format(thermometer.averageValue()));
                if (dewpt) sb.append("&dewptf=").append(TEMPERATURE.format(dewpoint.averageValue()));
                if (baro) sb.append("&baromin=").append(AIR_PRESSURE.format(barometer.averageValue()));
                if (winddir) sb.append("&winddir=").append(WIND_DIRECTION.format(windVane.averageValue()));
                if (anemo) {
                    sb.append("&windspeedmph=").append(WIND_SPEED.format(anemometer.averageValue()));
                    // The gust uses the peak value rather than the average.
                    sb.append("&windgustmph=").append(WIND_SPEED.format(anemometer.peakValue()));
                }
                if (hygro) sb.append("&humidity=").append(HUMIDITY.format(hygrometer.averageValue()));
                // Rain values use the current reading rather than an average.
                if (precipRate) sb.append("&rainin=").append(RAINFALL.format(precipitationRate.currentValue()));
                if (precipTotal) sb.append("&dailyrainin=").append(RAINFALL.format(precipitationTotal.currentValue()));

                // Send data to Wunderground
                writeData(sb.toString());
            }
        }

        /**
         * Sends the finished URL and logs the reply; both exception branches only log, so no
         * failure leaves run.
         */
        private void writeData(final String data) {

            // Connect to the Wunderground service and submit values
            HttpURLConnection connection = null;
            try {
                // Set up the connection
                URL url = new URL(data);
                connection = (HttpURLConnection)
                    url.openConnection();
                // The connection's string form includes the URL, so it is masked to hide the
                // password.
                LOGGER.log(Level.FINEST, "send {0}", mask(connection.toString().trim()));
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.connect();
                // Reading the response message needs the response status, so the request has been
                // sent by now.
                LOGGER.log(Level.FINEST, "resp {0}", connection.getResponseMessage().trim());

                // Get response data from Wunderground
                LOGGER.log(Level.FINEST, "recv {0}", readData(connection.getInputStream()).trim());
            } catch (IOException warning) {
                // Send warnings to log file
                LOGGER.finer(mask(data));
                // The failed URL is logged at FINER with the password masked, the message at
                // WARNING and the trace at FINEST.
                LOGGER.warning(Service.toMessage(warning));
                LOGGER.log(Level.FINEST, warning.toString(), warning);
            } catch (RuntimeException unexpected) {
                // Send unexpected errors to log file
                LOGGER.severe(Service.toMessage(unexpected));
                // This branch logs only the message at SEVERE and the trace at FINEST, not the
                // URL.
                LOGGER.log(Level.FINEST, unexpected.toString(), unexpected);
            } finally {
                // Close the connection and its streams, whether the submission failed or not
                if (connection != null) connection.disconnect();
            }
        }

        // Hide the station password from log output
        private String mask(String text) {
            // Replaces every occurrence of "&PASSWORD=" followed by the password.
            return text.replace("&PASSWORD=" + password, "&PASSWORD=****");
        }

        /**
         * Collects only what the stream reports available without blocking, one line and a newline
         * at a time; the result may be empty if the reply has not arrived yet.
         */
        private String readData(InputStream is) throws IOException {

            // Decodes with the platform default charset, because no charset is given.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while (is.available() > 0 && (line = br.readLine()) != null) {
                sb.append(line).append(NEWLINE);
            }
            return sb.toString();
        }
    }
}
