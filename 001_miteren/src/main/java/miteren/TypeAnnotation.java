package miteren;

public class TypeAnnotation extends AnnotationValueList {

    public int index;
    public AnnotationPath type;

    public TypeAnnotation(int index, AnnotationPath type, String name) {
        this(index, type, name, (byte) 0);
        // Only exact TypeAnnotation instances may use this constructor. Subclasses go through the
        // byte overload.
        if (getClass() != TypeAnnotation.class) throw new IllegalStateException();
    }

    public TypeAnnotation(int index, AnnotationPath type, String name, byte fake) {
        super(393216, name);
        this.index = index;
        this.type = type;
    }

}
