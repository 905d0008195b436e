// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
