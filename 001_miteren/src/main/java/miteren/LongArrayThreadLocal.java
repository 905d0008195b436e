/*
 * Gives each thread its own new nine-element long array the first time that thread calls get().
 */
package miteren;

final class LongArrayThreadLocal extends ThreadLocal {

    public LongArrayThreadLocal() {

    }

    @Override
    public Object initialValue() {
        return new long[9];
    }

}
