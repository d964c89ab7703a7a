/*
 * Runs LaunchProbe.launch through JUnitCore from a plain main method and prints each failure's
 * stack trace. It exits with 0 on success or 1 otherwise, so the calling build step sees the
 * result.
 */
package com.zenroro.abc01;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in its host (Robolectric, which has no entry point outside its JUnit runner) through
 * LaunchProbe: mvn -q test-compile exec:exec@run-app
 */
public class RunApp {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(LaunchProbe.class, "launch"));
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
