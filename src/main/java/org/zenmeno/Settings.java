/*
 * Holds the launcher's constants and paths, detects the host OS and starts the game in its own
 * process. launchGame joins gameDirectory with a runtime folder and executable name, grants
 * permissions on that file, runs it with -jar on the bundled JAR and then exits the launcher.
 */
package org.zenmeno;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import lombok.Getter;

import org.zenmeno.download.os.OperatingSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
public class Settings {

    private static final Logger logger = LoggerFactory.getLogger(Settings.class);

    public static final boolean PVP_MODE = true;

    public static final String JAR_NAME = "Luzox.jar";
    public static final String SERVER_NAME = "Luzox";

    /**
     * With home /home/u this gives "/home/u/Luzox bundle/"; the trailing slash lets callers append
     * names directly.
     */
    private final String gameDirectory = System.getProperty("user.home") + "/" + SERVER_NAME + " bundle/";

    /** The download server; a bundle file is fetched from this address plus its name. */
    private final String downloadUrl = System.getProperty("luzox.url", "http://localhost:8000/");

    /**
     * Stays WINDOWS until setOperatingSystem runs.
     */
    private OperatingSystem operatingSystem = OperatingSystem.WINDOWS;

    public void setOperatingSystem() {
        // The English locale keeps lowercasing independent of the user's locale. A missing
        // property gives "generic", which matches no test and yields ANY.
        String osName = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
        logger.info("Found OS: {}", osName);

        // The mac test comes first because "darwin" also contains "win".
        if (osName.contains("mac") || osName.contains("darwin")) {
            operatingSystem = OperatingSystem.MAC;
        } else if (osName.contains("win")) {
            operatingSystem = OperatingSystem.WINDOWS;
        } else if (osName.contains("nux")) {
            operatingSystem = OperatingSystem.LINUX;
        } else {
            operatingSystem = OperatingSystem.ANY;
        }
    }

    public void launchGame(String folderName, String executableName) {

        // On Windows this is "<home>/Luzox bundle/jdk-11.0.25/bin/javaw.exe".
        File executable = new File(gameDirectory + folderName + "/" + executableName);

        // Execute and read go to all users (ownerOnly false); write stays with the owner, so no other
        // user can replace the runtime.
        if (executable.exists()) {
            executable.setExecutable(true, false);
            executable.setReadable(true, false);
            executable.setWritable(true);
        }

        String[] command = {
                executable.getAbsolutePath(),
                "-jar",
                gameDirectory + JAR_NAME
        };

        try {

            // Passing an array keeps the space in "Luzox bundle" inside one argument instead of
            // splitting it.
            Runtime.getRuntime().exec(command);
            Thread.sleep(150);
            System.exit(0);

        } catch (IOException | InterruptedException e) {
            logger.error("error ", e);
            // A failed start is logged and the launcher still exits with status 0.
            System.exit(0);
        }
    }
}
