// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

public class IndevVanillaTweaker extends VanillaTweaker {
}
