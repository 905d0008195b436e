package miteren;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * The worker task queue: three rings of 1024 slots, first to third by priority, each spilling
 * into its overflow queue when full. Workers hold this queue's monitor while they take tasks.
 */
public final class OverflowRingBuffer extends AbstractCollection {
	public Object[] firstItems = new Object[1024];
	public int firstRead;
	public int firstWrite;
	public Queue firstOverflow = new ArrayDeque();
	public Object[] secondItems = new Object[1024];
	public int secondRead;
	public int secondWrite;
	public Queue secondOverflow = new ArrayDeque();
	public Object[] thirdItems = new Object[1024];
	public int thirdRead;
	public int thirdWrite;
	public Queue thirdOverflow = new ArrayDeque();

	/**
	 * Priority 0 or below goes to the first ring, 1 to the second, anything higher to the third.
	 */
	public synchronized void enqueue(Runnable task, int priority) {
		if (priority <= 0) {
			MiteRenHelper.enqueueFirst(this, task);
		} else if (priority == 1) {
			MiteRenHelper.enqueueSecond(this, task);
		} else {
			MiteRenHelper.enqueueThird(this, task);
		}
		notify();
	}

	/**
	 * Plain adds take the middle priority.
	 */
	@Override
	public boolean add(Object task) {
		enqueue((Runnable) task, 1);
		return true;
	}

	/**
	 * The next task by priority, null when all rings are empty.
	 */
	public synchronized Object poll() {
		return MiteRenHelper.pollBuffer(this);
	}

	/**
	 * Waits on this queue's monitor, which the caller holds, until a task arrives.
	 */
	public synchronized Object take() throws InterruptedException {
		Object value;
		while ((value = poll()) == null) {
			wait();
		}
		return value;
	}

	@Override
	public synchronized boolean remove(Object task) {
		for (int ring = 0; ring < 3; ring++) {
			Object[] items = ring == 0 ? firstItems : ring == 1 ? secondItems : thirdItems;
			int read = ring == 0 ? firstRead : ring == 1 ? secondRead : thirdRead;
			int write = ring == 0 ? firstWrite : ring == 1 ? secondWrite : thirdWrite;
			for (int index = read; index != write; index = index + 1 & 0x3ff) {
				if (items[index] == task) {
					// Later items move up one slot, so the ring keeps its order.
					for (int next; (next = index + 1 & 0x3ff) != write; index = next) {
						items[index] = items[next];
					}
					items[index] = null;
					if (ring == 0) {
						firstWrite = index;
					} else if (ring == 1) {
						secondWrite = index;
					} else {
						thirdWrite = index;
					}
					return true;
				}
			}
			if ((ring == 0 ? firstOverflow : ring == 1 ? secondOverflow : thirdOverflow).remove(task)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized int size() {
		return (firstWrite - firstRead & 0x3ff) + firstOverflow.size() + (secondWrite - secondRead & 0x3ff) + secondOverflow.size()
				+ (thirdWrite - thirdRead & 0x3ff) + thirdOverflow.size();
	}

	/**
	 * Iterates a snapshot, in the order poll would give the tasks.
	 */
	@Override
	public synchronized Iterator iterator() {
		List tasks = new ArrayList(size());
		for (int index = firstRead; index != firstWrite; index = index + 1 & 0x3ff) {
			tasks.add(firstItems[index]);
		}
		tasks.addAll(firstOverflow);
		for (int index = secondRead; index != secondWrite; index = index + 1 & 0x3ff) {
			tasks.add(secondItems[index]);
		}
		tasks.addAll(secondOverflow);
		for (int index = thirdRead; index != thirdWrite; index = index + 1 & 0x3ff) {
			tasks.add(thirdItems[index]);
		}
		tasks.addAll(thirdOverflow);
		return tasks.iterator();
	}
}
