/*
 * Scales each sample, passes it through a swappable peak processor and then into the shared
 * averaging buffer. The first three samples after construction pass through unrecorded; after that
 * each scaled sample also goes into a separate gust ring buffer whose maximum peakValue reports.
 * Defaults of 3000 ms sampling and 120000 ms averaging give 41 averaging slots.
 */
package wxservice.sensor.data;

import java.util.Properties;

public class Anemometer extends SensorData {

    private static final double C1 = 0.836;

    private double scale = 0;
    private double[] peakValues = null;
    private int peakIndex = 0;

    // peak value processor
    private interface IPeakProcessor {

        public double processValue(double value);
    }
    private IPeakProcessor peak;

    public Anemometer(String name, String sensorName, Properties config) {
        super(name, sensorName, config);
        String temp = config.getProperty(sensorName + ".sampling.interval", "3000").trim();
        int interval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_AVERAGING_INTERVAL_KEY, "120000").trim();
        int avgInterval = Integer.parseInt(temp);
        // The gust interval defaults to the averaging interval string, so with no gust setting
        // both buffers get the same length.
        temp = config.getProperty(name + ".gust.interval", temp).trim();
        int peakInterval = Integer.parseInt(temp);
        temp = config.getProperty(name + CFG_SCALE_KEY, "1.0").trim();
        this.scale = Double.parseDouble(temp);
        // The reported constant folds C1 into the configured scale, e.g. scale 1.0 gives 0.836.
        this.constant = C1 * scale;
        this.values = new double[avgInterval / interval + 1]; // null processing
        this.peakValues = new double[peakInterval / interval + 1]; // null processing
        peak = new nullProcessor();  // avoid bogus velocity spike on start up
    }

    @Override
    public synchronized Number peakValue() {

        // find peak value in interval
        double pk = 0;
        // Scans every gust slot, including ones never written, so the result is never below 0.
        for (double value : peakValues) {
            pk = Math.max(pk, value);
        }
        return pk;
    }

    @Override
    public synchronized Number maximumValue(boolean stats) {
        Number value = maximumValue;
        // The pending-reset flag is only ever set here, never cleared.
        reset |= stats;
        maximumValue = stats ? averageValue() : maximumValue;
        return value;
    }

    @Override
    protected void processValue(double value) {
        super.processValue(peak.processValue(value * scale));
    }

    private class nullProcessor implements IPeakProcessor {

        @Override
        public double processValue(double value) {

            if (peakIndex++ > 1) {
                peak = new peakProcessor();
            }
            return value;
        }
    }

    private class peakProcessor implements IPeakProcessor {

        @Override
        public double processValue(double value) {

            // record sample for peak detection
            peakValues[peakIndex++ % peakValues.length] = value;
            return value;
        }
    }
}
