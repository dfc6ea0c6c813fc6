/*
 * Checks that dragging moves the window and that the clear-data button removes the local folders.
 */
package org.zenmeno.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zenmeno.Fixtures;

class FrameTest {

    @Test
    void draggingMovesWindowWithThePressedPoint() {
        Frame frame = new Frame();
        // The press is at (40, 10) within the window, and the drag reports the screen point (500,
        // 300).
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, 0, 40, 10, 1, false, MouseEvent.BUTTON1));
        frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_DRAGGED, 0, 0, 60, 30, 500, 300, 0, false, MouseEvent.BUTTON1));

        // The pressed point stays under the pointer: (500 − 40, 300 − 10) gives (460, 290).
        assertEquals(new Point(460, 290), frame.getLocation());
        frame.dispose();
    }

    @Test
    void clearDataDeletesLocalDataThenTriesToRestart(@TempDir Path home) throws Exception {
        System.setProperty("user.home", home.toString());
        // Each folder holds a nested file, so only a recursive delete removes it.
        String[] folders = {"Luzox bundle", "Luzox-Logs", "Luzox-save-data", ".Luzox"};
        for (String folder : folders) {
            Files.writeString(Files.createDirectories(home.resolve(folder + "/inner")).resolve("file"), "data");
        }
        Frame frame = new Frame();

        // Clicked on the event thread. The result text comes later, so the label is polled for up
        // to 10 s (100 × 100 ms).
        SwingUtilities.invokeAndWait(Fixtures.<JButton>field(frame, "clearButton")::doClick);
        JLabel task = Fixtures.field(frame, "task");
        // Tests run from classes, not a jar, so the restart stops short of exiting this JVM.
        for (int i = 0; i < 100 && !task.getText().startsWith("Cannot restart"); i++) {
            Thread.sleep(100);
        }

        assertEquals("Cannot restart automatically (not running from JAR).", task.getText());
        for (String folder : folders) {
            // The folder name is the failure message, so it names any folder left behind.
            assertFalse(Files.exists(home.resolve(folder)), folder);
        }
        frame.dispose();
    }
}
