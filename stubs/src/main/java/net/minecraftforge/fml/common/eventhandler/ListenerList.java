// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.eventhandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The subscribers of one event class, per bus; a class's list includes those of its superclasses.
public class ListenerList {
    private static final Map<Class<?>, ListenerList> LISTS = new ConcurrentHashMap<>();
    private final ListenerList parent;
    private final List<Object[]> entries = new ArrayList<>();

    private ListenerList(ListenerList parent) {
        this.parent = parent;
    }

    public static ListenerList forClass(Class<?> eventClass) {
        ListenerList list = LISTS.get(eventClass);
        if (list == null) {
            ListenerList parent = eventClass == Event.class ? null : forClass(eventClass.getSuperclass());
            list = LISTS.computeIfAbsent(eventClass, c -> new ListenerList(parent));
        }
        return list;
    }

    public synchronized void register(int busID, EventPriority priority, IEventListener listener) {
        entries.add(new Object[] {busID, priority, listener});
    }

    private synchronized void collect(int busID, List<Object[]> into) {
        for (Object[] entry : entries) if ((Integer) entry[0] == busID) into.add(entry);
        if (parent != null) parent.collect(busID, into);
    }

    // The bus's listeners in priority order, in order of registration within a priority.
    public IEventListener[] getListeners(int busID) {
        List<Object[]> found = new ArrayList<>();
        collect(busID, found);
        found.sort(Comparator.comparing(entry -> (EventPriority) entry[1]));
        IEventListener[] listeners = new IEventListener[found.size()];
        for (int i = 0; i < listeners.length; i++) listeners[i] = (IEventListener) found.get(i)[2];
        return listeners;
    }
}
