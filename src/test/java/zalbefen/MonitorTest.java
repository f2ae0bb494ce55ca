/*
 * Publishes one Service for the whole class, with an empty configuration and three posted
 * readings, and starts the client from its WSDL URL. Frame.getFrames also lists frames that were
 * disposed or opened by earlier tests, so the tests count Monitor frames before launching and take
 * the newest one afterwards. The monitor test polls the label map until the pressure reading
 * arrives. It then paints windImage into offscreen images, before and after the window is
 * enlarged, and checks pixels 30 to either side of the centre.
 */
package zalbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsemi.onewire.OneWireAccessProvider;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wxservice.Service;
import wxservice.TestConfig;

/**
 * The client against a service published on a free localhost port; needs a display (Xvfb).
 */
public class MonitorTest {

    private static TestConfig.Published published;

    @BeforeClass
    public static void publish() throws Exception {
        // initializeService is never called, so no tasks run and the service holds only the posted
        // readings.
        published = new TestConfig.Published(new Service(TestConfig.write(), OneWireAccessProvider.getDefaultAdapter()));
        published.service.post("wind.speed", 5f);
        published.service.post("wind.direction", 4);    // vane position 4: east
        published.service.post("baro.pressure", 1013.25f);
    }

    @AfterClass
    public static void stop() {
        published.endpoint.stop();
    }

    private static List<Frame> frames(Class<?> type) {
        return Arrays.stream(Frame.getFrames()).filter(type::isInstance).collect(Collectors.toList());
    }

    @Test
    public void splashShowsThenHandsOverToMonitor() throws Exception {
        int monitors = frames(Monitor.class).size();
        Splash.main(new String[] {published.url + "?wsdl"});
        Frame splash = frames(Splash.class).get(0);
        assertEquals("Starting the weather station monitor", splash.getTitle());
        // main returns only after the splash has been disposed and a new visible monitor exists.
        assertFalse(splash.isDisplayable());
        assertEquals(monitors + 1, frames(Monitor.class).size());
        assertTrue(frames(Monitor.class).get(monitors).isVisible());
    }

    @Test
    public void monitorShowsTheReadingsAndFeedsTheWindImage() throws Exception {
        Monitor.main(new String[] {published.url + "?wsdl"});
        List<Frame> monitors = frames(Monitor.class);
        Monitor monitor = (Monitor) monitors.get(monitors.size() - 1);
        long end = System.currentTimeMillis() + 10000;
        JLabel pressure = null;
        // Readings reach the labels asynchronously, so the loop polls every 100 ms for up to 10 s;
        // if the label never arrives, getText throws and the test fails.
        while (pressure == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            pressure = monitor.values.get("baro.pressure");
        }
        assertEquals("baro.pressure: 1013.25", pressure.getText());
        // Wind speed gets no label; it is checked through the wind image instead.
        assertFalse(monitor.values.containsKey("wind.speed"));
        BufferedImage shot = new BufferedImage(monitor.windImage.getWidth(), monitor.windImage.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> monitor.windImage.paint(shot.getGraphics()));
        int x = shot.getWidth() / 2;
        int y = shot.getHeight() / 2;
        // the current speed, 5, drawn in red towards the east, none towards the west
        assertEquals(Color.RED.getRGB(), shot.getRGB(x + 30, y));
        // West of the centre must not be red, so the wind is drawn towards one side only.
        assertFalse(Color.RED.getRGB() == shot.getRGB(x - 30, y));
        // the window enlarged: the rose and the wind drawn about the new centre
        EventQueue.invokeAndWait(() -> {
            // The window is resized on the event thread, and validate lays it out so that
            // windImage takes its new size before it is painted.
            monitor.setSize(monitor.getWidth() + 400, monitor.getHeight() + 400);
            monitor.validate();
        });
        BufferedImage large = new BufferedImage(monitor.windImage.getWidth(), monitor.windImage.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> {
            monitor.windImage.paint(large.getGraphics());
            monitor.windImage.setValue(5, 5, 5);
            // The repaint after setValue must still put red 30 pixels east of the new centre.
            monitor.windImage.paint(large.getGraphics());
        });
        assertEquals(Color.RED.getRGB(), large.getRGB(large.getWidth() / 2 + 30, large.getHeight() / 2));
    }
}
