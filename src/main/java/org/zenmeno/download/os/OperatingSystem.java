/*
 * Detected systems; ANY fetches the jar alone, without a JDK zip.
 */
package org.zenmeno.download.os;

public enum OperatingSystem {
    WINDOWS,
    MAC,
    LINUX,
    ANY
}
