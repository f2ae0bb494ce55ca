/*
 * Converts each sample linearly as value * scale + offset before averaging, with scale and offset
 * read from configuration. For example, scale 1.8 and offset 32 turn 20 into 68.
 */
package wxservice.sensor.data;

import java.util.Properties;

public class Thermometer extends SensorData {

    public static final String SCALE_FAHRENHEIT = "1.8";
    public static final String SCALE_CELSIUS = "1";
    public static final String SCALE_KELVIN = "1";

    public static final String OFFSET_FAHRENHEIT = "32";
    public static final String OFFSET_CELSIUS = "0";
    /**
     * Kelvin shares the Celsius scale of 1 and differs only by this offset.
     */
    public static final String OFFSET_KELVIN = "273.15";

    private double scale = 0;
    private double offset = 0;

    public Thermometer(String name, String sensorName, Properties config) {
        super(name, sensorName, config);
        String temp = config.getProperty(sensorName + ".sampling.interval", "60000").trim();
        int interval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_AVERAGING_INTERVAL_KEY, "600000").trim();
        int avgInterval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_SCALE_KEY, "1.0").trim();
        this.scale = Double.parseDouble(temp);
        temp = config.getProperty(name + CFG_OFFSET_KEY, "0.0").trim();
        this.offset = Double.parseDouble(temp);
        // Only the scale is reported as the constant; the offset is applied to stored values but
        // not exposed.
        this.constant = scale;
        this.values = new double[avgInterval / interval + 1]; // null processing
    }

    @Override
    protected void processValue(double value) {
        super.processValue(value * scale + offset);
    }
}
