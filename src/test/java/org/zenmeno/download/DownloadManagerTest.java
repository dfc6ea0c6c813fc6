/*
 * Runs DownloadManager.init against a local server with a fresh injector for each case, then
 * checks the task text, whether onFinish ran, and which files or requests resulted.
 */
package org.zenmeno.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zenmeno.Binder;
import org.zenmeno.Fixtures;
import org.zenmeno.Settings;
import org.zenmeno.frame.Frame;

class DownloadManagerTest {

    @TempDir
    Path home;

    /**
     * Set only by onFinish, which init runs after every file is in place.
     */
    private final AtomicBoolean finished = new AtomicBoolean();

    /** Runs one download against the files served, as Launch starts it, and returns the window. */
    private Frame download(Map<String, byte[]> files) throws Exception {
        System.setProperty("user.home", home.toString());
        // download writes its .part file straight into this folder and creates no parent folders.
        Files.createDirectories(home.resolve("Luzox bundle"));
        HttpServer server = Fixtures.serve(files);
        try {
            // A new injector per call keeps the singleton Settings and Frame from carrying over
            // between tests.
            Injector injector = Guice.createInjector(new Binder());
            // init reads the detected system to choose the JDK zip, so detection must come first.
            injector.getInstance(Settings.class).setOperatingSystem();
            injector.getInstance(DownloadManager.class).init(() -> finished.set(true));
            Fixtures.flushEvents();
            return injector.getInstance(Frame.class);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void failedDownloadSaysSoAndKeepsPlayHidden() throws Exception {
        Frame frame = download(Map.of());

        // The jar is first in the list, so its 404 stops the run before any zip is requested.
        assertEquals("Download failed: HTTP 404 for Luzox.jar", Fixtures.<JLabel>field(frame, "task").getText());
        assertFalse(finished.get());
        assertFalse(Fixtures.<JButton>field(frame, "playButton").isVisible());
        assertFalse(frame.getProgressBar().isVisible());
    }

    @Test
    void brokenZipFailsAndIsNotKeptAsInstalled() throws Exception {
        // ZipFile rejects these bytes, so the .part file is never moved to its real name.
        Frame frame = download(Map.of("Luzox.jar", "game".getBytes(), "jdk-linux.zip", "no zip".getBytes()));

        assertTrue(Fixtures.<JLabel>field(frame, "task").getText().startsWith("Download failed: "));
        assertFalse(finished.get());
        assertFalse(Files.exists(home.resolve("Luzox bundle/jdk-linux.zip")));
    }

    @Test
    void unknownSystemGetsTheJarAlone() throws Exception {
        String real = System.getProperty("os.name");
        // SunOS maps to ANY, for which no JDK zip is added.
        System.setProperty("os.name", "SunOS");
        try {
            download(Map.of("Luzox.jar", "game".getBytes()));
        } finally {
            System.setProperty("os.name", real);
        }

        assertTrue(finished.get());
        assertEquals(List.of("Luzox.jar"), Fixtures.requests);
    }
}
