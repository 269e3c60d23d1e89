/*
 * Exercises the advanced log module as JS would call it, taking the module from its package with a
 * JsSide context so that promise answers are recorded. The first test covers initLog's rejections,
 * the log directory placed under the app's external files directory, filtering by level, buffering
 * until flush, and that nothing is written after close. The second test shows that sync mode
 * writes each line without a flush.
 */
package com.galrenex.rn.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNQuecAppAdvancedLogModuleTest {
    private final ReactApplicationContext context = new JsSide().newContext(RuntimeEnvironment.getApplication());
    private final RNQuecAppAdvancedLogModule log =
            (RNQuecAppAdvancedLogModule) new RNQuecAppAdvancedLogPackage().createNativeModules(context).get(0);

    @Test
    public void linesAtTheConfiguredLevelGoToFilesInTheLogDirectory() throws Exception {
        JsSide.Answer beforeInit = new JsSide.Answer();
        // Asking for the directory before initLog rejects with -2, and initLog without a logDir
        // rejects with -1.
        log.getCurrentLogDir(beforeInit.promise);
        assertEquals("-2", beforeInit.code);
        JsSide.Answer noDir = new JsSide.Answer();
        log.initLog(JavaOnlyMap.of("level", 1), noDir.promise);
        assertEquals("-1", noDir.code);

        JsSide.Answer init = new JsSide.Answer();
        // logDir is relative, so it is appended to the external files directory, as the next
        // assertion shows.
        log.initLog(JavaOnlyMap.of("logDir", "/logs", "level", 2, "namePrefix", "ride"), init.promise);
        assertEquals("succeed init", init.value);
        JsSide.Answer dir = new JsSide.Answer();
        log.getCurrentLogDir(dir.promise);
        File logDir = new File(context.getExternalFilesDir("").getAbsolutePath() + "/logs");
        assertEquals(logDir.getAbsolutePath(), dir.value);

        // Level 2 equals LEVEL_INFO in the constants checked below, so verbose and debug are
        // dropped and three of these five lines reach the file.
        log.v("Nav", "verbose line");
        log.d("Nav", "debug line");
        log.i("Nav", "route planned");
        log.w("Nav", "gps weak");
        log.e("Nav", "route lost");
        File[] files = logDir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith("ride_"));
        // The file already exists but is still empty, because lines are held until flush writes
        // them.
        assertEquals(0, files[0].length());
        log.flush();
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("[I]") && lines.get(0).endsWith("[Nav] route planned"));
        assertTrue(lines.get(1).startsWith("[W]"));
        assertTrue(lines.get(2).startsWith("[E]"));

        // After close, further lines are not written, and the file keeps its three lines.
        log.close();
        log.e("Nav", "after close");
        assertEquals(3, Files.readAllLines(files[0].toPath()).size());
        assertEquals(2, log.getConstants().get("LEVEL_INFO"));
        assertEquals(1, log.getConstants().get("MODE_SYNC"));
    }

    @Test
    public void synchronousModeWritesEachLineAtOnce() throws Exception {
        // Mode 1 equals MODE_SYNC and level 0 lets every line through. With no namePrefix, the
        // file name starts with log_.
        log.initLog(JavaOnlyMap.of("logDir", "/sync", "mode", 1, "level", 0), new JsSide.Answer().promise);
        log.v("Nav", "first");
        File[] files = new File(context.getExternalFilesDir("").getAbsolutePath() + "/sync").listFiles();
        assertTrue(files[0].getName().startsWith("log_"));
        assertEquals(1, Files.readAllLines(files[0].toPath()).size());
        log.close();
    }
}
