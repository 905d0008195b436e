package miteren;

/**
 * Told when an EntityTrackingSet gets its first entity and when it becomes empty.
 */
public interface Markable {
	void mark();

	void unmark();
}
