/*
 * Each test publishes a Service on a free localhost port and calls it through the generated
 * WxWebService client. The Service reads a temporary configuration that names one task, dog, of
 * class Watchdog, and it counts every scheduleTask call before passing the call on. Readings are
 * put straight into the service with post and read back through the client port. Log files are
 * written under Service.LOG_DIR, and the configuration is saved back to configFile. The endpoint
 * is stopped after each test so that the next test can publish its own.
 */
package wxservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalsemi.onewire.OneWireAccessProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.ws.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import xmlns.uppiano_karl.wxservice.WxWebService;

/**
 * The web service published on a free localhost port, called through the project's own client.
 */
public class WxServiceTest {

    private File configFile;
    private Service service;
    private TestConfig.Published published;
    private xmlns.uppiano_karl.wxservice.WxService port;
    /**
     * Counts scheduleTask calls for this test instance; JUnit makes a new instance per test, so
     * each test starts at zero.
     */
    private final AtomicInteger scheduled = new AtomicInteger();

    @Before
    public void publish() throws Exception {
        configFile = TestConfig.write("service.tasks=dog", "dog.class=wxservice.formatter.task.Watchdog");
        // The anonymous subclass only counts scheduleTask calls and then calls super, so tasks are
        // still scheduled as usual.
        service = new Service(configFile, OneWireAccessProvider.getDefaultAdapter()) {
            @Override
            public void scheduleTask(Runnable task, long delay, long period) {
                scheduled.incrementAndGet();
                super.scheduleTask(task, delay, period);
            }
        };
        // After this call scheduled is 1 for the single dog task, and the setConfiguration test
        // starts from that count.
        service.initializeService();
        published = new TestConfig.Published(service);
        // With the "?wsdl" URL the client reads the description from this endpoint, not from the
        // default location that the no-argument constructor uses.
        port = new WxWebService(new URL(published.url + "?wsdl")).getWxServicePort();
    }

    @After
    public void stop() {
        // Frees the port; without this, endpoints from earlier tests would stay published.
        published.endpoint.stop();
    }

    @Test
    public void getSensorDataGivesTheLatestReadingOfEachNameAfterTime() throws Exception {
        // baro.pressure is posted twice, so the test can check that the later value, 1013.25, is
        // the one returned.
        service.post("baro.pressure", 1000f);
        service.post("baro.pressure", 1013.25f);
        service.post("wind.speed", 4.5f);
        Map<String, WebSensorData> data = new HashMap<>();
        for (WebSensorData reading : port.getSensorData(0)) {
            data.put(reading.getName(), reading);
        }
        assertEquals(2, data.size());
        assertEquals(1013.25, data.get("baro.pressure").getValue(), 1e-9);
        assertEquals(4.5, data.get("wind.speed").getValue(), 1e-9);
        // Asking from the newest reading time returns nothing, so a reading stamped exactly at the
        // given time counts as not after it.
        assertEquals(0, port.getSensorData(Math.max(data.get("baro.pressure").getTime(),
                data.get("wind.speed").getTime())).size());
    }

    @Test
    public void theClientsOwnLocationIsTheServiceOfTheSampleConfiguration() throws Exception {
        // Published on fixed port 8080 because new WxWebService() with no URL must reach it; the
        // test fails if another process holds that port.
        Endpoint endpoint = Endpoint.publish("http://localhost:8080/wxservice", new WxService(service));
        try {
            service.post("baro.pressure", 1013.25f);
            // get(0) is enough because this test's service holds only the one posted reading.
            assertEquals(1013.25, new WxWebService().getWxServicePort().getSensorData(0).get(0).getValue(), 1e-9);
        } finally {
            endpoint.stop();
        }
    }

    @Test
    public void getFileNamesAndFileDataReadTheLogFiles() throws Exception {
        File log = new File(Service.LOG_DIR, "2000-01-01.csv");
        // The log directory may not exist yet, so it is created before the file is written.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), Arrays.asList("time,temperature", "2000-01-01 00:00:00,21.5"));
        assertTrue(port.getFileNames().contains("2000-01-01.csv"));
        assertEquals(Arrays.asList("time,temperature", "2000-01-01 00:00:00,21.5"), port.getFileData("2000-01-01.csv"));
        try {
            // A name that climbs out of the log directory must be refused with a ServiceException
            // whose message is "No log file " plus the name.
            port.getFileData("../" + configFile.getName());
            fail("a name that is no log file");
        } catch (ServiceException expected) {
            assertEquals("No log file ../" + configFile.getName(), expected.getMessage());
        }
    }

    @Test
    public void getConfigurationGivesTheEntries() throws Exception {
        Map<String, String> config = new HashMap<>();
        for (WebConfigData entry : port.getConfiguration()) {
            config.put(entry.getKey(), entry.getValue());
        }
        assertEquals("dog", config.get("service.tasks"));
        assertEquals("wxservice.formatter.task.Watchdog", config.get("dog.class"));
        // Two entries show that only the keys written by TestConfig.write come back.
        assertEquals(2, config.size());
    }

    @Test
    public void setConfigurationSavesAndRecreatesTheTasks() throws Exception {
        assertEquals(1, scheduled.get());
        // The three entries add an interval to dog and add a second task, csv; the file is then
        // read back to show that the service saved them.
        port.setConfiguration(Arrays.asList(new WebConfigData("dog.interval", "60000"),
                new WebConfigData("service.tasks", "dog,csv"),
                new WebConfigData("csv.class", "wxservice.formatter.task.CSV")));
        Properties saved = new Properties();
        try (InputStream is = new FileInputStream(configFile)) {
            saved.load(is);
        }
        assertEquals("60000", saved.getProperty("dog.interval"));
        assertEquals("dog,csv", saved.getProperty("service.tasks"));
        // the watchdog and the CSV created again, each scheduling its run
        assertEquals(3, scheduled.get());
    }
}
