package wxservice.formatter.task;

import com.dalsemi.onewire.OneWireException;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import wxservice.DataEvent;
import wxservice.IDataExchange;
import wxservice.IDataExchangeListener;
import wxservice.IServiceControl;
import wxservice.Service;

/**
 * Checks that at least one data event arrived in each interval. If none did, it reinitializes the
 * service or runs a configured system command.
 */
public class Watchdog {
    private static final Logger LOGGER = Logger.getLogger(Watchdog.class.getName());
    private static final String INITIALIZE_SERVICE_COMMAND = "resetWxService";
    private String name = null;

    private IServiceControl serviceControl = null;
    private IDataExchange dataExchange = null;
    private final IDataExchangeListener listener = new DataExchangeListener();

    private long interval = 0;
    private String command = null;
    private final AtomicBoolean hasData = new AtomicBoolean(false);

    public Watchdog(String name, Properties config, IDataExchange dataExchange, IServiceControl serviceControl) {
        this.name = name;
        this.dataExchange = dataExchange;
        this.serviceControl = serviceControl;

        // The interval is in milliseconds and defaults to 120000, two minutes. The first check
        // comes one full interval after start, giving data time to arrive.
        this.interval = Long.parseLong(config.getProperty(name + ".interval", "120000").trim());
        // The default name is handled in-process by initializeService; any other value is run as
        // an operating-system command.
        this.command = config.getProperty(name + ".system.command", INITIALIZE_SERVICE_COMMAND).trim();

        // subscribe for data exchange
        dataExchange.addDataExchangeListener(listener);

        // schedule task
        serviceControl.scheduleTask(new FormatTask(), interval, interval);
    }

    @Override
    public String toString() {
        return this.name + ":" + command;
    }

    private class DataExchangeListener implements IDataExchangeListener {
        @Override
        public void dataAdded(DataEvent event) {
            // Any event counts, whatever its name or value.
            hasData.set(true);
        }
    }

    private class FormatTask implements Runnable {
        @Override
        public void run() {
            try {
                // Reading and clearing the flag in one step means each interval must produce its
                // own data, and an event that arrives during the check counts for the next one.
                if (!hasData.getAndSet(false)) {
                    LOGGER.warning(command);
                    if (INITIALIZE_SERVICE_COMMAND.equals(command)) {
                        serviceControl.initializeService();
                    } else {
                        // The started process is not waited for; its output is discarded and its
                        // input closed, so it holds no pipe open and never blocks on one.
                        new ProcessBuilder(command.split("\\s+")).redirectErrorStream(true)
                                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().getOutputStream().close();
                    }
                }
            } catch (IOException | OneWireException warning) {
                LOGGER.warning(Service.toMessage(warning));
                LOGGER.log(Level.FINEST, warning.toString(), warning);
            } catch (RuntimeException unexpected) {
                LOGGER.severe(Service.toMessage(unexpected));
                LOGGER.log(Level.FINEST, unexpected.toString(), unexpected);
            }
        }
    }
}
