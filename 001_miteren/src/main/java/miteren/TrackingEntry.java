package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * flags has one slot per entity and listeners starts with the given node. The no-argument
 * constructor leaves every field null.
 */
final class TrackingEntry
{
	public TrackingEntry(LabelRef ticket, int entityCount, TypeNode typeNode)
	{
		this.owner = ticket;
		flags = new boolean[entityCount];
		listeners = new ArrayList();
		listeners.add(typeNode);
	}

	public TrackingEntry() { }

	public LabelRef owner;
	public List listeners;
	public boolean[] flags;
}
