/*
 * A Files.walkFileTree visitor that deletes each file and then each directory once its contents
 * are visited, ignoring failed deletes. A file is removed only if its parent lies under the parent
 * of Launcher.tempDir. Any other file throws IllegalStateException, which ends the walk.
 * Launcher.tempDir must be set before a walk; getTempDir sets it before cleaning stale
 * directories.
 */
package miteren.launch;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

final class TempFileDeleter extends SimpleFileVisitor<Path> {
    @Override
    public final FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        return deleteTempFile(file);
    }

    private static FileVisitResult deleteTempFile(Path path) {
        if (path.getParent().startsWith(Launcher.tempDir.getParent())) {
            try {
                Files.delete(path);
            } catch (IOException ex) {
            }

            return FileVisitResult.CONTINUE;
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Used for directories, which get no location check.
     */
    private static FileVisitResult deleteFileQuietly(Path path) {
        try {
            Files.delete(path);
        } catch (IOException ex) {
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public final FileVisitResult postVisitDirectory(Path dir, IOException exc) {
        return deleteFileQuietly(dir);
    }
}
