/*
 * Runs AppStart through JUnitCore, prints each failure's trace and a one-line verdict, and exits 0
 * or 1 accordingly.
 */
package com.valdanix.electricityplatform.devtools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** "Starts the app" (mvn -q test-compile exec:java): runs AppStart under Robolectric outside surefire. */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        // The property is set only when absent, so a -D value on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran OK" : "app FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
