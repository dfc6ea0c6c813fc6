/*
 * Runs the launcher end to end. One test starts it in this JVM against a local server and checks
 * the window and the unpacked bundle. The other runs a second JVM whose main presses Play, then
 * checks that the bundled java got the jar and lost no permissions it should keep from others.
 * Both point user.home at a temp directory, where the bundle folder is looked for. The JDK served
 * and prepared is the Linux one, so both expect the host to be detected as Linux.
 */
package org.zenmeno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zenmeno.download.DownloadManager;
import org.zenmeno.frame.Frame;

class LaunchTest {

    @Test
    void startShowsWindowAndDownloadsBundleOnce(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        // Unzipping writes entries relative to the game directory, so this entry lands at
        // jdk-11.0.25/bin/java inside it.
        HttpServer server = Fixtures.serve(Map.of(
                "Luzox.jar", "game".getBytes(),
                "jdk-linux.zip", Fixtures.zip("jdk-11.0.25/bin/java", "jdk")));
        try {
            Launch.main(new String[0]);
            Fixtures.flushEvents();

            // Frame is a singleton in Binder, so this is the same window Launch showed.
            Frame frame = Launch.getInjector().getInstance(Frame.class);
            assertTrue(frame.isShowing());
            assertEquals("Ready to launch!", Fixtures.<JLabel>field(frame, "task").getText());
            assertTrue(Fixtures.<JButton>field(frame, "playButton").isVisible());
            Path game = home.resolve("Luzox bundle");
            assertEquals("game", Files.readString(game.resolve("Luzox.jar")));
            assertEquals("jdk", Files.readString(game.resolve("jdk-11.0.25/bin/java")));

            // The files are there now, so a second start asks the server for nothing.
            Fixtures.requests.clear();
            AtomicBoolean finished = new AtomicBoolean();
            // Called from the test thread, since init blocks while it downloads and must not run
            // on the event thread.
            Launch.getInjector().getInstance(DownloadManager.class).init(() -> finished.set(true));
            Fixtures.flushEvents();
            assertTrue(finished.get());
            assertEquals(0, Fixtures.requests.size());
            frame.dispose();
        } finally {
            server.stop(0);
        }
    }

    @Test
    void playRunsGameWithBundledJavaAndExits(@TempDir Path home) throws Exception {
        Path game = Files.createDirectories(home.resolve("Luzox bundle"));
        Files.writeString(game.resolve("Luzox.jar"), "game");
        // Not a zip, but never opened: download returns early for any file that already exists, so
        // the child JVM needs no server.
        Files.writeString(game.resolve("jdk-linux.zip"), "installed");
        Path java = Files.createDirectories(game.resolve("jdk-11.0.25/bin")).resolve("java");
        // Left without its execute bit, as unzipping leaves it; Play must set it.
        Files.writeString(java, "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/played\"\n");

        Process launcher = new ProcessBuilder(
                System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), LaunchTest.class.getName())
                .inheritIO().start();
        boolean exited = launcher.waitFor(30, TimeUnit.SECONDS);
        // Killed either way, so a launcher that hangs does not outlive the test.
        launcher.destroyForcibly();
        assertTrue(exited, "the launcher exits after Play");

        File mark = java.resolveSibling("played").toFile();
        // The script may still be writing after the launcher exits, so this waits up to 5 s (50 ×
        // 100 ms).
        for (int i = 0; i < 50 && !mark.exists(); i++) {
            Thread.sleep(100);
        }
        assertEquals("-jar " + game + "/Luzox.jar\n", Files.readString(mark.toPath()));
        // Other users may run the bundled java but not replace it.
        assertFalse(Files.getPosixFilePermissions(java).contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** Play's launcher process: starts as the jar does, then presses Play once it is shown. */
    public static void main(String[] args) throws Exception {
        Launch.main(args);
        Frame frame = Launch.getInjector().getInstance(Frame.class);
        JButton play = Fixtures.field(frame, "playButton");
        // Posted to the event thread, where Swing components are meant to be touched.
        SwingUtilities.invokeLater(play::doClick);
    }
}
