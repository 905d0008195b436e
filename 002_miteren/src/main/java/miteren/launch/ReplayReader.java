/*
 * Replays buffered text to its owning JsonReader before handing reading back to the underlying
 * source. Once replayText is used up, each read method points the owner's reader field at source
 * and delegates, so the owner can read source directly from then on; close reverses that switch
 * after closing source.
 */
package miteren.launch;

import java.io.IOException;
import java.io.Reader;

public final class ReplayReader extends Reader {
    public final JsonReader owner;
    public final byte[] buffer;
    public int pendingCount;
    public int position;
    public Reader source;
    public final StringBuilder replayText;

    public ReplayReader(JsonReader owner) {
        this.buffer = new byte[64];
        this.replayText = new StringBuilder(128);

        this.owner = owner;
    }

    @Override
    public final int read() throws IOException {

        if (position == replayText.length()) {
            owner.reader = source;
            return source.read();
        }

        return replayText.charAt(position++);
    }

    @Override
    public final void close() throws IOException {
        source.close();
        owner.reader = this;
    }

    @Override
    public final int read(char[] chars, int offset, int length) throws IOException {
        int remaining = replayText.length() - position;
        if (remaining == 0) {
            owner.reader = source;
            return source.read(chars, offset, length);
        }

        // A single call never mixes replayed text with source text: asking for 10 chars with 4
        // left to replay returns just those 4.
        if (remaining < length) {
            length = remaining;
        }

        int count = length;
        while (length-- > 0) {
            chars[offset++] = replayText.charAt(position++);
        }

        return count;
    }
}
