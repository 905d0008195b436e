package miteren;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class FastIntMap {
   public int[] keys;
   public int emptyKey = 0;
   public Object[] values;
   public static final Random random = new Random();
   public int size;
   private int growthThreshold;

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append('{');
      Iterator iterator = (new FastIntMapEntrySet(this)).iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         // The builder holds only '{' until the first entry is written, so the separator goes
         // before every entry except the first.
         if (builder.length() > 1) {
            builder.append(", ");
         }

         builder.append(entry.getKey());
         builder.append('=');
         builder.append(entry.getValue());
      }

      builder.append('}');
      return builder.toString();
   }

   public FastIntMap() {
      this((byte)0);
   }

   /**
    * The map starts with 16 slots and a growthThreshold of 10, so it allows about 62% load before
    * growing. Keys are prefilled only when emptyKey is nonzero, because a new int array
    * already holds zeros.
    */
   private FastIntMap(byte marker) {
      int capacity = 16;
      capacity = NameMapper.tableSize(capacity);
      this.growthThreshold = 10;
      this.keys = new int[capacity];
      this.values = new Object[capacity];
      if (this.emptyKey != 0) {
         Arrays.fill(this.keys, this.emptyKey);
      }

   }
}
