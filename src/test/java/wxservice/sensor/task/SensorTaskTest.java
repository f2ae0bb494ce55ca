/*
 * Starts a Service from given configuration lines over the default adapter, which holds one
 * counter and one battery monitor. Posted readings are queued as DataEvents, and the tests wait
 * for them by name. Two tests check that the Anemometer and Barometer2438 tasks turn the device
 * readings and calibration coefficients into values. The other two call SensorTask's static
 * curveFit and stdDev, and findContainerEFT, directly.
 */
package wxservice.sensor.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.dalsemi.onewire.container.OneWireContainer1D;
import com.dalsemi.onewire.container.OneWireContainer26;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import wxservice.DataEvent;
import wxservice.Service;
import wxservice.ServiceException;
import wxservice.TestConfig;

public class SensorTaskTest {

    private final BlockingQueue<DataEvent> events = new LinkedBlockingQueue<>();

    /**
     * The service is not kept, so its tasks go on running after the test returns.
     */
    private void start(String... config) throws Exception {
        Service service = new Service(TestConfig.write(config), OneWireAccessProvider.getDefaultAdapter());
        service.initializeService();
        service.addDataExchangeListener(events::add);
    }

    /** The next reading of name; the listener joins after the tasks start, so earlier ones may be missed. */
    private DataEvent next(String name) throws InterruptedException {
        for (;;) {
            // Waits at most 10 seconds for each event and drops events with other names; a silence
            // that long fails the test.
            DataEvent event = events.poll(10, TimeUnit.SECONDS);
            if (event == null) fail("no " + name + " posted");
            if (event.getName().equals(name)) return event;
        }
    }

    @Test
    public void anemometerPostsSpeedFromCounterAndCalibration() throws Exception {
        start("service.tasks=wind",
                "wind.class=wxservice.sensor.task.Anemometer",
                "wind.device.address=" + DSPortAdapter.COUNTER_ADDRESS,
                "wind.num.magnets=1",
                "wind.sampling.interval=1000",
                "wind.calibration.speed=1.0;2.0");
        // Calibration "1.0;2.0" gives the coefficients of 1 + 2x. At 10 counts per second with one
        // magnet, the reading is about 21.
        DataEvent event = next("wind.speed");
        // one magnet: a revolution a count; 1 + 2 * rps, give or take one count in the second
        double rps = OneWireContainer1D.COUNTS_PER_SECOND;
        assertEquals(1 + 2 * rps, event.getValue().doubleValue(), 2.5);
    }

    @Test
    public void barometerPostsTemperatureAndPressureFromCalibration() throws Exception {
        start("service.tasks=baro",
                "baro.class=wxservice.sensor.task.Barometer2438",
                "baro.device.address=" + DSPortAdapter.MONITOR_ADDRESS,
                "baro.device.units=2",
                "baro.sampling.interval=1000",
                "baro.calibration.pressure.2438=450;10",
                "baro.calibration.temperature=1.0;2.0");
        DataEvent temperature = next("baro.temperature");
        // The temperature 21.5 through 1 + 2x gives 44.
        assertEquals(1 + 2 * OneWireContainer26.TEMPERATURE, temperature.getValue().doubleValue(), 1e-4);
        DataEvent pressure = next("baro.pressure");
        // Calibration 450;10 applied to Vad 4.5 gives 495, and the test expects twice that, 990,
        // with device.units=2.
        assertEquals(2 * (450 + 10 * OneWireContainer26.VAD), pressure.getValue().doubleValue(), 1e-3);
    }

    @Test
    public void curveFitAndStdDev() {
        // The coefficients are taken lowest order first: 1 + 2 * 2 + 3 * 2^2 = 17.
        assertEquals(1 + 2 * 2 + 3 * 4, SensorTask.curveFit(2, new double[] {1, 2, 3}), 1e-12);
        // population standard deviation: 2, where the sample one would be 2.14
        assertEquals(2, SensorTask.stdDev(new double[] {2, 4, 4, 4, 5, 5, 7, 9}), 1e-12);
    }

    @Test
    public void findContainerRefusesUnknownAddressAndWrongFamily() throws Exception {
        DSPortAdapter adapter = OneWireAccessProvider.getDefaultAdapter();
        // An empty anonymous subclass gives an instance on which findContainerEFT can be called
        // without starting a service.
        SensorTask task = new SensorTask("task", adapter, new Properties(), null) { };
        // The family code 0x1d is the counter's, the last byte of the address string and the first
        // byte of getAddress.
        byte[] counter = {0x1d};
        assertSame(adapter.getDeviceContainer(DSPortAdapter.COUNTER_ADDRESS),
                task.findContainerEFT(DSPortAdapter.COUNTER_ADDRESS, counter));
        // The first address has the counter family but is not on the network; the monitor is
        // present but has family 26.
        for (String address : new String[] {"110000000000001D", DSPortAdapter.MONITOR_ADDRESS}) {
            try {
                task.findContainerEFT(address, counter);
                fail(address);
            } catch (ServiceException expected) {
                // not present, or not a counter
            }
        }
    }
}
