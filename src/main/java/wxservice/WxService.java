/*
 * Answers the web service's calls from a running Service's state: readings come from its latest
 * map, the configuration from its shared Properties and the files from LOG_DIR. setConfiguration
 * merges entries into those Properties, stores them to the service's configuration file and then
 * calls initializeService, so new values reach the tasks only when they are recreated. Failures of
 * file or 1-Wire access reach the client as a ServiceException with the failure's message.
 */
package wxservice;

import com.dalsemi.onewire.OneWireException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jws.WebService;

/**
 * The web service of a running Service, on the port that xmlns.uppiano_karl.wxservice.WxService
 * describes and the client in that package calls.
 */
@WebService(endpointInterface = "xmlns.uppiano_karl.wxservice.WxService", serviceName = "WxWebService",
        portName = "WxServicePort", targetNamespace = "urn:xmlns:sample-vendor:wxservice")
public class WxService implements xmlns.uppiano_karl.wxservice.WxService {

    private final Service service;

    WxService(Service service) {
        this.service = service;
    }

    /**
     * The latest reading of each name posted after time, in milliseconds.
     */
    @Override
    public List<WebSensorData> getSensorData(long time) {
        List<WebSensorData> data = new ArrayList<>();
        // latest holds one event per name, so each name appears at most once; the strict > means a
        // client passing the newest time it has seen gets no reading twice.
        for (DataEvent event : service.latest.values()) {
            if (event.getTime() > time) {
                data.add(new WebSensorData(event.getName(), event.getValue().doubleValue(), event.getTime()));
            }
        }
        return data;
    }

    /**
     * The names of the files in LOG_DIR.
     */
    @Override
    public List<String> getFileNames() {
        // list() gives null when the directory is missing or unreadable; that case becomes an
        // empty list.
        String[] names = new File(Service.LOG_DIR).list();
        return names == null ? new ArrayList<>() : Arrays.asList(names);
    }

    /**
     * The lines of one file of LOG_DIR.
     */
    @Override
    public List<String> getFileData(String fileName) throws ServiceException {
        // Only a name that getFileNames lists is opened, so a name with path parts such as ../ is
        // refused.
        if (!getFileNames().contains(fileName)) {
            throw new ServiceException(MessageFormat.format(Service.RESOURCES.getString("file.error"), fileName));
        }
        try {
            return Files.readAllLines(new File(Service.LOG_DIR, fileName).toPath(), Charset.defaultCharset());
        } catch (IOException exception) {
            throw new ServiceException(Service.toMessage(exception));
        }
    }

    /**
     * Copies every string entry into a new list, in no set order; later changes to the
     * configuration don't show in it.
     */
    @Override
    public List<WebConfigData> getConfiguration() {
        List<WebConfigData> config = new ArrayList<>();
        for (String key : service.config.stringPropertyNames()) {
            config.add(new WebConfigData(key, service.config.getProperty(key)));
        }
        return config;
    }

    /**
     * Sets the given entries, saves the configuration file and reinitializes the service.
     */
    @Override
    public void setConfiguration(List<WebConfigData> config) throws ServiceException {
        // Entries are merged: keys missing from the list keep their values.
        for (WebConfigData entry : config) {
            service.config.setProperty(entry.getKey(), entry.getValue());
        }
        try (OutputStream os = new FileOutputStream(service.configFile)) {
            service.config.store(os, null);
        } catch (IOException exception) {
            throw new ServiceException(Service.toMessage(exception));
        }
        // Runs after the store, so the file on disk holds the same entries as the recreated tasks.
        try {
            service.initializeService();
        } catch (OneWireException exception) {
            throw new ServiceException(Service.toMessage(exception));
        }
    }
}
