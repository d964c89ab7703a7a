/*
 * Captures what ThreadPoolTest.main prints and counts the greetings, so the test passes only if
 * all fifty were printed by the time main returned.
 */
package com.zenroro.lib.framework.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** ThreadPoolTest.main runs its 50 tasks on ThreadPool(3) and returns only after all of them. */
public class ThreadPoolRunTest {

	@Test
	public void mainRunsAllFiftyTasksBeforeReturning() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			ThreadPoolTest.main(new String[0]);
		} finally {
			// Restored in finally so later tests get the console back even when main throws.
			System.setOut(old);
		}
		String out = buf.toString();
		// A limit of -1 keeps trailing empty pieces, so n occurrences always give n+1 pieces:
		// "Hello worldHello world" splits into three, which counts 2.
		assertEquals(50, out.split("Hello world", -1).length - 1);
	}
}
