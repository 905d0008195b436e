/*
 * Records once, at class load, whether assertions are disabled for this class.
 */
package miteren;

final class AssertionFlags
{
    static final boolean assertionsOff;
    
    static {
        assertionsOff = !AssertionFlags.class.desiredAssertionStatus();
    }
}
