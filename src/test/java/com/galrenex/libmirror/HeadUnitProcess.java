/*
 * A test helper that starts the head-unit program in the "mirror-hu" network namespace on the
 * test's own JVM. A reader thread copies every output line into a queue. expect() waits for a line
 * with a given prefix and consumes everything before it. The constructor returns only after
 * "ready" appears within 20 seconds; if it does not, it kills the process and rethrows. The
 * headunit.classes system property must name the program's classpath.
 */
package com.galrenex.libmirror;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The head-unit stand-in (stubs/headunit) run on its own host, the network namespace that
 * scripts/netns.sh makes, with the lines it prints.
 */
public class HeadUnitProcess {
    /**
     * The port the head unit is told to use; tests connect to it.
     */
    public static final int PORT = 11111;
    private final Process process;
    /**
     * Filled by the reader thread and drained by expect(); lines skipped while searching are gone
     * for later calls.
     */
    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public HeadUnitProcess(String mode, int heartbeats) throws Exception {
        // Runs the head unit on the same Java installation as the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder("ip", "netns", "exec", "mirror-hu", java, "-cp",
                System.getProperty("headunit.classes"), "headunit.HeadUnit", String.valueOf(PORT), mode,
                String.valueOf(heartbeats)).redirectErrorStream(true).start();
        // Reads until end of stream, which comes once the process exits; read errors just end the
        // thread.
        new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        try {
            expect("ready", 20);
        } catch (AssertionError e) {
            // A start that fails leaves no process behind before the error reaches the test.
            stop();
            throw e;
        }
    }

    /** The next line that starts with the prefix, skipping the others. */
    public String expect(String prefix, int seconds) throws InterruptedException {
        // A single deadline for the whole search, so skipped lines do not extend the wait.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // poll() waits only for the time left; once the deadline has passed it returns null on an
        // empty queue, which ends the loop.
        for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        // The message includes any lines still queued to help diagnose the failure.
        throw new AssertionError("head unit never said " + prefix + ": " + lines);
    }

    public void stop() throws InterruptedException {
        // Waits for the process to actually exit, so a following test does not overlap with it.
        process.destroyForcibly().waitFor();
    }
}
