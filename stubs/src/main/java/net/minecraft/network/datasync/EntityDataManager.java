// Stand-in for the host game, written from this project's calls.
package net.minecraft.network.datasync;

public class EntityDataManager {
    // One synced value and whether it changed since it was last sent.
    public static class DataEntry<T> {
        private final DataParameter<T> key;
        private T value;
        private boolean dirty = true;

        public DataEntry(DataParameter<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public DataParameter<T> func_187205_a() {
            return key;
        }

        public T func_187206_b() {
            return value;
        }

        public void func_187210_a(T value) {
            this.value = value;
        }

        public boolean func_187209_c() {
            return dirty;
        }

        public void func_187208_a(boolean dirty) {
            this.dirty = dirty;
        }
    }
}
