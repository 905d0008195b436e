package miteren;

import static org.junit.Assert.assertTrue;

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
        Path game = tmp.newFolder().toPath();
        Files.createDirectories(game.resolve("config"));
        Files.write(game.resolve("config/miteren.ini"), "[rendering]\nresizeUnicodeText = true\n".getBytes(StandardCharsets.UTF_8));
        String output = ClientStartIT.launch(tmp.getRoot().toPath(), Paths.get("target/classes").toAbsolutePath() + ":" + Paths.get("target/test-classes").toAbsolutePath(),
                game, "--fcl-mc-main", "miteren.FontSample", "--width", "64", "--height", "64");
        // The render tick put the mod's renderer in place. The shadow ends at 1 + 6 + 4: U+4E00 is
        // columns 2 to 6 at the 4/3 scale the configuration turns on.
        assertTrue(output, output.contains("font renderer UnicodeFontRenderer, text ends at 11"));
        // red "H" from 0 to 5, red U+4E00 from 6 to 8; the shadow a pixel lower right, a quarter as bright
        assertTrue(output, output.contains("row 8: ff5555 ff5555 ff5555 ff5555 ff5555 3f1515 ff5555 ff5555 ff5555 3f1515 000000 000000"));
        assertTrue(output, output.contains("row 12: 000000 3f1515 3f1515 3f1515 3f1515 3f1515 000000 3f1515 3f1515 3f1515 000000 000000"));
    }
}
