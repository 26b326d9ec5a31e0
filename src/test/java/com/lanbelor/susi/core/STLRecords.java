package com.lanbelor.susi.core;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.rules.ExternalResource;

/**
 * Test rule: collects the STL records committed (through log4j, logger "STL") while a test runs.
 */
public class STLRecords extends ExternalResource {

	private final List<LoggingEvent> records = new CopyOnWriteArrayList<LoggingEvent>();
	private final AppenderSkeleton appender = new AppenderSkeleton() {
		protected void append(LoggingEvent e) {
			records.add(e);
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};

	@Override
	protected void before() {
		Logger.getLogger("STL").addAppender(appender);
	}

	@Override
	protected void after() {
		Logger.getLogger("STL").removeAppender(appender);
	}

	/** the records of the STLs with this action, in their order */
	public List<String> of(String action) {
		return of(null, action);
	}

	/** the records of the STLs with this action committed under this logger (any logger for null) */
	public List<String> of(String logger, String action) {
		List<String> l = new ArrayList<String>();
		for (LoggingEvent e : records)
			if ((logger == null || logger.equals(e.getLoggerName())) && e.getRenderedMessage().startsWith("action=" + action + " "))
				l.add(e.getRenderedMessage());
		return l;
	}

	/** waits up to millis until done, and fails if it is not */
	public static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue("timed out", done.getAsBoolean());
	}
}
