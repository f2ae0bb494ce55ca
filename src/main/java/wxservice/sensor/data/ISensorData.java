package wxservice.sensor.data;

/**
 * Contract for one logical value fed by a physical counter device. In SensorData, dataAvailable()
 * returns the received flag and clears it, so a repeat call without new data yields false.
 * dataAvailable(time) is true only when data arrived after the given millisecond time. Maximum and
 * minimum track averages, while peakValue tracks the largest stored sample.
 */
public interface ISensorData {

    /**
     * logical name of sensor value
     *
     * @return logical sensor
     */
    public String getName();

    /**
     * physical name of sensor counter device
     *
     * @return physical sensor name
     */
    public String getSensorName();

    /**
     * get floating point device conversion constant
     *
     * @return floating point constant usd to scale device units to physical
     * units
     */
    public Number getConstant();

    /**
     * put data received in socket
     *
     * @param d - number
     */
    public void putData(Number d);

    /**
     * reset maximum and minimum values
     *
     * @param stats when true statistics are reset and maximum and minimum
     * values are updated
     */
    public void reset(boolean stats);

    /**
     * reset customized values
     *
     * @return when true reset customized values
     */
    public boolean isReset();

    /**
     * get time of last customized reset
     *
     * @return time of reset
     */
    public long getResetTime();

    /**
     *
     * @return -
     */
    public boolean dataAvailable();

    /**
     *
     * @param time -
     * @return -
     */
    public boolean dataAvailable(long time);

    /**
     * current value
     *
     * @return current
     */
    public Number currentValue();

    /**
     * maximum value over average sample period. Measurement values
     * are actually the data values averaged over the sampling period. For
     * example, the wind speed may be retrieved every 3 seconds, and several of
     * them averaged over a 2 minute period. The maximum sensor value is then
     * taken to be the maximum of all the 2 minute averages during the reporting
     * period.
     *
     * @param stats when true statistics are reset
     *
     * @return maximum
     */
    public Number maximumValue(boolean stats);

    /**
     * minimum value over average sample period. See comments for
     * maximumValue method.
     *
     * @param stats when true statistics are reset
     *
     * @return minimum
     */
    public Number minimumValue(boolean stats);

    /**
     * total (sigma) value over sample interval - used for time-weighted average
     * computations
     *
     * @return sigma
     */
    public Number sigmaValue();

    /**
     * max observed value - used for actual maximum, not maximum of averages
     *
     * @return peak
     */
    public Number peakValue();

    /**
     * average value over sample interval
     *
     * @return average
     */
    public Number averageValue();
}
