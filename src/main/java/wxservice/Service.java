package wxservice;

import com.dalsemi.onewire.OneWireAccessProvider;
import com.dalsemi.onewire.OneWireException;
import com.dalsemi.onewire.adapter.DSPortAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.Endpoint;

/**
 * The weather station service. It creates the tasks that its configuration names in
 * service.tasks, each of the class in &lt;task&gt;.class, runs what they schedule and passes the
 * readings that they post to every listener. Its web service, WxService, is published at
 * service.url.
 */
public class Service implements IDataExchange, IServiceControl {

    public static final ResourceBundle RESOURCES = ResourceBundle.getBundle("wxservice.Service");
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    /**
     * The service's own files: the directory named by the system property wxservice.dir, else
     * the working directory.
     */
    public static final String BASE_DIR = System.getProperty("wxservice.dir", System.getProperty("user.dir"));
    public static final String LOG_DIR = BASE_DIR + FILE_SEPARATOR + "log";

    private static final Logger LOGGER = Logger.getLogger(Service.class.getName());

    final File configFile;
    final Properties config = new Properties();
    /** The latest reading of each name. */
    final Map<String, DataEvent> latest = new ConcurrentHashMap<>();
    private final DSPortAdapter adapter;
    private final List<IDataExchangeListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ScheduledExecutorService> schedulers = new CopyOnWriteArrayList<>();

    public Service(File configFile, DSPortAdapter adapter) throws IOException {
        this.configFile = configFile;
        this.adapter = adapter;
        try (InputStream is = new FileInputStream(configFile)) {
            config.load(is);
        }
    }

    /**
     * Starts the service with the configuration file named by the first argument.
     */
    public static void main(String[] args) throws IOException, OneWireException {
        new File(LOG_DIR).mkdirs();
        Service service = new Service(new File(args[0]), OneWireAccessProvider.getDefaultAdapter());
        service.initializeService();
        Endpoint.publish(service.config.getProperty("service.url", "http://localhost:8080/wxservice").trim(), new WxService(service));
    }

    /**
     * The text to log for a failure: its message, or its class where it has none.
     */
    public static String toMessage(Throwable throwable) {
        String message = throwable.getLocalizedMessage();
        return message == null ? throwable.getClass().getName() : message;
    }

    @Override
    public void addDataExchangeListener(IDataExchangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void post(String name, Number value) {
        DataEvent event = new DataEvent(name, value);
        latest.put(name, event);
        for (IDataExchangeListener listener : listeners) {
            listener.dataAdded(event);
        }
    }

    @Override
    public void scheduleTask(Runnable task, long delay, long period) {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        schedulers.add(scheduler);
        scheduler.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the running tasks, a run in progress finishing first, drops their listeners and
     * creates every task of the configuration again. A task that can't be created is logged and
     * left out.
     */
    @Override
    public synchronized void initializeService() throws OneWireException {
        for (ScheduledExecutorService scheduler : schedulers) {
            scheduler.shutdown();
        }
        schedulers.clear();
        listeners.clear();
        for (String name : config.getProperty("service.tasks", "").split("[,]")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            try {
                Class<?> type = Class.forName(config.getProperty(name + ".class", "null").trim());
                try {
                    type.getConstructor(String.class, DSPortAdapter.class, Properties.class, IDataExchange.class, IServiceControl.class)
                            .newInstance(name, adapter, config, this, this);
                } catch (NoSuchMethodException formatter) {
                    type.getConstructor(String.class, Properties.class, IDataExchange.class, IServiceControl.class)
                            .newInstance(name, config, this, this);
                }
                LOGGER.info(name);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                Throwable cause = exception.getCause() == null ? exception : exception.getCause();
                LOGGER.severe(name + ": " + toMessage(cause));
                LOGGER.log(Level.FINEST, cause.toString(), cause);
            }
        }
    }
}
