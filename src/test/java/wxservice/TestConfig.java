package wxservice;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.ws.Endpoint;

/**
 * Writes a configuration file for a test, and publishes a service's web service for a test.
 */
public class TestConfig {

    public static File write(String... lines) throws IOException {
        File file = File.createTempFile("wxservice", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A service's web service, published on a free localhost port. */
    public static class Published {
        public final Service service;
        public final String url;
        public final Endpoint endpoint;

        public Published(Service service) throws IOException {
            this.service = service;
            this.url = "http://localhost:" + freePort() + "/wxservice";
            this.endpoint = Endpoint.publish(url, new WxService(service));
        }
    }
}
