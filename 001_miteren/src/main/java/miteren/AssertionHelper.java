/*
 * Caches once, at class initialization, whether assertions are disabled here.
 */
package miteren;

public class AssertionHelper {

    static final boolean assertionsOff;

    static {
        assertionsOff = !AssertionHelper.class.desiredAssertionStatus();
    }

}
