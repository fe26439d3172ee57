package com.garvodor.myhome;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main(): runs {@link ActivityLauncher} under Robolectric.
 * Usage: LaunchMain [ActivityName] (simple or full class name; default: the launcher, StartActivity).
 */
public final class LaunchMain {

    private LaunchMain() {
    }

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].trim().isEmpty()) {
            System.setProperty(ActivityLauncher.ACTIVITY_PROPERTY, args[0].trim());
        }
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Robolectric's main thread inherits the daemon flag of the thread that starts the runner:
        // run JUnit on a daemon thread so that the JVM (and exec:java) can end after main().
        Result[] result = new Result[1];
        Thread runner = new Thread(() -> result[0] = JUnitCore.runClasses(ActivityLauncher.class), "launcher");
        runner.setDaemon(true);
        runner.start();
        try {
            runner.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        for (Failure f : result[0].getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("LaunchMain: " + (result[0].wasSuccessful() ? "OK" : "FAILED") + " in " + result[0].getRunTime() + " ms");
        if (!result[0].wasSuccessful()) {
            throw new IllegalStateException("launch failed");
        }
    }
}
