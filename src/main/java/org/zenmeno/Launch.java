/*
 * Starts the launcher and wires its flow. main builds a Guice injector from Binder, keeps it in a
 * static field with a getter, and asks it for a Launch whose Frame, DownloadManager and Settings
 * fields are injected. start detects the OS, shows the frame and makes sure the game directory
 * exists. It then hands DownloadManager a callback that sets the ready text and enables a play
 * button. Clicking that button starts the game with the runtime folder for the detected OS.
 */
package org.zenmeno;

import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.File;

import lombok.Getter;
import lombok.SneakyThrows;

import org.zenmeno.download.DownloadManager;
import org.zenmeno.frame.Frame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Launch {

    private static final Logger logger = LoggerFactory.getLogger(Launch.class);

    @Getter
    private static Injector injector;

    @Inject
    private Frame frame;

    @Inject
    private DownloadManager downloadManager;

    @Inject
    private Settings settings;

    public static void main(String[] args) {
        // The injector is stored before getInstance, so other code can reach it through
        // getInjector.
        injector = Guice.createInjector(new Binder());
        injector.getInstance(Launch.class).start();
    }

    @SneakyThrows
    public void start() {
        // This must run before the switch in the play button handler, or that switch sees the
        // WINDOWS default.
        settings.setOperatingSystem();

        frame.setVisible(true);

        File dir = new File(settings.getGameDirectory());

        if(!dir.exists()) {
            dir.mkdirs();
        }

        Thread.sleep(300L);

        downloadManager.init(() -> {
            frame.setTask("Ready to launch!");
            downloadManager.enablePlayButton(event -> {
                // ANY matches no case here, so a click does nothing on an unrecognised system.
                switch (settings.getOperatingSystem()) {
                    case WINDOWS:
                        settings.launchGame("jdk-11.0.25/bin", "javaw.exe");
                        break;
                    case MAC:
                        settings.launchGame("jdk-11.0.27/bin", "java");
                        break;
                    case LINUX:
                        settings.launchGame("jdk-11.0.25/bin", "java");
                        break;
                }
            });
        });
    }
}
