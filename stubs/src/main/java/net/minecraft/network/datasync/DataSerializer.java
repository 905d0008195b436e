// Stand-in for the host game, written from this project's calls.
package net.minecraft.network.datasync;

import net.minecraft.network.PacketBuffer;

public interface DataSerializer<T> {
    void func_187160_a(PacketBuffer buffer, T value);

    T func_187159_a(PacketBuffer buffer);

    DataParameter<T> func_187161_a(int id);
}
