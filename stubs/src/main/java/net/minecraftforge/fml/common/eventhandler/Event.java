// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.eventhandler;

// Something that happened in the game, handed to the bus's subscribers.
public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event " + getClass().getName());
        canceled = cancel;
    }

    public ListenerList getListenerList() {
        return ListenerList.forClass(getClass());
    }
}
