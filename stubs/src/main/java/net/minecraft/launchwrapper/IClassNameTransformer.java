// Stand-in for the host game's launchwrapper, written from this project's calls.
package net.minecraft.launchwrapper;

public interface IClassNameTransformer {
    String unmapClassName(String name);

    String remapClassName(String name);
}
