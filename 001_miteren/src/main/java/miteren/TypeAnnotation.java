package miteren;

public class TypeAnnotation extends AnnotationValueList {

    public int typeRef;
    public AnnotationPath typePath;

    public TypeAnnotation(int typeRef, AnnotationPath typePath, String name) {
        this(typeRef, typePath, name, (byte) 0);
        // Only exact TypeAnnotation instances may use this constructor. Subclasses go through the
        // byte overload.
        if (getClass() != TypeAnnotation.class) throw new IllegalStateException();
    }

    public TypeAnnotation(int typeRef, AnnotationPath typePath, String name, byte fake) {
        super(393216, name);
        this.typeRef = typeRef;
        this.typePath = typePath;
    }

}
