/*
 * Tests the sensor-data classes directly, each built with a data name, a sensor name and
 * Properties. Keys take either prefix: the sampling interval and device offset go under the sensor
 * name, and averaging, scale, offset and update settings go under the data name. The thermometer
 * and anemometer tests trace the ring average, the peak and the extremes through scaled samples.
 * The wind-vane tests check circular averaging and offset wrapping. The precipitation tests check
 * a count total measured from a reference that is kept in a file under Service.BASE_DIR.
 */
package wxservice.sensor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;

import org.junit.Test;

import wxservice.Service;

public class SensorDataTest {

    /**
     * Pairs are read two at a time as key and value; an odd count throws
     * ArrayIndexOutOfBoundsException at pairs[ii + 1].
     */
    private static Properties config(String... pairs) {
        Properties config = new Properties();
        for (int ii = 0; ii < pairs.length; ii += 2) {
            config.setProperty(pairs[ii], pairs[ii + 1]);
        }
        return config;
    }

    @Test
    public void ringAveragesScaledSamplesAndTracksExtremesOfAverages() {
        // 2000 / 1000 + 1 = 3 slots; Fahrenheit scale and offset
        ISensorData data = new Thermometer("t", "s", config("s.sampling.interval", "1000",
                "t.averaging.interval", "2000", "t.scale", "1.8", "t.offset", "32"));
        // dataAvailable is true once after new samples arrive, and false on the next call if no
        // sample has come in between.
        assertFalse(data.dataAvailable());
        data.putData(0);
        data.putData(10);
        assertTrue(data.dataAvailable());
        assertFalse(data.dataAvailable());
        data.putData(20);
        // The samples scale as x * 1.8 + 32, so 0, 10 and 20 become 32, 50 and 68, which average
        // to 50.
        assertEquals(50.0, data.averageValue().doubleValue(), 1e-9);
        data.putData(30);   // 86 replaces the oldest slot, 32
        assertEquals(86.0, data.currentValue().doubleValue(), 1e-9);
        assertEquals((86 + 50 + 68) / 3.0, data.averageValue().doubleValue(), 1e-9);
        assertEquals(86.0, data.peakValue().doubleValue(), 1e-9);
        // the averages were 32, 41, 50 and 68: a reset hands out the extremes and restarts them
        assertEquals(68.0, data.maximumValue(true).doubleValue(), 1e-9);
        assertEquals(32.0, data.minimumValue(true).doubleValue(), 1e-9);
        // After the reset both extremes restart from the current average, 68, so they are equal.
        assertEquals(68.0, data.maximumValue(false).doubleValue(), 1e-9);
        assertEquals(68.0, data.minimumValue(false).doubleValue(), 1e-9);
        // a null sample restarts the ring: the average holds only the samples after it
        data.putData(null);
        data.putData(40);
        // 40 scales to 104, and no older slot is included in the average.
        assertEquals(104.0, data.averageValue().doubleValue(), 1e-9);
    }

    @Test
    public void anemometerLeavesStartUpSamplesOutOfThePeak() {
        // 10000 / 1000 + 1 gives 11 slots, so all five samples stay in the average; the scale is
        // 2.
        ISensorData data = new Anemometer("w", "a", config("a.sampling.interval", "1000",
                "w.averaging.interval", "10000", "w.scale", "2"));
        data.putData(50);
        data.putData(40);
        data.putData(30);
        // The first three samples, 50, 40 and 30, are left out, so the peak is still 0.
        assertEquals(0.0, data.peakValue().doubleValue(), 1e-9);
        data.putData(5);
        data.putData(7);
        // 7 * 2 = 14 is the peak; 5 * 2 = 10 is smaller.
        assertEquals(14.0, data.peakValue().doubleValue(), 1e-9);
        // Start-up samples are left out only of the peak: the average is 2 * 132 / 5 = 52.8 over
        // all five samples.
        assertEquals(2 * (50 + 40 + 30 + 5 + 7) / 5.0, data.averageValue().doubleValue(), 1e-9);
    }

    @Test
    public void windVaneAveragesDirectionsOnTheCircle() {
        ISensorData vane = new WindVane("d", "v", new Properties());
        vane.putData(15);   // 337.5 degrees
        vane.putData(1);    // 22.5 degrees
        // The plain arithmetic mean of 337.5 and 22.5 would be 180; on the circle the mean points
        // north, and the remainder taken modulo 360 allows for 0 or 360.
        assertEquals(0.0, vane.averageValue().doubleValue() % 360.0, 1e-9);
        assertEquals(22.5, vane.currentValue().doubleValue(), 1e-9);
    }

    @Test
    public void windVaneOffsetMovesDirectionsByItsDegrees() {
        ISensorData vane = new WindVane("d", "v", config("v.device.offset", "45"));
        vane.putData(4);    // 90 degrees
        assertEquals(135.0, vane.averageValue().doubleValue(), 1e-9);
        assertEquals(135.0, vane.currentValue().doubleValue(), 1e-9);
        vane = new WindVane("d", "v", config("v.device.offset", "100"));
        vane.putData(12);   // 270 degrees
        // 270 + 100 = 370 wraps to 10 degrees.
        assertEquals(10.0, vane.averageValue().doubleValue(), 1e-9);
        assertEquals(10.0, vane.currentValue().doubleValue(), 1e-9);
    }

    @Test
    public void precipitationTotalCountsFromItsReferenceThroughResetAndRollback() {
        new File(Service.BASE_DIR).mkdirs();
        // Deleting the reference file makes the first count the reference, so a file left by an
        // earlier run has no effect.
        new File(Service.BASE_DIR, "rain").delete();
        Properties config = config("rain.update.interval", "weekly");
        ISensorData rain = new PrecipitationTotal("rain", "gauge", config);
        rain.putData(2000);     // the first count becomes the reference
        rain.putData(2345);
        // 2345 - 2000 = 345 counts read as 3.45, which is 0.01 per count with no scale configured.
        assertEquals(3.45, rain.currentValue().doubleValue(), 1e-9);
        assertEquals(3.45, rain.maximumValue(true).doubleValue(), 1e-9);   // the period's total
        // Taking the maximum with reset rebaselines the total, so the current value drops to 0.
        assertEquals(0.0, rain.currentValue().doubleValue(), 1e-9);
        rain.reset(true);
        assertEquals(0.0, rain.currentValue().doubleValue(), 1e-9);
        rain.putData(2400);     // rebaselined at 2400
        rain.putData(2500);
        assertEquals(1.0, rain.currentValue().doubleValue(), 1e-9);
        rain.putData(100);      // the counter went back: rebaselined at 100
        assertEquals(0.0, rain.currentValue().doubleValue(), 1e-9);
        // a new instance takes the reference from its file
        rain = new PrecipitationTotal("rain", "gauge", config);
        rain.putData(150);
        // The reference read back from the file is 100, so 150 gives 50 counts, or 0.5.
        assertEquals(0.5, rain.currentValue().doubleValue(), 1e-9);
    }

    @Test
    public void precipitationTotalsOfOneUpdateIntervalKeepTheirOwnTriggers() {
        new File(Service.BASE_DIR).mkdirs();
        new File(Service.BASE_DIR, "rain").delete();
        // DAY_OF_WEEK runs from 1 to 7, and today % 7 + 1 is tomorrow, wrapping 7 to 1, so rain's
        // trigger day is never today.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        ISensorData rain = new PrecipitationTotal("rain", "gauge", config("rain.update.interval", "weekly",
                "rain.update.trigger", String.valueOf(today % 7 + 1)));
        // sampled once a day, this total rebaselines at every sample on its trigger day, today
        new PrecipitationTotal("snow", "pillow", config("snow.update.interval", "weekly",
                "snow.update.trigger", String.valueOf(today), "pillow.sampling.interval", "86400000"));
        rain.putData(2000);
        rain.putData(2345);
        // If snow's trigger replaced rain's, rain would rebaseline on today's samples and read 0
        // instead of 3.45.
        assertEquals(3.45, rain.currentValue().doubleValue(), 1e-9);
    }
}
