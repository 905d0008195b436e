package miteren.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Walks the wizard as a user would; needs a display (CI runs it under Xvfb).
 */
public class InstallerGuiIT {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static void next() throws Exception {
        onEdt(() -> Installer.getNextButton().doClick());
    }

    @Test
    public void wizardInstallsTheClientProfile() throws Exception {
        Path mc = tmp.getRoot().toPath();
        String forge = "1.12.2-forge1.12.2-14.23.5.2847";
        Files.createDirectories(mc.resolve("assets"));
        Files.createDirectories(mc.resolve("libraries"));
        Files.write(Files.createDirectories(mc.resolve("versions").resolve(forge)).resolve(forge + ".json"), "{}".getBytes(StandardCharsets.UTF_8));

        Installer.launchGui();
        onEdt(() -> { });
        Frame frame = Frame.getFrames()[0];

        try {
            assertEquals("Overview", Installer.getTitleLabel().getText());
            next();
            assertEquals("Install type selection", Installer.getTitleLabel().getText());
            next();
            assertEquals("Target directory selection", Installer.getTitleLabel().getText());

            JTextField path = find(frame, JTextField.class);
            onEdt(() -> path.setText(mc.resolve("missing").toString()));
            assertFalse(Installer.getNextButton().isEnabled());

            // A launcher folder without a suitable version stops on the version page.
            Path empty = tmp.newFolder("empty").toPath();
            for (String dir : new String[] {"assets", "libraries", "versions"}) Files.createDirectories(empty.resolve(dir));
            onEdt(() -> path.setText(empty.toString()));
            next();
            assertEquals("Version selection", Installer.getTitleLabel().getText());
            assertFalse(Installer.getNextButton().isEnabled());
            assertTrue(Installer.getCancelButton().isEnabled());
            onEdt(() -> Installer.getBackButton().doClick());
            assertEquals("Target directory selection", Installer.getTitleLabel().getText());

            JTextField path2 = find(frame, JTextField.class);
            onEdt(() -> path2.setText(mc.toString()));
            assertTrue(Installer.getNextButton().isEnabled());

            next();
            assertEquals("Version selection", Installer.getTitleLabel().getText());
            assertEquals(forge, Installer.getChainVersion());
            next();
            assertEquals("Confirmation", Installer.getTitleLabel().getText());
            next();
            assertEquals("Finished", Installer.getTitleLabel().getText());
            assertEquals("Exit", Installer.getCancelButton().getText());

            Path profile = mc.resolve("versions/miteren-1.12.2");
            assertTrue(Files.isRegularFile(profile.resolve("miteren-1.12.2.jar")));
            assertTrue(new String(Files.readAllBytes(profile.resolve("miteren-1.12.2.json")), StandardCharsets.UTF_8).contains("--fcl-mcl-version " + forge));
        } finally {
            onEdt(frame::dispose);
        }
    }
}
