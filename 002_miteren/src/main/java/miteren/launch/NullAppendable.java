package miteren.launch;

/**
 * Appendable that drops all input and returns itself, used to skip JSON content.
 */
final class NullAppendable implements Appendable {
    @Override
    public final Appendable append(CharSequence arg0, int arg1, int arg2) { return this; }

    @Override
    public final Appendable append(CharSequence arg0) { return this; }

    @Override
    public final Appendable append(char arg0) { return this; }
}
