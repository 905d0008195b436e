package miteren;

public class LocalVariable extends AnnotationValueList {

    public int index;
    public FrameDescriptor type;

    public LocalVariable(int index, FrameDescriptor type, String name) {
        this(index, type, name, (byte) 0);
        // Only exact LocalVariable instances may use this constructor. Subclasses go through the
        // byte overload.
        if (getClass() != LocalVariable.class) throw new IllegalStateException();
    }

    public LocalVariable(int index, FrameDescriptor type, String name, byte fake) {
        super(393216, name);
        this.index = index;
        this.type = type;
    }

}
