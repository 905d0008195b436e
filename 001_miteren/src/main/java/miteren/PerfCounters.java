package miteren;

/**
 * Fields are read and written directly by other code; startNanos is fixed when the class
 * initializes.
 */
public class PerfCounters
{
	public static int hitCount = 0;
	public static long totalNanos = 0;
	public static final long startNanos = MiteRenHelper.getDelayNanos();
	public static long lastNanos = 0;
	static final boolean assertionsOff = !PerfCounters.class.desiredAssertionStatus();

}
