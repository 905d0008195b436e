// Stand-in for the host game, written from this project's calls.
package net.minecraft.util.text.event;

public class ClickEvent {
    public final Action action;
    public final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum Action {
        OPEN_URL
    }
}
