/*
 * Multiplies each sample by the configured scale before averaging and reports that scale as the
 * conversion constant; e.g. scale 0.02953 turns 1013 into about 29.91. Defaults of 60000 ms
 * sampling and 600000 ms averaging give an 11-slot buffer.
 */
package wxservice.sensor.data;

import java.util.Properties;

public class Barometer extends SensorData {

    public static final String SCALE_MILLIBAR = "1.0";
    public static final String SCALE_INCH_HG = "0.02953";

    private double scale = 1.0;

    public Barometer(String name, String sensorName, Properties config) {
        super(name, sensorName, config);
        String temp = config.getProperty(sensorName + ".sampling.interval", "60000").trim();
        int interval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_AVERAGING_INTERVAL_KEY, "600000").trim();
        int avgInterval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_SCALE_KEY, "1.0").trim();
        this.scale = Double.parseDouble(temp);
        this.constant = scale;
        this.values = new double[avgInterval / interval + 1]; // null processing
    }

    @Override
    protected void processValue(double value) {
        super.processValue(value * scale);
    }
}
