// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    // The text lines of the debug screen's left and right columns, before they are drawn.
    public static class Text extends RenderGameOverlayEvent {
        private final ArrayList<String> left, right;

        public Text(ArrayList<String> left, ArrayList<String> right) {
            this.left = left;
            this.right = right;
        }

        public ArrayList<String> getRight() {
            return right;
        }
    }
}
