package com.fn.portal;

import com.fn.portal.utils.AppCrashUtils;
import com.fn.portal.utils.Utils;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** An exception nothing catches is written to the crash file and passed on to the earlier handler. */
public class CrashLogTest extends PortalTest {

	@Test
	public void anUncaughtExceptionIsWrittenToTheCrashFile() throws Exception {
		// The handler is made once a process; drop the one an earlier test's application made, and start this one.
		Field once = AppCrashUtils.class.getDeclaredField("mCrashHandler");
		once.setAccessible(true);
		once.set(null, null);
		final Throwable[] passedOn = new Throwable[1];
		// Installed before onCreate, so the crash handler takes this one as the earlier handler it
		// passes on to.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				passedOn[0] = e;
			}
		});
		// Re-runs the application setup that installs the crash handler now that the static field
		// is cleared.
		app.onCreate();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashUtils);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("boom in the worker");
			}
		});
		worker.start();
		// The uncaught-exception handler runs on the worker before it ends, so after join the
		// crash file has been written.
		worker.join();
		File crash = new File(Utils.getExternalCacheDir(app), "crash");
		String log = new String(Files.readAllBytes(crash.toPath()), StandardCharsets.UTF_8);
		// The log is the assertion message, so a failure shows what the file holds.
		assertTrue(log, log.contains("java.lang.IllegalStateException: boom in the worker"));
		// Then it goes on to the handler that was there before, which ends the process on a device.
		assertTrue(passedOn[0] instanceof IllegalStateException);
	}
}
