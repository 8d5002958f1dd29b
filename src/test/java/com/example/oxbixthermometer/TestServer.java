/*
 * Starts the ThermometerServer class from the test classpath once per JVM, on a free port, and
 * publishes its address in the system property oxbix.server. Before starting it, System.out is
 * copied into a temporary log file. smsCode later scans the server's printed SMS lines in that
 * file for the latest code sent to a number.
 */
package com.example.oxbixthermometer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the server stand-in of stubs/server once for the whole test run, points Config at it
 * (the oxbix.server setting) and keeps a copy of its output, where the SMS gateway's stand-in
 * prints the codes. System properties are shared by every Robolectric sandbox.
 */
public final class TestServer {

	private TestServer() {
	}

	public static synchronized void start() {
		// The property doubles as the started flag; synchronized keeps two callers from starting
		// two servers.
		if (System.getProperty("oxbix.server") != null) {
			return;
		}
		try {
			File log = File.createTempFile("server", ".log");
			log.deleteOnExit();
			final OutputStream copy = new FileOutputStream(log);
			final PrintStream out = System.out;
			// Every byte goes to both the previous stdout and the log file; autoflush pushes lines
			// out as they are printed.
			System.setOut(new PrintStream(new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					out.write(b);
					copy.write(b);
				}

				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
					copy.write(b, off, len);
				}
			}, true));
			Class<?> server = Class.forName("ThermometerServer");
			// Port 0 lets the system choose a free port; port() reports the one actually bound.
			Object running = server.getMethod("start", int.class).invoke(null, 0);
			int port = (Integer) server.getMethod("port").invoke(running);
			// The log path is set before the address because the address marks the server as
			// started.
			System.setProperty("oxbix.server.log", log.getPath());
			System.setProperty("oxbix.server", "http://127.0.0.1:" + port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last SMS code that the server sent to this phone number. */
	public static String smsCode(String tel) throws IOException {
		// Pushes out anything the print stream still holds before the file is read.
		System.out.flush();
		String text = new String(Files.readAllBytes(new File(System.getProperty("oxbix.server.log")).toPath()),
				StandardCharsets.UTF_8);
		// The number is quoted so that it matches literally. The loop keeps the last match, so a
		// newer code wins, and null means no code was sent.
		Matcher m = Pattern.compile("SMS to " + Pattern.quote(tel) + ": (\\d+)").matcher(text);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}
}
