package miteren;

/**
 * Growable ring of longs for MiteRenHelper's addLong and pollLong; head == tail means empty.
 */
public final class LongQueue {
	static final boolean $assertionsOff = !LongQueue.class.desiredAssertionStatus();
	public long[] values = new long[16];
	public int head;
	public int tail;
}
