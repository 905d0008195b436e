/*
 * Turns annotation visitor callbacks into plain Java collections held in values. When name is set,
 * each callback appends the key and then the value, so the list alternates key and value; when
 * name is null, which is the array form, only values are appended. Primitive arrays become
 * ArrayLists of boxed elements, and enum constants become a two-element String array. Nested
 * annotations and arrays get a child visitor whose list is already placed in the parent's list, so
 * whatever drives the callbacks fills it in place.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class AnnotationValueList extends AnnotationValueVisitor
{
    /**
     * Created lazily by the first callback, so it stays null if nothing is visited; the initial
     * capacity is 2 for a key and value pair and 1 otherwise.
     */
    public List values;
    /**
     * Non-null selects the keyed form; for a nested annotation it holds that annotation's
     * descriptor.
     */
    public String name;

    @Override
    public final void visitValue(String key, Object value)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.name != null ? 2 : 1);
        }

        if (this.name != null)
        {
            this.values.add(key);
        }

        // Example: with name set, visitValue("n", new int[]{1, 2}) appends "n" and then the list
        // [1, 2]; a non-array value such as a String or Integer reaches the final else and is
        // appended as is.
        if (value instanceof byte[])
        {
            byte[] bytes = (byte[]) value;
            ArrayList list = new ArrayList(bytes.length);
            int length = bytes.length;

            for (int i = 0; i < length; ++i)
            {
                byte element = bytes[i];
                list.add(Byte.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof boolean[])
        {
            boolean[] booleans = (boolean[]) value;
            ArrayList list = new ArrayList(booleans.length);
            boolean[] array = booleans;
            int length = booleans.length;

            for (int i = 0; i < length; ++i)
            {
                boolean element = array[i];
                list.add(Boolean.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof short[])
        {
            short[] shorts = (short[]) value;
            ArrayList list = new ArrayList(shorts.length);
            short[] array = shorts;
            int length = shorts.length;

            for (int i = 0; i < length; ++i)
            {
                short element = array[i];
                list.add(Short.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof char[])
        {
            char[] chars = (char[]) value;
            ArrayList list = new ArrayList(chars.length);
            char[] array = chars;
            int length = chars.length;

            for (int i = 0; i < length; ++i)
            {
                char element = array[i];
                list.add(Character.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof int[])
        {
            int[] ints = (int[]) value;
            ArrayList list = new ArrayList(ints.length);
            int[] array = ints;
            int length = ints.length;

            for (int i = 0; i < length; ++i)
            {
                int element = array[i];
                list.add(Integer.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof long[])
        {
            long[] longs = (long[]) value;
            ArrayList list = new ArrayList(longs.length);
            long[] array = longs;
            int length = longs.length;

            for (int i = 0; i < length; ++i)
            {
                long element = array[i];
                list.add(Long.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof float[])
        {
            float[] floats = (float[]) value;
            ArrayList list = new ArrayList(floats.length);
            float[] array = floats;
            int length = floats.length;

            for (int i = 0; i < length; ++i)
            {
                float element = array[i];
                list.add(Float.valueOf(element));
            }

            this.values.add(list);
        }
        else if (value instanceof double[])
        {
            double[] doubles = (double[]) value;
            ArrayList list = new ArrayList(doubles.length);
            double[] array = doubles;
            int length = doubles.length;

            for (int i = 0; i < length; ++i)
            {
                double element = array[i];
                list.add(Double.valueOf(element));
            }

            this.values.add(list);
        }
        else
        {
            this.values.add(value);
        }
    }

    @Override
    public final void visitEnum(String key, String desc, String value)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.name != null ? 2 : 1);
        }

        if (this.name != null)
        {
            this.values.add(key);
        }

        // The descriptor comes first, so element 0 names the enum type and element 1 the constant.
        this.values.add(new String[] {desc, value});
    }

    @Override
    public final AnnotationValueVisitor visitAnnotation(String key, String desc)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.name != null ? 2 : 1);
        }

        if (this.name != null)
        {
            this.values.add(key);
        }

        // The child is keyed because its name is desc, and its values list stays null until the
        // annotation's first member is visited.
        AnnotationValueList nested = new AnnotationValueList(desc);
        this.values.add(nested);
        return nested;
    }

    /**
     * Used for array elements: name stays null, so elements go without keys straight into the list
     * the parent already holds.
     */
    public AnnotationValueList(List values)
    {
        super(393216);
        this.values = values;
    }

    public AnnotationValueList(String name)
    {
        this(393216, name);

        // Rejects subclasses that reach this constructor with IllegalStateException; they have to
        // call the (int, String) form instead.
        if (this.getClass() != AnnotationValueList.class)
        {
            throw new IllegalStateException();
        }
    }

    public AnnotationValueList(int api, String name)
    {
        super(393216);
        this.name = name;
    }

    /**
     * Nothing to finish, since every callback has already written into values.
     */
    @Override
    public final void visitEnd() {}

    @Override
    public final AnnotationValueVisitor visitArray(String key)
    {
        if (this.values == null)
        {
            this.values = new ArrayList(this.name != null ? 2 : 1);
        }

        if (this.name != null)
        {
            this.values.add(key);
        }

        // The empty list is placed in the parent before any element arrives, which fixes its
        // position now; the returned visitor appends into this same list.
        ArrayList list = new ArrayList();
        this.values.add(list);
        return new AnnotationValueList(list);
    }
}
