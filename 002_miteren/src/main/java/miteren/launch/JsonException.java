/*
 * An IOException whose message is the reader's location from VersionJson.locationOf, followed by
 * plain text or a String.format result.
 */
package miteren.launch;

import java.io.IOException;

public final class JsonException extends IOException {
    public JsonException(JsonReader stream, String text) {
        super(VersionJson.locationOf(stream).concat(text));
    }

    public JsonException(JsonReader stream, String fmt, Object... args) {
        super(VersionJson.locationOf(stream).concat(String.format(fmt, args)));
    }
}
