/*
 * Encodes annotation element values into a shared ByteArrayBuffer, taking name and constant
 * indices from the ClassBuilder's pool. Each visit call counts one value and, for a named writer,
 * first writes the index of the element name. visitMethod and visitField write a zero count
 * placeholder and return a child writer over the same buffer, whose countBuffer and lengthOffset
 * point at that placeholder; the child's visitEnd later overwrites it with the real count. Parent
 * and child append to one buffer, so a child must receive all its values and its visitEnd before
 * the parent visits anything else.
 */
package miteren;

final class AnnotationWriter extends AnnotationVisitorBase
{

    private ClassBuilder constantPool;
    /**
     * When true, each value is preceded by the index of its name; children from visitMethod are
     * named and those from visitField are not.
     */
    private boolean named;
    public AnnotationWriter next;
    public AnnotationWriter last;
    public final ByteArrayBuffer buffer;
    /**
     * Buffer that holds the reserved count slot, or null when no count is patched; lengthOffset is
     * the first byte of that slot.
     */
    private ByteArrayBuffer countBuffer;
    private int lengthOffset;
    /**
     * Number of values visited; an array passed to visitValue counts once, not once per element.
     */
    private int valueCount;

    @Override
    public final void visitInnerClass(String name, String desc, String value)
    {
        valueCount++;
        if(named)
        {
            AsmUtil.putShort(buffer, AsmUtil.newUtf8(constantPool, name));
        }
        // A tag carrying the desc index is followed by a second index for value, so this entry
        // holds two constant references.
        AsmUtil.putShort(AsmUtil.putByteShort(buffer, 101, AsmUtil.newUtf8(constantPool, desc)), AsmUtil.newUtf8(constantPool, value));
    }

    @Override
    public final AnnotationVisitorBase visitMethod(String name, String desc)
    {
        valueCount++;
        if(named)
        {
            AsmUtil.putShort(buffer, AsmUtil.newUtf8(constantPool, name));
        }
        // The trailing zero is the placeholder that the returned writer's visitEnd overwrites. Its
        // offset is buffer.length - 2 because it was the last two bytes written; for example, a
        // length of 10 after this write gives offset 8.
        AsmUtil.putShort(AsmUtil.putByteShort(buffer, 64, AsmUtil.newUtf8(constantPool, desc)), 0);
        return new AnnotationWriter(constantPool, true, buffer, buffer, buffer.length - 2);
    }

    @Override
    public final void visitValue(String name, Object obj)
    {
        valueCount++;
        if(named)
        {
            AsmUtil.putShort(buffer, AsmUtil.newUtf8(constantPool, name));
        }
        // String is tested before the boxed primitives. Boxed byte, boolean, char and short all
        // become integer constants under different tags, and booleans are stored as 1 or 0.
        if(obj instanceof String)
        {
            AsmUtil.putByteShort(buffer, 115, AsmUtil.newUtf8(constantPool, (String) obj));
            return;
        }
        if(obj instanceof Byte)
        {
            AsmUtil.putByteShort(buffer, 66, AsmUtil.newInteger(constantPool, ((Byte)obj).byteValue()).index);
            return;
        }
        if(obj instanceof Boolean)
        {
            int i = !((Boolean)obj).booleanValue() ? 0 : 1;
            AsmUtil.putByteShort(buffer, 90, AsmUtil.newInteger(constantPool, i).index);
            return;
        }
        if(obj instanceof Character)
        {
            AsmUtil.putByteShort(buffer, 67, AsmUtil.newInteger(constantPool, ((Character)obj).charValue()).index);
            return;
        }
        if(obj instanceof Short)
        {
            AsmUtil.putByteShort(buffer, 83, AsmUtil.newInteger(constantPool, ((Short)obj).shortValue()).index);
            return;
        }
        if(obj instanceof TypeConstant)
        {
            AsmUtil.putByteShort(buffer, 99, AsmUtil.newUtf8(constantPool, AsmUtil.getDescriptor((TypeConstant)obj)));
            return;
        }
        if(obj instanceof byte[])
        {
            byte bytes[];
            // Primitive arrays are written inline as a tag and the element count, then one tagged
            // constant per element, with no child writer and no patching.
            AsmUtil.putByteShort(buffer, 91, (bytes = (byte[])obj).length);
            for(int i = 0; i < bytes.length; i++)
            {
                AsmUtil.putByteShort(buffer, 66, AsmUtil.newInteger(constantPool, bytes[i]).index);
            }

            return;
        }
        if(obj instanceof boolean[])
        {
            boolean flags[];
            AsmUtil.putByteShort(buffer, 91, (flags = (boolean[])obj).length);
            for(int i = 0; i < flags.length; i++)
            {
                AsmUtil.putByteShort(buffer, 90, AsmUtil.newInteger(constantPool, flags[i] ? 1 : 0).index);
            }

            return;
        }
        if(obj instanceof short[])
        {
            short shorts[];
            AsmUtil.putByteShort(buffer, 91, (shorts = (short[])obj).length);
            for(int i = 0; i < shorts.length; i++)
            {
                AsmUtil.putByteShort(buffer, 83, AsmUtil.newInteger(constantPool, shorts[i]).index);
            }

            return;
        }
        if(obj instanceof char[])
        {
            char chars[];
            AsmUtil.putByteShort(buffer, 91, (chars = (char[])obj).length);
            for(int i = 0; i < chars.length; i++)
            {
                AsmUtil.putByteShort(buffer, 67, AsmUtil.newInteger(constantPool, chars[i]).index);
            }

            return;
        }
        if(obj instanceof int[])
        {
            int ints[];
            AsmUtil.putByteShort(buffer, 91, (ints = (int[])obj).length);
            for(int i = 0; i < ints.length; i++)
            {
                AsmUtil.putByteShort(buffer, 73, AsmUtil.newInteger(constantPool, ints[i]).index);
            }

            return;
        }
        if(obj instanceof long[])
        {
            long longs[];
            AsmUtil.putByteShort(buffer, 91, (longs = (long[])obj).length);
            for(int i = 0; i < longs.length; i++)
            {
                // long elements use newLong, and the float and double arrays below use newFloat
                // and newDouble, where the narrower types share newInteger.
                AsmUtil.putByteShort(buffer, 74, AsmUtil.newLong(constantPool, longs[i]).index);
            }

            return;
        }
        if(obj instanceof float[])
        {
            float floats[];
            AsmUtil.putByteShort(buffer, 91, (floats = (float[])obj).length);
            for(int i = 0; i < floats.length; i++)
            {
                AsmUtil.putByteShort(buffer, 70, AsmUtil.newFloat(constantPool, floats[i]).index);
            }

            return;
        }
        if(obj instanceof double[])
        {
            double doubles[];
            AsmUtil.putByteShort(buffer, 91, (doubles = (double[])obj).length);
            for(int i = 0; i < doubles.length; i++)
            {
                AsmUtil.putByteShort(buffer, 68, AsmUtil.newDouble(constantPool, doubles[i]).index);
            }

            return;
        } else
        {
            // Any other value goes through newConstant, and its tag is picked by indexing the
            // lookup string with the returned constant's type.
            PoolItem constant = AsmUtil.newConstant(constantPool, obj);
            AsmUtil.putByteShort(buffer, ".s.IFJDCS".charAt(constant.type), constant.index);
            return;
        }
    }

    @Override
    public final void visitEnd()
    {
        if (countBuffer != null)
        {
            // patch the value count into the reserved two bytes
            byte data[] = countBuffer.data;
            // The high byte is written first, and a count above 65535 keeps only its low 16 bits;
            // for example, 300 values give the bytes 0x01 and 0x2C.
            data[lengthOffset] = (byte)(valueCount >>> 8);
            data[lengthOffset + 1] = (byte)valueCount;
        }
    }

    /**
     * countBuffer may be null for a writer whose count is never patched, and then visitEnd does
     * nothing.
     */
    public AnnotationWriter(ClassBuilder pool, boolean isNamed, ByteArrayBuffer out, ByteArrayBuffer countBuffer, int offset)
    {
        super(393216);
        constantPool = pool;
        named = isNamed;
        buffer = out;
        this.countBuffer = countBuffer;
        lengthOffset = offset;
    }

    @Override
    public final AnnotationVisitorBase visitField(String name)
    {
        valueCount++;
        if (named)
        {
            AsmUtil.putShort(buffer, AsmUtil.newUtf8(constantPool, name));
        }
        // Zero placeholder for the element count of the array that the returned unnamed writer
        // fills.
        AsmUtil.putByteShort(buffer, 91, 0);
        return new AnnotationWriter(constantPool, false, buffer, buffer, buffer.length - 2);
    }
}
