/*
 * Tests LEDControl's batch run of led.txt, its send methods and its file helpers. Sends are
 * checked by capturing System.out, where the controller text appears. main is checked by reading
 * the files it leaves in the log folder under getOSPath. fileHelpers works in a TemporaryFolder
 * that JUnit creates and removes for each test.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LEDControlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What the stand-in printed to System.out while the sends ran. */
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

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void mainSendsEachLineOfLedTxtAndLogsTheRun() throws Exception {
		String path = LEDControl.getOSPath();
		File log = new File(path + "log");
		// The folder is emptied first because File.delete won't remove a non-empty directory.
		// Clearing it lets the test show that main recreates NULL.log.
		if (log.exists()) {
			for (File f : log.listFiles()) {
				f.delete();
			}
			log.delete();
		}
		File led = new File(path + "led.txt");
		// The input holds a blank line between the two commands, and the second command has an
		// extra ninth field of 16.
		Files.write(led.toPath(), ("SendSingleLineText#@#127.0.0.1#@#128#@#32#@#你好#@#宋体#@#255#@#30\n\n"
				+ "SendSingleLineText#@#abc#@#128#@#32#@#Hi#@#宋体#@#255#@#30#@#16\n").getBytes(StandardCharsets.UTF_8));

		LEDControl.main(new String[0]);

		assertFalse(led.exists());
		assertTrue(new File(log, "NULL.log").exists());
		// Named with today's date in the same yyyy-MM-dd pattern LinLogger uses, so a run across
		// midnight would look in the wrong file.
		String day = read(new File(log, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"));
		assertTrue(day, day.contains("127.0.0.1--返回值---1----->1"));
		assertTrue(day, day.contains("-> 127.0.0.1: control 1; program 1; text at 0,0 128x32 \"你好\" font 宋体 20 colour 255 speed 30"));
		// The unreachable abc must log status 2 in the lines numbered 1 and 10.
		assertTrue(day, day.contains("abc--群发返回值-----1------->2"));
		assertTrue(day, day.contains("abc--群发返回值-----10------->2"));
	}

	@Test
	public void sendSingleLineTextReturnsTheControllersStatus() throws Exception {
		// An array lets the lambda store results, since locals it captures must be effectively
		// final.
		final int[] status = new int[3];
		String out = sent(() -> {
			status[0] = LEDControl.SendSingleLineText("127.0.0.1", 96, 16, "一行", "黑体", 255, 5, 16);
			status[1] = LEDControl.SendSingleLineText("127.0.0.1", 64, 32, "two", "Arial", 65280, 9);
			status[2] = LEDControl.SendSingleLineText("127.0.0", 64, 32, "lost", "Arial", 255, 9);
		});
		assertArrayEquals(new int[] {1, 1, 2}, status);
		assertTrue(out, out.contains("-> 127.0.0.1: control 1; program 1; text at 0,0 96x16 \"一行\" font 黑体 16 colour 255 speed 5"));
		// Without the eighth argument the font size comes out as 20.
		assertTrue(out, out.contains("text at 0,0 64x32 \"two\" font Arial 20 colour 65280 speed 9"));
		// A three-part address yields status 2 and an unreachable message, and the text lost is
		// never printed.
		assertTrue(out, out.contains("controller can't be reached at \"127.0.0\""));
		assertFalse(out, out.contains("lost"));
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

	@Test
	public void fileHelpers() throws Exception {
		File f = tmp.newFile("lines.txt");
		Files.write(f.toPath(), "a\n\nb\n".getBytes(StandardCharsets.UTF_8));
		// Empty lines are dropped, so a, blank, b gives two entries. A missing file gives null
		// rather than an exception.
		assertArrayEquals(new String[] {"a", "b"}, LEDControl.getFileLines(f.getPath()));
		assertNull(LEDControl.getFileLines(new File(tmp.getRoot(), "none.txt").getPath()));

		Files.write(f.toPath(), "x".getBytes(StandardCharsets.UTF_8));
		// With the first flag true the file is appended to and CRLF goes before the text, so x
		// becomes x CRLF y. With it false the file is overwritten and CRLF follows, giving z CRLF.
		LEDControl.writeFiletoSingle(f.getPath(), "y", true, true);
		assertEquals("x\r\ny", read(f));
		LEDControl.writeFiletoSingle(f.getPath(), "z", false, true);
		assertEquals("z\r\n", read(f));
	}
}
