/*
 * Wraps one mutable int so callers can share and update it.
 */
package miteren;

public final class IntHolder
{
	public int	value;

	public IntHolder ( int val )
	{
		value = val;
	}
}
