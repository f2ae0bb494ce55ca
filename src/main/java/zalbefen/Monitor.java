package zalbefen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wxservice.WebSensorData;
import wxservice.sensor.data.Anemometer;
import wxservice.sensor.data.ISensorData;
import wxservice.sensor.data.WindVane;
import xmlns.uppiano_karl.wxservice.WxService;
import xmlns.uppiano_karl.wxservice.WxWebService;

/**
 * Application main window: the live readings of the weather station service, the wind in a
 * WindImage and every other reading by name.
 */
public class Monitor extends JFrame
{
    /** The service's WSDL when no argument names another. */
    private static final String DEFAULT_URL = "http://localhost:8080/wxservice?wsdl";

    /** Seconds between two reads of the service. */
    private static final long POLL_INTERVAL = 3;

    private static final Logger LOGGER = Logger.getLogger(Monitor.class.getName());

    final WindImage windImage = new WindImage();

    /** Value label of each reading other than wind speed and direction. */
    final Map<String, JLabel> values = new HashMap<>();

    private final JPanel valuePanel = new JPanel();
    private final ISensorData anemometer = new Anemometer("speed", "wind", new Properties());
    private final ISensorData windVane = new WindVane("direction", "wind", new Properties());
    private final URL url;
    private WxService port = null;
    private long lastTime = 0;

    /**
     * Application main() method.
     *
     * @param args the service's WSDL URL, or none for the default
     * @throws Exception if the window could not be created
     */
    public static void main(String[] args)
            throws Exception
    {
        URL url = new URL(args.length > 0 ? args[0] : DEFAULT_URL);
        EventQueue.invokeAndWait(() -> {
            Monitor monitor = new Monitor(url);
            monitor.setVisible(true);
            ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor();
            poller.scheduleWithFixedDelay(monitor::poll, 0, POLL_INTERVAL, TimeUnit.SECONDS);
        });
    }

    private Monitor(URL url)
    {
        this.url = url;
        setTitle(ResourceBundle.getBundle("zalbefen/Splash").getString("app.title")); // NOI18N
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        windImage.setPreferredSize(new Dimension(400, 400));
        // every poll, for the two-minute averaging interval of the Anemometer
        windImage.configVectorHistory(1, TimeUnit.MINUTES.toSeconds(2) / POLL_INTERVAL);
        getContentPane().add(windImage, BorderLayout.CENTER);
        valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.Y_AXIS));
        valuePanel.setPreferredSize(new Dimension(220, 400));
        getContentPane().add(valuePanel, BorderLayout.EAST);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Reads the readings posted since the last read and shows them.
     */
    private void poll()
    {
        try {
            if (port == null)
                port = new WxWebService(url).getWxServicePort();
            List<WebSensorData> data = port.getSensorData(lastTime);
            for (WebSensorData reading : data)
                lastTime = Math.max(lastTime, reading.getTime());
            EventQueue.invokeLater(() -> show(data));
        }
        catch (Exception exception) {
            LOGGER.warning(exception.toString());
            LOGGER.log(Level.FINEST, exception.toString(), exception);
        }
    }

    private void show(List<WebSensorData> data)
    {
        for (WebSensorData reading : data) {
            String name = reading.getName();
            if (name.endsWith(".speed")) {
                anemometer.putData(reading.getValue());
                windImage.setValue(anemometer.averageValue().doubleValue(),
                        anemometer.currentValue().doubleValue(), anemometer.peakValue().doubleValue());
            }
            else if (name.endsWith(".direction")) {
                windVane.putData(reading.getValue());
                windImage.setValue(windVane.averageValue().doubleValue());
            }
            else {
                JLabel label = values.get(name);
                if (label == null) {
                    label = new JLabel();
                    values.put(name, label);
                    valuePanel.add(label);
                    valuePanel.revalidate();
                }
                label.setText(String.format("%s: %.2f", name, reading.getValue()));
            }
        }
    }
}
