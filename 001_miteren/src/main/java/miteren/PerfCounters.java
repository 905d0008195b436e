package miteren;

/**
 * Fields are read and written directly by other code; reportInterval is fixed when the class
 * initializes.
 */
public class PerfCounters
{
	public static int skippedTicks = 0;
	public static long lagNanos = 0;
	public static final long reportInterval = MiteRenHelper.getWatchdogNanos();
	public static long lastReport = 0;
	static final boolean $assertionsOff = !PerfCounters.class.desiredAssertionStatus();

}
