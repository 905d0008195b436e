/*
 * Shutdown task that deletes Launcher.tempDir, but only while its name still starts with the temp
 * prefix.
 */
package miteren.launch;

final class TempDirCleanup implements Runnable {
    @Override
    public final void run() {
        if (Launcher.tempDir.getFileName().toString().startsWith("fcnxtmp")) {
            Launcher.deleteRecursively(Launcher.tempDir);
        }
    }
}
