/*
 * Stores raw samples, unscaled, in the shared averaging buffer and leaves the constant null;
 * defaults of 60000 ms sampling and 600000 ms averaging give 11 slots.
 */
package wxservice.sensor.data;

import java.util.Properties;

public class Hygrometer extends SensorData {

    public Hygrometer(String name, String sensorName, Properties config) {
        super(name, sensorName, config);
        String temp = config.getProperty(sensorName + ".sampling.interval", "60000").trim();
        int interval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_AVERAGING_INTERVAL_KEY, "600000").trim();
        int avgInterval = Integer.parseInt(temp);
        this.values = new double[avgInterval / interval + 1]; // null processing
    }
}
