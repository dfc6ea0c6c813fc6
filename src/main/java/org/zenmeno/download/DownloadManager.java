package org.zenmeno.download;

import com.google.inject.Inject;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.zenmeno.Settings;
import org.zenmeno.download.os.OperatingSystem;
import org.zenmeno.frame.Frame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadManager {

    private static final Logger logger = LoggerFactory.getLogger(DownloadManager.class);

    @Inject
    private Frame frame;

    @Inject
    private Settings settings;

    /**
     * Downloads each bundle file that is missing from the game directory, then runs onFinish on the
     * event thread. Runs on the caller's thread, which must not be the event thread.
     */
    public void init(Runnable onFinish) {
        // The jar serves every OS; the JDK comes as one zip per OS, so an OS detected as ANY gets
        // none.
        List<String> files = new ArrayList<>(List.of(Settings.JAR_NAME));
        OperatingSystem operatingSystem = settings.getOperatingSystem();
        if (operatingSystem != OperatingSystem.ANY) {
            files.add("jdk-" + operatingSystem.name().toLowerCase(Locale.ENGLISH) + ".zip");
        }

        try {
            for (String name : files) {
                download(name);
            }
        } catch (IOException e) {
            logger.error("Download failed", e);
            SwingUtilities.invokeLater(() -> {
                frame.setTask("Download failed: " + e.getMessage());
                frame.showProgressBar(false);
            });
            return;
        }

        SwingUtilities.invokeLater(() -> {
            frame.showProgressBar(false);
            onFinish.run();
        });
    }

    public void enablePlayButton(ActionListener onClick) {
        frame.enablePlayButton(onClick);
    }

    private void download(String name) throws IOException {
        File target = new File(settings.getGameDirectory(), name);
        // A zip is kept after unpacking, so its presence marks the JDK as installed.
        if (target.exists()) {
            return;
        }
        logger.info("Downloading {}", name);
        SwingUtilities.invokeLater(() -> {
            frame.setTask("Downloading " + name + "...");
            frame.updateProgressBar(0);
            frame.showProgressBar(true);
        });

        HttpURLConnection connection = (HttpURLConnection) new URL(settings.getDownloadUrl() + name).openConnection();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status + " for " + name);
        }
        long length = connection.getContentLengthLong();

        // The file only takes its real name once complete, so a broken download is fetched again.
        File part = new File(target.getPath() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
            byte[] buffer = new byte[8192];
            long read = 0;
            int shown = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                int percent = length > 0 ? (int) (read * 100 / length) : 0;
                if (percent != shown) {
                    shown = percent;
                    SwingUtilities.invokeLater(() -> frame.updateProgressBar(percent));
                }
            }
        }

        if (name.endsWith(".zip")) {
            unzip(part);
        }
        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void unzip(File zip) throws IOException {
        // ZipFile rather than ZipInputStream, since only ZipFile rejects a file that is no zip.
        try (ZipFile archive = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(archive.entries())) {
                File file = new File(settings.getGameDirectory(), entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = archive.getInputStream(entry)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
