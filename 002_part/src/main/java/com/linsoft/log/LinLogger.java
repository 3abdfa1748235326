/*
 * Redirects System.out and System.err into Tee streams. Each Tee copies every byte to the previous
 * console stream and to one append-mode log file that both streams share. The returned LinLogger
 * holds no state, and calling newInstance again wraps the already wrapped streams and opens
 * another handle on the file.
 */
package com.linsoft.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LinLogger {
	/**
	 * System.out and System.err keep printing to the console and also append all they print,
	 * in UTF-8, to the day's file (yyyy-MM-dd.log) in folder.
	 */
	public static LinLogger newInstance(String folder) {
		try {
			// The date is read once, so output after midnight still goes to the earlier day's
			// file. folder is concatenated as is, so it needs a trailing separator.
			OutputStream file = new FileOutputStream(folder + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log", true);
			System.setOut(new PrintStream(new Tee(System.out, file), true, "UTF-8"));
			System.setErr(new PrintStream(new Tee(System.err, file), true, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new LinLogger();
	}

	private static class Tee extends OutputStream {
		private final OutputStream console;
		private final OutputStream file;

		Tee(OutputStream console, OutputStream file) {
			this.console = console;
			this.file = file;
		}

		public void write(int b) throws IOException {
			console.write(b);
			file.write(b);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			console.write(b, off, len);
			file.write(b, off, len);
		}

		public void flush() throws IOException {
			console.flush();
			file.flush();
		}
	}
}
