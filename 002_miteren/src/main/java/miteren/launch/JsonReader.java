/*
 * Holds the JSON parse state that VersionJson works on: the character reader, a 64-byte state
 * stack, a string builder, a replay token and position counters, all public fields driven from
 * outside. Construction pushes an initial state of 2 through VersionJson.pushState. If that fails,
 * the JsonException is rethrown wrapped in a RuntimeException.
 */
package miteren.launch;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JsonReader implements Closeable {
    /**
     * Opens the file as buffered UTF-8 and records it as source; the Reader constructor leaves
     * source null.
     */
    public JsonReader(Path src) throws IOException {
        this(Files.newBufferedReader(src, StandardCharsets.UTF_8), src);
    }

    /**
     * Shared sink that drops everything appended to it.
     */
    public static final Appendable DISCARD = new NullAppendable();

    public final Path source;
    public Reader reader;
    public final byte[] stack;
    public int bufferLength;
    public int peeked;
    public ReplayReader token;
    public StringBuilder builder;
    public boolean inString;
    public int current;
    public int depth;

    public JsonReader(Reader src) {
        this(src, null);
    }

    private JsonReader(Reader src, Path p) {
        stack = new byte[64];
        // The peek, buffer length and current counters all start at -1.
        peeked = -1;
        bufferLength = -1;
        current = -1;
        source = p;
        reader = src;

        try {
            VersionJson.pushState(this, (byte) 2);
        } catch (JsonException ex) {
            // No reader is returned to close, so the source is closed here.
            try {
                src.close();
            } catch (IOException e) {
                ex.addSuppressed(e);
            }
            throw new RuntimeException(ex);
        }
    }

    @Override
    public final void close() throws IOException { reader.close(); }
}
