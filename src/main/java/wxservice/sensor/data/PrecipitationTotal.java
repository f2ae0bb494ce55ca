/*
 * Turns a cumulative device counter into a running total since a stored reference count, scaled to
 * physical units. The reference lives in a file named after the sensor, is reused at start-up
 * while the file is younger than the interval's lifetime, and is rewritten on a requested reset,
 * at the scheduled trigger time, or when the counter drops below it. Average, sigma and maximum
 * report that total, or 0 while a reset is pending; minimum always reports 0.
 */
package wxservice.sensor.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import wxservice.Service;

public class PrecipitationTotal extends SensorData{
    
    /**
     * Each constant pairs a reference-file lifetime in milliseconds with the Calendar field
     * compared against the trigger. For example, 2678400000 is 31 days.
     */
    enum Interval {

        annually(31536000000L, Calendar.DAY_OF_YEAR),
        monthly(2678400000L, Calendar.DAY_OF_MONTH),
        weekly(604800000L, Calendar.DAY_OF_WEEK),
        /**
         * Ignores the configured trigger and uses today's day of year, so the trigger can match
         * only on the day it was scheduled.
         */
        manual(31536000000L, Calendar.DAY_OF_YEAR) {
            @Override
            int schedule(int trigger){
                return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            }
        },
        /**
         * Always schedules hour 0, so together with isFirstInterval the reference is renewed in
         * the first sampling period after local midnight.
         */
        daily(86400000L, Calendar.HOUR_OF_DAY) {
            @Override
            int schedule(int trigger){
                return 0;
            }
        },
        ;

        private final long lifetime;
        private final int selector;

        private Interval(long time, int select) {
            this.lifetime = time;
            this.selector = select;
        }

        /**
         * The default keeps the configured value, e.g. weekly with trigger 1 matches when
         * DAY_OF_WEEK is 1.
         */
        int schedule(int trigger) {
            return trigger;
        }
    }

    private static final long MILLIS_DAY = 1000 * 60 * 60 * 24;
    private static final Logger LOGGER = Logger.getLogger(PrecipitationTotal.class.getName());

    // "name".scale is typically device digit count scale: e.g. 0.01 transforms 2345 to 23.45 mm
    // installation dependent values are factors of 1/25.4 for in/unit, 1 for mm/unit
    private double scale = 0.01;
    private double reference = 0;
    private Interval interval = null;
    private int sampling = 0;   // sample interval in milliseconds
    private int trigger = 0;    // reset trigger
    private String fileName = "";

    public PrecipitationTotal(String name, String sensorName, Properties config) {
        super(name, sensorName, config);
        // Path of the reference file; its modification time becomes the initial reset time, and
        // File.lastModified gives 0 when the file is missing.
        fileName = Service.BASE_DIR + Service.FILE_SEPARATOR + this.name;

        // update interval
        String temp = config.getProperty(name + ".update.interval", "daily").trim();
        this.interval = Interval.valueOf(temp);

        // sampling interval
        temp = config.getProperty(sensorName + ".sampling.interval", "60000").trim();
        this.sampling = Integer.parseInt(temp);

        // trigger offset = trigger hour, day, day of week, or day of year
        temp = config.getProperty(name + ".update.trigger", "0").trim();
        this.trigger = this.interval.schedule(Integer.parseInt(temp));

        // scale
        temp = config.getProperty(name + CFG_SCALE_KEY, "0.01").trim();
        this.scale = Double.parseDouble(temp);
        
        // device scale
        temp = config.getProperty(name + ".device.scale", "1.0").trim();
        // for inches: times 1/25.4 mm scale factor for mm/unit,
        this.scale *= Double.parseDouble(temp);

        values = new double[1];
        constant = scale;
        resetTime = new File(fileName).lastModified();
    }

    @Override
    public void reset(boolean stats) {
        // Leaves max and min alone; the pending flag makes the next sample write a new reference.
        resetTime = System.currentTimeMillis();
        reset |= stats;
    }

    @Override
    public boolean isReset() {
        // Unlike the base class this does not clear the flag; updateReference clears it once the
        // new reference is written.
        return reset;
    }

    @Override
    public Number currentValue() {
        return reset ? 0.0 : super.currentValue();
    }

    @Override
    public Number maximumValue(boolean stats) {
        // The total is read before a reset is flagged, since currentValue reports 0 after it.
        Number value = currentValue();
        reset |= stats;
        return value;
    }

    @Override
    public Number minimumValue(boolean stats) {
        reset |= stats;
        return 0.0;
    }

    @Override
    public Number sigmaValue() {
        return currentValue();
    }

    @Override
    public Number averageValue() {
        return currentValue();
    }

    @Override
    protected void processValue(double value) {
        super.processValue(scale * updateReference(value));
    }

    private double updateReference(double value) {

        Calendar cal = Calendar.getInstance();

        // 0 means not yet loaded, so a stored reference of exactly 0 is looked up again on each
        // sample.
        if (reference == 0) {
            reference = readReference(value, cal);
        }

        // Because of short-circuit order, the counter-drop warning is logged only when neither a
        // reset nor the trigger applies.
        if (reset || isTrigger(cal) || isCounterReset(value)) {
            trigger = interval.schedule(trigger);
            reference = writeReference(value);
            reset = false;
        }

        // E.g. count 2345 and reference 2000 yield 345, scaled by 0.01 to 3.45; right after
        // re-basing this is 0.
        return value - reference;
    }

    private boolean isCounterReset(double value) {

        boolean rst = value < reference;
        if (rst) {

            // warning since at normal start-up counter value should be non-zero
            LOGGER.log(Level.WARNING, "counter.reset", value);
        }

        return rst;
    }

    private boolean isTrigger(Calendar calendar) {

        return calendar.get(interval.selector) == trigger && isFirstInterval(calendar, sampling);
    }

    private boolean isFirstInterval(Calendar calendar, long interval) {

        // Adding the zone and DST offsets turns UTC millis into local wall time, so time %
        // MILLIS_DAY is milliseconds since local midnight; with 60000 ms sampling only samples
        // before 00:01 match.
        long time = calendar.getTimeInMillis()
                + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);

        return (time % MILLIS_DAY) < interval;
    }

    private double writeReference(double count) {

        try (ObjectOutputStream os = new ObjectOutputStream(
                     new FileOutputStream(fileName))) {
            os.writeDouble(count);

        } catch (IOException warning) {
            LOGGER.warning(Service.toMessage(warning));
            LOGGER.log(Level.FINEST, warning.toString(), warning);
        }

        // Returns count even when writing fails, so the in-memory reference still moves.
        return count;
    }

    private double readReference(double count, Calendar calendar) {

        // reference count read from file
        LOGGER.log(Level.FINEST, "device count = {0}", count);
        try {
            File file = new File(fileName);
            if (isFileValid(file, calendar)) {

                // read file
                try (ObjectInputStream is = new ObjectInputStream(
                             new FileInputStream(file))) {
                    count = is.readDouble();
                }

            } else {
                // For a missing or expired file the current count becomes the reference, so the
                // total starts from 0.
                count = writeReference(count);
            }

        } catch (IOException warning) {
            LOGGER.warning(Service.toMessage(warning));
            LOGGER.log(Level.FINEST, warning.toString(), warning);
        }
        LOGGER.log(Level.FINEST, "file count = {0}", count);

        // If reading fails, the device count passed in is returned unchanged.
        return count;
    }

    private boolean isFileValid(File file, Calendar calendar) {

        // E.g. a daily file written at 10:00 stays valid until 10:00 the next day.
        return file.lastModified() + interval.lifetime > calendar.getTimeInMillis();
    }
}
