/*
 * An Appendable that ignores every character and returns itself so chained appends still work;
 * JsonReader.DISCARD is its shared instance.
 */
package miteren.launch;

final class NullAppendable implements Appendable {
    @Override
    public final Appendable append(CharSequence csq, int start, int end) { return this; }

    @Override
    public final Appendable append(CharSequence csq) { return this; }

    @Override
    public final Appendable append(char c) { return this; }
}
