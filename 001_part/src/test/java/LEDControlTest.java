/*
 * Tests drive LEDControl.main through a led.txt command file in the folder getOSPath returns, then
 * read back what main appends to c:\led.txt. Other tests capture System.out while each send method
 * runs and check the controller text printed there. runMain deletes the log before each run, so
 * one call's result holds only that run's entries.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LEDControlTest {
    /** The log file that main writes in the working folder. */
    static final File LOG = new File("c:\\led.txt");

    /** Runs main on a led.txt holding command, from no log file, and returns the log. */
    static String runMain(String command) throws Exception {
        LOG.delete();
        // The command goes to the getOSPath folder while the log stays at the fixed c:\ path, so
        // the two locations can differ.
        Files.write(new File(LEDControl.getOSPath() + "led.txt").toPath(), command.getBytes(StandardCharsets.UTF_8));
        LEDControl.main(new String[0]);
        return new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Swaps System.out for a UTF-8 buffer while sends runs and returns everything printed. The
     * finally block restores the console stream even if a send throws.
     */
    static String sent(Runnable sends) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            sends.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void mainSendsTheCommandAndRetriesUpToThreeTimes() throws Exception {
        String command = "SendSingleLineText#@#127.0.0.1#@#128#@#32#@#你好#@#宋体#@#255#@#30";
        String log = runMain(command);
        assertEquals("\r\n" + command + "\r\nled-->0\r\n11111111111\r\n222222222", log);

        log = runMain("SendSingleLineText#@#abc#@#128#@#32#@#Hi#@#宋体#@#255#@#30");
        assertTrue(log, log.contains("led-->2"));
        assertFalse(log, log.contains("led-->3"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // matches. For example, three entries for the unreachable abc give four pieces.
        assertEquals(log, 3, log.split("abc--返回值--->2", -1).length - 1);
    }

    @Test
    public void eachSendReachesTheController() throws Exception {
        String out = sent(LEDControl::SendFileArea);
        assertTrue(out, out.contains("serial port 1 at 9600 baud: control 1; program 1; file area 1 at 0,0 128x32; file c:\\1.rtf"));
        out = sent(LEDControl::SendQuietArea);
        assertTrue(out, out.contains("serial port 1 at 9600 baud: control 1; program 1; quiet text at 0,0 128x32 \"每日灵粮\" font 宋体 24"));
        out = sent(LEDControl::SendMulTiText);
        assertTrue(out, out.contains("-> 127.0.0.1: control 1; program 1; file area 1 at 0,0 128x48; string \"月亮船 \" font 宋体 20 colour 255;"
                + " text at 0,48 128x16 \"现在入场场次：14:00~15:00\" font 宋体 12 colour 255 speed 30"));
        out = sent(LEDControl::SendScreen);
        assertTrue(out, out.contains("-> 127.0.0.1: screen 1 mode 2 128x32"));
    }
}
