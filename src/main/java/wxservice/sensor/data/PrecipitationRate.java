package wxservice.sensor.data;

import java.util.Properties;

public class PrecipitationRate
        extends SensorData {

    private double scale = 0.01;

    public PrecipitationRate(String name, String sensorName, Properties config) {
        super(name, sensorName, config);

        // "name".scale is typically device digit count scale: e.g. 0.01 transforms 827 to 8.27 mm/hr
        String temp = config.getProperty(name + CFG_SCALE_KEY, "0.01").trim();
        this.scale = Double.parseDouble(temp);

        /*
         "name".device.scale is installation dependent and is typically inches to mm scale or vice versa:
         use scale = 1 for mm, 1/25.4 for in
         e.g. 0.01 / 25.4 transforms 827 to 0.326 in/hr
         */
        temp = config.getProperty(name + ".device.scale", "1.0").trim();
        // The combined scale is used both for processing and as the reported constant.
        this.scale *= Double.parseDouble(temp);

        // A single slot makes the current and average values equal to the latest rate.
        this.values = new double[1];
        this.constant = scale;
    }

    @Override
    protected void processValue(double value) {
        super.processValue(scale * value);
    }
}
