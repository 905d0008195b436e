package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.locks.LockSupport;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A context's command channel: one writer thread appends commands to a growable direct buffer in
 * native order, the GL thread takes whatever is committed. Each command is an int id, an int
 * payload length and the payload. The writer holds the lock from reserve to release (or flush), so
 * the GL thread never takes a half-written command. Every channel registers itself in
 * ContextRegistry.pending, where the GL thread finds it.
 */
public final class CommandChannel {
	private final ReentrantLock lock = new ReentrantLock();
	private ByteBuffer data = allocate(1 << 16);
	private ByteBuffer spare;
	private int committed;
	private int tickets;
	private int answered;
	private Object reply;
	private boolean closed;

	public CommandChannel() {
		synchronized (ContextRegistry.pending) {
			ContextRegistry.pending.add(this);
		}
	}

	private static ByteBuffer allocate(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	/**
	 * Opens a command of the given payload size and returns the buffer positioned at the payload.
	 * The caller writes exactly that many bytes and then calls release, or flush for a query.
	 */
	final ByteBuffer reserve(int command, int bytes) {
		if (lock.isHeldByCurrentThread()) {
			// The previous command threw before its release; its bytes are dropped.
			data.position(committed);
		} else {
			lock.lock();
		}
		if (data.remaining() < 8 + bytes) {
			ByteBuffer grown = allocate(Math.max(data.capacity() * 2, data.position() + 8 + bytes));
			data.flip();
			grown.put(data);
			data = grown;
		}
		data.putInt(command);
		data.putInt(bytes);
		return data;
	}

	/**
	 * Commits the command opened by the last reserve.
	 */
	public static void release(CommandChannel channel) {
		channel.committed = channel.data.position();
		channel.lock.unlock();
	}

	/**
	 * Commits a query: its ticket goes into the 4 bytes it reserved beyond its arguments, and the
	 * GL thread is woken to answer it.
	 */
	final void flush() {
		data.putInt(++tickets);
		release(this);
		LockSupport.unpark(Allocator.glThread);
	}

	/**
	 * Blocks until the GL thread has answered the last query flushed on this channel.
	 */
	final synchronized Object await() {
		boolean interrupted = false;
		while (answered != tickets) {
			if (closed) {
				throw new IllegalStateException("the GL thread has ended");
			}
			try {
				wait();
			} catch (InterruptedException ex) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return reply;
	}

	/**
	 * GL thread: hands over the committed commands, or null when there are none. The writer goes on
	 * with the spare buffer.
	 */
	public final SizedBuffer take() {
		// A writer inside a command (or one that died inside one) is not waited for.
		if (!lock.tryLock()) {
			return null;
		}
		try {
			if (committed == 0) {
				return null;
			}
			SizedBuffer taken = new SizedBuffer(committed, data);
			data = spare != null ? spare : allocate(1 << 16);
			spare = null;
			committed = 0;
			return taken;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * GL thread: gives an executed buffer back for reuse.
	 */
	public final void recycle(ByteBuffer buffer) {
		if (lock.tryLock()) {
			buffer.clear();
			if (spare == null || spare.capacity() < buffer.capacity()) {
				spare = buffer;
			}
			lock.unlock();
		}
	}

	/**
	 * GL thread: posts the answer to the query with this ticket.
	 */
	public final synchronized void answer(int ticket, Object value) {
		reply = value;
		answered = ticket;
		notifyAll();
	}

	/**
	 * GL thread: on its way out, fails every query still waiting on this channel.
	 */
	public final synchronized void close() {
		closed = true;
		notifyAll();
	}
}
