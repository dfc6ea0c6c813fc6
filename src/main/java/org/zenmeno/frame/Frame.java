/*
 * Builds the launcher window: a dark vertical panel holding a logo, a status label, a hidden
 * progress bar and two hidden buttons. Outside code drives it through setTask, showProgressBar,
 * updateProgressBar and enablePlayButton, which reveals both buttons. The clear button starts a
 * background thread that recursively deletes four fixed folders under the user's home directory,
 * then relaunches the running jar with the same Java runtime and exits. Pressing and dragging on
 * the window moves it, using the press offset kept in two shared fields.
 */
package org.zenmeno.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Frame extends JFrame {

    private static final Logger logger = LoggerFactory.getLogger(Frame.class);

    /**
     * Exposed through the generated getter so callers can configure the bar beyond the value and
     * visibility methods below.
     */
    @Getter
    private final JProgressBar progressBar = new JProgressBar();
    private final JLabel task = new JLabel("Initializing Luzox Launcher...");
    private final JLabel logo = new JLabel();
    private final JButton playButton = new JButton("Play");
    private final JButton clearButton = new JButton("Clear Data");

    /**
     * Cursor position inside the window at the last press, written by the press listener and read
     * by the drag listener.
     */
    private int mouseX, mouseY;

    public Frame() {
        setTitle("Luzox Launcher");
        // A missing favicon resource makes requireNonNull throw here and aborts construction,
        // unlike the logo, which only logs a warning.
        setIconImage(new ImageIcon(Objects.requireNonNull(getClass().getResource("/luzoxfavicon.png"))).getImage());

        // Size and layout are set before components are added, and listeners are attached last.
        setupFrame();
        setupUI();
        setupListeners();

        logger.info("Launcher frame initialized");
    }

    private void setupFrame() {
        setSize(900, 600);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLayout(new BorderLayout());
        getContentPane().setBackground(new Color(24, 26, 33));
    }

    private void setupUI() {
        JPanel center = new JPanel();
        center.setBackground(new Color(24, 26, 33));
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.setBorder(new EmptyBorder(30, 20, 30, 20));

        // Logo
        URL logoUrl = getClass().getResource("/luzoxlogo.png");
        // A missing logo leaves the label empty but still in the layout, so the spacing below it
        // is kept.
        if (logoUrl != null) {
            ImageIcon originalIcon = new ImageIcon(logoUrl);
            Image scaled = originalIcon.getImage().getScaledInstance(250, 250, Image.SCALE_SMOOTH);
            logo.setIcon(new ImageIcon(scaled));
        } else {
            logger.warn("logo.png not found in resources.");
        }
        logo.setAlignmentX(Component.CENTER_ALIGNMENT);
        center.add(logo);
        center.add(Box.createRigidArea(new Dimension(0, 30)));

        // Progress text
        task.setAlignmentX(Component.CENTER_ALIGNMENT);
        task.setForeground(Color.LIGHT_GRAY);
        task.setFont(new Font("Segoe UI", Font.PLAIN, 16));
        center.add(task);
        center.add(Box.createRigidArea(new Dimension(0, 20)));

        // Progress bar
        progressBar.setPreferredSize(new Dimension(600, 25));
        progressBar.setMaximumSize(new Dimension(600, 25));
        progressBar.setForeground(new Color(255, 111, 0));
        progressBar.setBackground(new Color(50, 50, 50));
        progressBar.setBorderPainted(false);
        progressBar.setValue(0);
        // Hidden until a caller shows it or clearData starts.
        progressBar.setVisible(false);
        center.add(progressBar);
        center.add(Box.createRigidArea(new Dimension(0, 30)));

        // Shared button settings
        Font buttonFont = new Font("Segoe UI", Font.BOLD, 16);
        Dimension buttonSize = new Dimension(200, 45);

        // Play button
        playButton.setUI(new ModernButtonUI(
                new Color(255, 111, 0),
                new Color(255, 140, 40),
                new Color(230, 100, 0),
                Color.WHITE,
                12
        ));
        playButton.setFont(buttonFont);
        playButton.setPreferredSize(buttonSize);
        playButton.setMaximumSize(buttonSize);
        playButton.setMinimumSize(buttonSize);
        playButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Both buttons stay hidden until enablePlayButton is called.
        playButton.setVisible(false);
        center.add(playButton);
        center.add(Box.createRigidArea(new Dimension(0, 20)));

        // Clear button
        clearButton.setUI(new ModernButtonUI(
                new Color(60, 60, 60),
                new Color(80, 80, 80),
                new Color(50, 50, 50),
                Color.WHITE,
                12
        ));
        clearButton.setFont(buttonFont);
        clearButton.setPreferredSize(buttonSize);
        clearButton.setMaximumSize(buttonSize);
        clearButton.setMinimumSize(buttonSize);
        clearButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        clearButton.addActionListener(e -> clearData());
        clearButton.setVisible(false);
        center.add(clearButton);

        add(center, BorderLayout.CENTER);
    }

    private void setupListeners() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                mouseX = e.getX();
                mouseY = e.getY();
            }
        });

        addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // Subtracting the press offset keeps the grabbed point under the cursor: pressed
                // at (100, 20) and dragged to screen (500, 300), the window moves to (400, 280).
                setLocation(e.getXOnScreen() - mouseX, e.getYOnScreen() - mouseY);
            }
        });
    }

    public void setTask(String taskText) {
        task.setText(taskText);
        task.repaint();
    }

    /**
     * Each call adds another listener, so calling it twice makes one click run both handlers.
     */
    public void enablePlayButton(ActionListener onClick) {
        playButton.setEnabled(true);
        playButton.addActionListener(onClick);
        playButton.setVisible(true);
        clearButton.setVisible(true);
    }

    public void showProgressBar(boolean show) {
        progressBar.setVisible(show);
    }

    public void updateProgressBar(int value) {
        progressBar.setValue(value);
    }

    /**
     * Runs on the event thread from the clear button; the indeterminate bar and status text are
     * set here before the slow deletion work is handed to a separate thread.
     */
    private void clearData() {
        progressBar.setIndeterminate(true);
        progressBar.setVisible(true);
        setTask("Clearing local data...");

        new Thread(() -> {
            String home = System.getProperty("user.home");
            logger.info("Clearing data from home directory: {}", home);

            deleteDirectory(new File(home, "Luzox bundle"));
            deleteDirectory(new File(home, "Luzox-Logs"));
            deleteDirectory(new File(home, "Luzox-save-data"));
            deleteDirectory(new File(home, ".Luzox"));

            logger.info("Data cleared successfully.");
            // Called from the worker thread regardless of how many deletions failed, since
            // deleteDirectory only logs failures.
            restartLauncher();
        }).start();
    }

    /**
     * Runs off the event thread, so every UI change is wrapped in invokeLater.
     */
    private void restartLauncher() {
        try {
            logger.info("Restarting launcher...");
            SwingUtilities.invokeLater(() -> {
                setTask("Restarting launcher...");
                progressBar.setIndeterminate(false);
                progressBar.setVisible(false);
            });

            // Gives the queued status update a moment to appear before the process is replaced.
            Thread.sleep(1000);

            String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The code source location is the jar file when launched with -jar, but a classes
            // directory when run from an IDE, which the check below catches.
            File currentJar = new File(Frame.class.getProtectionDomain().getCodeSource().getLocation().toURI());

            if (!currentJar.getName().endsWith(".jar")) {
                logger.error("Cannot restart: application not running from a jar");
                SwingUtilities.invokeLater(() -> setTask("Cannot restart automatically (not running from JAR)."));
                // Returns without exiting, leaving the window open with the message shown.
                return;
            }

            // Starts the new launcher with the same Java installation as this one; it is started
            // before exit so this JVM's shutdown does not stop it.
            new ProcessBuilder(javaBin, "-jar", currentJar.getPath()).start();
            logger.info("Launcher restarted successfully.");
            System.exit(0);
        } catch (Exception e) {
            logger.error("Failed to restart launcher", e);
            SwingUtilities.invokeLater(() -> setTask("Restart failed. Please restart manually."));
        }
    }

    /**
     * Depth-first: children are removed before the directory itself because a non-empty directory
     * cannot be deleted. Failures are logged and skipped, never thrown, so deletion continues with
     * the remaining entries.
     */
    private void deleteDirectory(File dir) {
        if (!dir.exists()) {
            logger.info("Directory does not exist: {}", dir.getAbsolutePath());
            return;
        }
        // listFiles returns null for a plain file or on an I/O error; the delete below still runs
        // in that case, so a plain file at this path is removed too.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    if (!file.delete()) {
                        logger.warn("Failed to delete file: {}", file.getAbsolutePath());
                    } else {
                        logger.info("Deleted file: {}", file.getAbsolutePath());
                    }
                }
            }
        }
        if (!dir.delete()) {
            logger.warn("Failed to delete directory: {}", dir.getAbsolutePath());
        } else {
            logger.info("Deleted directory: {}", dir.getAbsolutePath());
        }
    }
}
