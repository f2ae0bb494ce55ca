/*
 * Runs a Service on the default 1-Wire adapter with configurations written by TestConfig and
 * checks what its tasks produce. Upload tasks are pointed at an HttpServer on a free local port
 * whose handler queues each request URI, and awaitRequests drains that queue until every expected
 * fragment has arrived or 15 s have passed. The CSV test watches the day's file in LOG_DIR, while
 * CountingService counts calls to initializeService and scheduleTask to check the watchdog and the
 * skipping of tasks that fail. Readings are mostly posted straight through Service.post, which the
 * formatter tasks receive as if sensor tasks had sent them.
 */
package wxservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class ServiceTest {

    /**
     * The handler thread fills it and the test thread drains it, so a blocking queue hands URIs
     * between them.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer listener;

    /** A listener on localhost standing for an upload site; it keeps each request's URI. */
    private String listen() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back for the returned
        // URL.
        listener = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        listener.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Length -1 sends no body, and closing ends the exchange, so the uploading task's
            // request completes.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        listener.start();
        return "http://localhost:" + listener.getAddress().getPort() + "/upload";
    }

    @After
    public void stopListener() {
        // Stops at once so that the next test can start its own listener; stays null when a test
        // opens none.
        if (listener != null) listener.stop(0);
    }

    /** The requests received until one holds every part, all joined. */
    private String awaitRequests(String... parts) throws InterruptedException {
        StringBuilder received = new StringBuilder();
        long end = System.currentTimeMillis() + 15000;
        // Fragments may arrive in different requests, so the check runs on all requests joined so
        // far and ends once every fragment is present.
        while (!Arrays.stream(parts).allMatch(part -> received.toString().contains(part))) {
            // Waits only up to the shared deadline; on timeout poll gives null, and the assertion
            // fails, showing what did arrive.
            String request = requests.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            assertNotNull("no upload with " + Arrays.toString(parts) + " in " + received, request);
            received.append(request).append('\n');
        }
        return received.toString();
    }

    private static Service start(String... config) throws Exception {
        // initializeService creates the configured tasks; callers then post readings to the
        // returned service.
        Service service = new Service(TestConfig.write(config), OneWireAccessProvider.getDefaultAdapter());
        service.initializeService();
        return service;
    }

    /**
     * Maps each upload quantity to a source task and an output name and scales it: 20 C posted
     * gives 20*1.8+32 = 68.0 tempf, and 1000 hPa gives 1000*0.02953 = 29.53 baromin.
     */
    private static final String[] READINGS = {
        "up.temperature.task=baro", "up.temperature.data=tempf",
        "up.wind.speed.task=wind", "up.wind.speed.data=speed",
        "up.air.pressure.task=baro", "up.air.pressure.data=baromin",
        "tempf.scale=1.8", "tempf.offset=32", "baromin.scale=0.02953",
    };

    /**
     * Copies first and then more into one new array, e.g. READINGS followed by a test's task
     * entries.
     */
    private static String[] config(String[] first, String... more) {
        String[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    /**
     * Names follow <task>.<quantity>, so they match the task entries in READINGS.
     */
    private static void postReadings(Service service) {
        service.post("baro.temperature", 20f);
        service.post("wind.speed", 3f);
        service.post("baro.pressure", 1000f);
    }

    @Test
    public void mainCreatesAndRunsTheConfiguredTasks() throws Exception {
        // Started first so that its URL can go into up.url.
        String url = listen();
        File file = TestConfig.write(config(READINGS,
                "service.tasks=up,wind,baro",
                "service.url=http://localhost:" + TestConfig.freePort() + "/wxservice",
                "wind.class=wxservice.sensor.task.Anemometer",
                "wind.device.address=" + DSPortAdapter.COUNTER_ADDRESS,
                "wind.sampling.interval=500",
                "baro.class=wxservice.sensor.task.Barometer2438",
                "baro.device.address=" + DSPortAdapter.MONITOR_ADDRESS,
                "up.class=wxservice.formatter.task.Wunderground",
                "up.interval=500",
                "up.url=" + url));
        // main also creates LOG_DIR and publishes the web service at service.url, hence the free
        // port there.
        Service.main(new String[] {file.getPath()});
        // the stand-in's 21.5 C and 4.5 V through the default calibration
        awaitRequests("windspeedmph=", "tempf=70.7", "baromin=25.89");
    }

    @Test
    public void csvWritesHeaderAndRowsInTheDatedFile() throws Exception {
        // The CSV task writes to the file named by today's date; deleting it first makes the
        // header the first line read.
        File file = new File(Service.LOG_DIR, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".csv");
        file.getParentFile().mkdirs();
        file.delete();
        Service service = start("service.tasks=csv", "csv.class=wxservice.formatter.task.CSV", "csv.interval=1000",
                "csv.temperature.task=baro", "csv.temperature.data=t",
                "csv.wind.speed.task=wind", "csv.wind.speed.data=w",
                "csv.air.pressure.task=baro", "csv.air.pressure.data=p");
        // Waiting for the header and a first row means a row has just been written before the
        // posts.
        List<String> lines = awaitLines(file, 2);
        // posted just after a row, so that the next row holds all three
        service.post("baro.temperature", 21.5f);
        service.post("wind.speed", 3f);
        service.post("baro.pressure", 1013.256f);
        // The next line is the first row written after the posts.
        lines = awaitLines(file, lines.size() + 1);
        // Columns are looked up by header name, so the checks don't depend on column order.
        List<String> header = Arrays.asList(lines.get(0).split(","));
        String[] row = lines.get(lines.size() - 1).split(",");
        assertEquals("time", header.get(0));
        assertEquals("21.5", row[header.indexOf("temperature")]);
        assertEquals("3.0", row[header.indexOf("wind_speed")]);
        // No gust is posted yet 0.0 is expected, while humidity, with no source configured, shows
        // " --- ".
        assertEquals("0.0", row[header.indexOf("wind_gust")]);
        assertEquals(" --- ", row[header.indexOf("humidity")]);
        assertEquals("1013.26", row[header.indexOf("air_pressure")]);
    }

    private static List<String> awaitLines(File file, int count) throws Exception {
        // Polls every 100 ms for up to 10 s, since the file may not exist before the task's first
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (!(file.exists() && Files.readAllLines(file.toPath()).size() >= count)) {
            assertTrue("no row in " + file, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void weatherBugSendsTheReadingsInOneGet() throws Exception {
        // station.id, password and station.number show up in the query as ID, Key and Num.
        Service service = start(config(READINGS, "service.tasks=up", "up.class=wxservice.formatter.task.WeatherBug",
                "up.interval=500", "up.url=" + listen(), "up.station.id=ST", "up.password=pw", "up.station.number=7"));
        postReadings(service);
        // Fragments are checked separately, since dateutc and tempfhi carry values that change
        // between runs.
        awaitRequests("/upload?action=live&ID=ST&Key=pw&Num=7&softwaretype=WxService-1.0&partnerID=1WIRE&dateutc=",
                "&tempf=68.0&tempfhi=", "&baromin=29.53", "&windspeedmph=3.0&windgustmph=0.0");
    }

    @Test
    public void wundergroundSendsTheReadingsWithRapidFire() throws Exception {
        // With rapid fire on, the 500 ms interval shows up in the query as rtfreq=0.5.
        Service service = start(config(READINGS, "service.tasks=up", "up.class=wxservice.formatter.task.Wunderground",
                "up.interval=500", "up.url=" + listen(), "up.station.id=ST", "up.password=pw", "up.rapid.fire=true"));
        postReadings(service);
        awaitRequests("/upload?ID=ST&PASSWORD=pw&softwaretype=WxService-1.0&action=updateraw&realtime=1&rtfreq=0.5&dateutc=",
                "&tempf=68.0", "&baromin=29.53", "&windspeedmph=3.0");
    }

    /** A service that counts its initializations and its scheduled tasks. */
    private static class CountingService extends Service {
        /**
         * Atomic, since the tasks' scheduler threads and the test thread both reach them.
         */
        final AtomicInteger initializations = new AtomicInteger();
        final AtomicInteger scheduled = new AtomicInteger();

        CountingService(String... config) throws Exception {
            super(TestConfig.write(config), OneWireAccessProvider.getDefaultAdapter());
            // Called here rather than by the superclass constructor, so these fields exist before
            // the overrides count.
            initializeService();
        }

        @Override
        public synchronized void initializeService() throws OneWireException {
            // Counted before the call, so an initialization that throws still counts.
            initializations.incrementAndGet();
            super.initializeService();
        }

        @Override
        public void scheduleTask(Runnable task, long delay, long period) {
            scheduled.incrementAndGet();
            super.scheduleTask(task, delay, period);
        }
    }

    @Test
    public void watchdogReinitializesOnlyAfterAnIntervalWithoutData() throws Exception {
        // A 300 ms watchdog; the loop below posts every 50 ms for about 1 s, keeping data flowing.
        CountingService service = new CountingService("service.tasks=dog",
                "dog.class=wxservice.formatter.task.Watchdog", "dog.interval=300");
        for (int ii = 0; ii < 20; ii++) {
            service.post("any.speed", ii);
            Thread.sleep(50);
        }
        // Only the constructor's initialization so far, as no 300 ms interval passed without data.
        assertEquals(1, service.initializations.get());
        Thread.sleep(1000);
        // One second with no posts spans several 300 ms intervals, so at least two more
        // initializations are expected.
        assertTrue(service.initializations.get() >= 3);
    }

    @Test
    public void tasksThatCannotBeCreatedAreLeftOut() throws Exception {
        // missing names a class that Class.forName can't load, and broken has a non-numeric
        // interval; the assertion expects only dog to schedule a task.
        CountingService service = new CountingService("service.tasks=missing,broken,dog",
                "missing.class=wxservice.formatter.task.Missing",
                "broken.class=wxservice.formatter.task.CSV", "broken.interval=often",
                "dog.class=wxservice.formatter.task.Watchdog");
        assertEquals(1, service.scheduled.get());
    }
}
