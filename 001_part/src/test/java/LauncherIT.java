/*
 * Writes a led.txt command into the working folder and runs test.main with java.home pointing at a
 * symbolic link whose name holds a space. It then waits for c:\led.txt to show the command,
 * led-->0 and the final marker.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Runs in target/, beside the built LEDControl.jar. */
public class LauncherIT {
    @Test
    public void testStartsLEDControlJarFromTheWorkingFolder() throws Exception {
        File log = new File("c:\\led.txt");
        log.delete();
        assertTrue(new File("LEDControl.jar").exists());
        Files.write(new File("led.txt").toPath(),
                "SendSingleLineText#@#127.0.0.1#@#128#@#32#@#Hello#@#Arial#@#255#@#30".getBytes(StandardCharsets.UTF_8));

        // A java.home with a space, as in the usual install folders.
        String home = System.getProperty("java.home");
        File spaced = new File("java home").getAbsoluteFile();
        spaced.delete();
        Files.createSymbolicLink(spaced.toPath(), new File(home).toPath());
        System.setProperty("java.home", spaced.getPath());
        try {
            test.main(new String[0]);
        } finally {
            // Restored in finally so later tests in the same JVM see the real java.home even if
            // main throws.
            System.setProperty("java.home", home);
            spaced.delete();
        }

        String text = "";
        // Polls up to 100 times at 100 ms, about ten seconds, and stops once the last marker
        // appears. A log that is not yet present leaves text empty for the next try.
        for (int i = 0; i < 100 && !text.contains("222222222"); i++) {
            Thread.sleep(100);
            if (log.exists())
                text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        assertTrue(text, text.contains("#@#Hello#@#"));
        assertTrue(text, text.contains("led-->0"));
        assertTrue(text, text.contains("222222222"));
    }
}
