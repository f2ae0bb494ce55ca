package wxservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Writes a configuration file for a test.
 */
public class TestConfig {

    public static File write(String... lines) throws IOException {
        File file = File.createTempFile("wxservice", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }
}
