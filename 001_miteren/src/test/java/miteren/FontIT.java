package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Unicode font through the launcher from the class folders, with FontSample as the game's main:
 * the text reaches GL through the GL thread (under Xvfb, with Mesa and LWJGL's natives).
 */
public class FontIT {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theModsFontRendererDrawsTextThroughTheGlThread() throws Exception {
        assertEquals(0, new ProcessBuilder("bash", "../stubs/layout.sh", tmp.getRoot().toString()).inheritIO().start().waitFor());
        Path minecraft = tmp.getRoot().toPath().resolve(".minecraft"), game = tmp.newFolder().toPath();
        Files.createDirectories(game.resolve("config"));
        Files.write(game.resolve("config/miteren.ini"), "[rendering]\nresizeUnicodeText = true\n".getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder("java", "-cp", Paths.get("../002_miteren/target/classes").toAbsolutePath().toString(), "miteren.launch.Main",
                "--fcl-mcl-version", "1.12.2-forge1.12.2-14.23.5.2847", "--fcl-mc-main", "miteren.FontSample",
                "--fcl-class-path", Paths.get("target/classes").toAbsolutePath() + ":" + Paths.get("target/test-classes").toAbsolutePath(),
                "--gameDir", game.toString(), "--assetsDir", minecraft.resolve("assets").toString(), "--width", "64", "--height", "64")
                .redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
        }
        String output = out.toString("UTF-8");
        assertEquals(output, 0, p.waitFor());
        // The render tick put the mod's renderer in place. The shadow ends at 1 + 6 + 4: U+4E00 is
        // columns 2 to 6 at the 4/3 scale the configuration turns on.
        assertTrue(output, output.contains("font renderer UnicodeFontRenderer, text ends at 11"));
        // red "H" from 0 to 5, red U+4E00 from 6 to 8; the shadow a pixel lower right, a quarter as bright
        assertTrue(output, output.contains("row 8: ff5555 ff5555 ff5555 ff5555 ff5555 3f1515 ff5555 ff5555 ff5555 3f1515 000000 000000"));
        assertTrue(output, output.contains("row 12: 000000 3f1515 3f1515 3f1515 3f1515 3f1515 000000 3f1515 3f1515 3f1515 000000 000000"));
    }
}
