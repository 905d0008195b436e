// Stand-in for the host game, written from this project's calls.
package net.minecraft.item;

public class Item {
}
