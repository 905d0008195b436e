package miteren.installer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aLauncherDirectoryNeedsAssetsLibrariesAndVersions() throws IOException {
        Path dir = tmp.newFolder().toPath();
        Files.createDirectories(dir.resolve("assets"));
        Files.createDirectories(dir.resolve("libraries"));
        assertFalse(Installer.isValidInstallDirectory(dir, false));

        Files.createDirectories(dir.resolve("versions"));
        assertTrue(Installer.isValidInstallDirectory(dir, false));
        assertFalse(Installer.isValidInstallDirectory(dir.resolve("missing"), false));
        assertFalse(Installer.isValidInstallDirectory(null, false));
    }

    @Test
    public void aServerDirectoryNeedsAJarAndLibraries() throws IOException {
        Path dir = tmp.newFolder().toPath();
        Files.createDirectories(dir.resolve("libraries"));
        Files.createDirectories(dir.resolve("dir.jar"));
        Files.createFile(dir.resolve("server.JAR"));
        assertFalse(Installer.isValidInstallDirectory(dir, true));

        Files.createFile(dir.resolve("forge-1.12.2-14.23.5.2847-universal.jar"));
        assertTrue(Installer.isValidInstallDirectory(dir, true));

        Files.delete(dir.resolve("libraries"));
        assertFalse(Installer.isValidInstallDirectory(dir, true));
    }

    @Test
    public void versionsCompareByTheirNumberGroups() {
        assertTrue(Installer.compareVersions("1.12.2-forge1.12.2-14.23.5.2768", "1.12.2-forge1.12.2-14.23.5.2847") < 0);
        assertTrue(Installer.compareVersions("forge-1.12.2-14.23.10.1-universal.jar", "forge-1.12.2-14.23.9.9-universal.jar") > 0);
        assertTrue(Installer.compareVersions("1.2", "1.2.1") < 0);
    }
}
