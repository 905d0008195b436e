// Stand-in for the host game, written from this project's calls.
package net.minecraft.network.datasync;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.PacketBuffer;

// The registered serializers; a serializer's id is its place in the registry.
public class DataSerializers {
    private static final List<DataSerializer<?>> REGISTRY = new ArrayList<>();
    public static final DataSerializer<Byte> BYTE = new Simple<Byte>() {
        public void func_187160_a(PacketBuffer buffer, Byte value) {
            buffer.writeByte(value);
        }

        public Byte func_187159_a(PacketBuffer buffer) {
            return buffer.readByte();
        }
    };
    public static final DataSerializer<Integer> VARINT = new Simple<Integer>() {
        public void func_187160_a(PacketBuffer buffer, Integer value) {
            buffer.func_150787_b(value);
        }

        public Integer func_187159_a(PacketBuffer buffer) {
            return buffer.func_150792_a();
        }
    };

    static {
        registerSerializer(BYTE);
        registerSerializer(VARINT);
    }

    public static void registerSerializer(DataSerializer<?> serializer) {
        REGISTRY.add(serializer);
    }

    public static DataSerializer<?> func_187190_a(int id) {
        return id >= 0 && id < REGISTRY.size() ? REGISTRY.get(id) : null;
    }

    // -1 when not registered.
    public static int func_187188_b(DataSerializer<?> serializer) {
        return REGISTRY.indexOf(serializer);
    }

    private abstract static class Simple<T> implements DataSerializer<T> {
        public DataParameter<T> func_187161_a(int id) {
            return new DataParameter<>(id, this);
        }
    }
}
