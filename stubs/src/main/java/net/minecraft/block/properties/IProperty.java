// Stand-in for the host game, written from this project's calls.
package net.minecraft.block.properties;

import java.util.Collection;

public interface IProperty<T extends Comparable<T>> {
    String func_177701_a();

    Collection<T> func_177700_c();

    String func_177702_a(T value);
}
