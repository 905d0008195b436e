// Stand-in for the host game, written from this project's calls.
package net.minecraft.network.datasync;

// The key of one synced value of an entity class: its id and how it is written.
public class DataParameter<T> {
    private final int id;
    private final DataSerializer<T> serializer;

    public DataParameter(int id, DataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int func_187155_a() {
        return id;
    }

    public DataSerializer<T> func_187156_b() {
        return serializer;
    }
}
