/*
 * Runs the bytes and names of classes being loaded through one static chain of launchwrapper
 * transformers. registerTransformer builds a class by name with its public no-argument constructor
 * and appends it, also to the name chain when it can remap names. transformBytes passes bytes
 * through each transformer in order of registration, and the two name methods pass a name through
 * the name chain. A name starting with any excluded prefix goes through all three unchanged. The
 * copy-on-write lists let registration happen while another thread iterates them.
 */
package miteren;

import miteren.launch.ClassOrigin;
import miteren.launch.ClassTransformer;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

public final class ClassTransformerRegistry implements ClassTransformer {
   private static final List classTransformers = new CopyOnWriteArrayList();
   private static final List nameTransformers = new CopyOnWriteArrayList();
   private static final List excludedPrefixes = new CopyOnWriteArrayList();

   static {
      new NamedMarker("bce");
   }

   public static void registerTransformer(String className) {
      try {
         IClassTransformer transformer = (IClassTransformer)Class.forName(className).getConstructor().newInstance();
         classTransformers.add(transformer);
         if (transformer instanceof IClassNameTransformer) {
            nameTransformers.add((IClassNameTransformer)transformer);
         }

      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(e);
      }
   }

   public final ByteBuffer transformBytes(String transformedName, String name, ByteBuffer buffer, ClassOrigin origin) {
      // FC and LIBRARY classes, and excluded names, get back the buffer untouched.
      if (origin != ClassOrigin.FC && origin != ClassOrigin.LIBRARY && !isExcluded(transformedName)) {
         byte[] bytes;
         if (buffer == null) {
            bytes = null;
         } else {
            int offset;
            // The backing array is used as is only when the content starts at array index 0 and
            // spans the whole capacity; otherwise the remaining bytes are copied, e.g. arrayOffset
            // 0, position 4, remaining 10 copies indexes 4 to 13.
            if ((offset = buffer.arrayOffset() + buffer.position()) <= 0 && buffer.remaining() == buffer.capacity()) {
               bytes = buffer.array();
            } else {
               bytes = Arrays.copyOfRange(buffer.array(), offset, offset + buffer.remaining());
            }
         }

         for(IClassTransformer transformer : (List<IClassTransformer>)classTransformers) {
            bytes = transformer.transform(name, transformedName, bytes);
         }

         // A new buffer wraps the result only when it is a different array; a null result or the
         // same array hands back the original buffer.
         return bytes != null && (buffer == null || bytes != buffer.array()) ? ByteBuffer.wrap(bytes) : buffer;
      } else {
         return buffer;
      }
   }

   public final String transformLoadedName(String className) {
      if (isExcluded(className)) {
         return className;
      } else {
         String result = className;

         for(IClassNameTransformer transformer : (List<IClassNameTransformer>)nameTransformers) {
            result = transformer.remapClassName(result);
         }

         return result;
      }
   }

   public static List getTransformers() {
      return Collections.unmodifiableList(classTransformers);
   }

   public static void addExcludedPrefix(String prefix) {
      excludedPrefixes.add(prefix);
   }

   public final String transformLookupName(String className) {
      if (isExcluded(className)) {
         return className;
      } else {
         String result = className;

         // Same order as transformLoadedName, but each transformer's unmapClassName is applied.
         for(IClassNameTransformer transformer : (List<IClassNameTransformer>)nameTransformers) {
            result = transformer.unmapClassName(result);
         }

         return result;
      }
   }

   /**
    * Plain prefix match with no separator check, so prefix "a.b" also excludes "a.bc.X".
    */
   static boolean isExcluded(String className) {
      for(String prefix : (List<String>)excludedPrefixes) {
         if (className.startsWith(prefix)) {
            return true;
         }
      }

      return false;
   }
}
