/*
 * Base for sensors that hold recent samples in a fixed-size ring buffer and derive current,
 * average, sum, peak and running extreme values from it. putData timestamps each non-null sample
 * and passes it to processValue, which subclasses may override to convert units before calling
 * this version; a null sample restarts the window. Subclass constructors must allocate values
 * before any data arrives.
 */
package wxservice.sensor.data;

import java.util.Properties;

public abstract class SensorData implements ISensorData {

    public static final String CFG_AVERAGING_INTERVAL_KEY = ".averaging.interval";  // milliseconds
    public static final String CFG_SCALE_KEY = ".scale";  // e.g. 1.0
    public static final String CFG_OFFSET_KEY = ".offset";  // e.g. 0.0 C

    protected String name = null;
    protected String sensorName = null;
    protected double[] values = null;
    /**
     * Counts samples since the last null; slot index % values.length takes the next write, so with
     * 11 slots the 15th sample lands in slot 3.
     */
    protected int index = 0;
    protected Number maximumValue = null;
    protected Number minimumValue = null;
    protected boolean reset = false;
    protected Number constant = null;
    protected boolean dataReceived = false;
    protected long dataTime = 0;
    protected long resetTime = 0;

    protected SensorData(String name, String sensorName, Properties config) {
        this.name = name;
        this.sensorName = sensorName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSensorName() {
        return sensorName;
    }

    @Override
    public Number getConstant() {
        return constant;
    }

    @Override
    public synchronized boolean dataAvailable() {

        boolean dr = dataReceived;
        dataReceived = false;
        return dr;
    }

    /**
     * True when a non-null sample arrived after the given time; clears nothing.
     */
    @Override
    public synchronized boolean dataAvailable(long time) {
        return time < dataTime;
    }

    @Override
    public synchronized void reset(boolean stats) {
        resetTime = System.currentTimeMillis();
        // Return values are discarded; with stats true both extremes are reseeded from the current
        // average and reset is flagged.
        maximumValue(stats);
        minimumValue(stats);
    }

    @Override
    public synchronized boolean isReset() {
        boolean rst = reset;
        reset = false;
        return rst;
    }

    @Override
    public long getResetTime() {
        return resetTime;
    }

    @Override
    public synchronized void putData(Number value) {

        if (value != null) {
            dataTime = System.currentTimeMillis();
            processValue(value.doubleValue());
            dataReceived = true;

        } else {
            // Rewinds the window without clearing the array, since the reads only look at the
            // first index slots; max and min are kept.
            index = 0;
            dataReceived = false;
        }
    }

    @Override
    public synchronized Number sigmaValue() {

        // sigma value
        double sum = 0;
        // Sums the slots filled since the last null sample, as averageValue divides by their count.
        for (int slot = 0; slot < Math.min(index, values.length); slot++) {
            sum += values[slot];
        }
        return sum;
    }

    @Override
    public synchronized Number peakValue() {

        // find peak value in interval, among the filled slots; 0 before any sample
        double peak = index > 0 ? values[0] : 0;
        for (int slot = 0; slot < Math.min(index, values.length); slot++) {
            peak = Math.max(peak, values[slot]);
        }
        return peak;
    }

    @Override
    public synchronized Number averageValue() {
        // Divides by the number of filled slots, capped at the buffer length; with no samples
        // since the last null this is 0/0, giving NaN.
        return sigmaValue().doubleValue() / Math.min(index, values.length);
    }

    @Override
    public synchronized Number currentValue() {
        // Needs at least one sample since the last null, since index 0 gives slot -1.
        return values[(index - 1) % values.length];
    }

    @Override
    public synchronized Number maximumValue(boolean stats) {
        Number value = maximumValue;
        reset |= stats;
        maximumValue = stats ? averageValue() : maximumValue;
        return value;
    }

    @Override
    public synchronized Number minimumValue(boolean stats) {
        Number value = minimumValue;
        reset |= stats;
        minimumValue = stats ? averageValue() : minimumValue;
        return value;
    }

    protected void processValue(double value) {

        // store sample
        values[index++ % values.length] = value;

        // max & min average values
        double average = averageValue().doubleValue();
        // Extremes track window averages, not raw samples: samples 10 then 20 give a max of 15 and
        // a min of 10.
        maximumValue = maximumValue == null ? average : Math.max(maximumValue.doubleValue(), average);
        minimumValue = minimumValue == null ? average : Math.min(minimumValue.doubleValue(), average);
    }
}
