package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static {
        ConfigHandlers.handlers.put(TriState.class, TriState.serializer);
    }

    static IniFile parse(String text) throws Exception {
        return IniFile.read(new BufferedReader(new StringReader(text)));
    }

    public static class Options {
        @IntRange(min = 1, max = 16, values = {1, 2, 4, 8, 16})
        public int threads = 2;
        @FieldMarker
        public float fraction;
        @ConfigOption(name = "mode")
        public TriState state = TriState.AUTO;
    }

    @Test
    public void anIniFileIsWrittenAsReadAndComparedByContent() throws Exception {
        String text = "# comment\ntop = 1\n\n[a]\n; other comment\nkey = value with = sign\n";
        IniFile ini = parse(text);
        assertEquals("value with = sign", ini.valueAt(ini.find("a", "key")));
        assertEquals(-1, ini.find("", "key"));

        Path file = tmp.getRoot().toPath().resolve("x.ini");
        AsmUtil.write(ini, file);
        assertEquals(text, new String(Files.readAllBytes(file), "UTF-8"));
        assertEquals(ini, AsmUtil.readFile(file));

        ini.set("a", "key", "other");
        ini.set("", "added", "2");
        ini.set("b", "new", "3");
        assertEquals(Arrays.asList("# comment", "top = 1", "added = 2", "", "[a]", "; other comment", "key = other", "[b]", "new = 3"), ini.lines);
        assertNotEquals(ini, AsmUtil.readFile(file));
    }

    @Test
    public void badLinesAreReportedWithTheirNumber() throws Exception {
        String[][] cases = {
                {"[a]\nkey\n", "Line 2: expected key = value, found key"},
                {"x = 1\n[a\n", "Line 2: invalid section header [a"},
                {"threads = 3\n", "Line 1: value out of range for threads: 3"},
                {"\nfraction = 1.5\n", "Line 2: value out of range for fraction: 1.5"},
                {"threads = many\n", "Line 1: invalid value for threads: many"},
        };
        for (String[] c : cases) {
            try {
                AsmUtil.applyTo(parse(c[0]), new Options());
                fail(c[0]);
            } catch (LineParseException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
    }

    @Test
    public void valuesWithinTheirConstraintsAreApplied() throws Exception {
        Options options = new Options();
        AsmUtil.applyTo(parse("threads = 16\nfraction = 0.25\nmode = false\n"), options);
        assertEquals(16, options.threads);
        assertEquals(0.25f, options.fraction, 0);
        assertEquals(TriState.FALSE, options.state);
    }
}
