/*
 * Checks that Settings maps os.name values to operating systems, by setting the property and
 * detecting with a fresh Settings.
 */
package org.zenmeno;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.zenmeno.download.os.OperatingSystem;

class SettingsTest {

    @Test
    void detectsOperatingSystemFromItsName() {
        // Saved so the finally block restores it for later tests in this JVM.
        String real = System.getProperty("os.name");
        try {
            // Darwin holds "win", so the Mac names must win over Windows.
            assertEquals(OperatingSystem.MAC, detect("Mac OS X"));
            assertEquals(OperatingSystem.MAC, detect("Darwin"));
            assertEquals(OperatingSystem.WINDOWS, detect("Windows 11"));
            assertEquals(OperatingSystem.LINUX, detect("Linux"));
            // A name that matches none of the known systems falls to ANY.
            assertEquals(OperatingSystem.ANY, detect("SunOS"));
        } finally {
            System.setProperty("os.name", real);
        }
    }

    static OperatingSystem detect(String osName) {
        System.setProperty("os.name", osName);
        Settings settings = new Settings();
        settings.setOperatingSystem();
        return settings.getOperatingSystem();
    }
}
