package miteren.launch;

/**
 * Fixed set of tags naming where a loaded class came from; instances are compared by identity and
 * only the constants exist.
 */
public final class ClassOrigin {
    public static final ClassOrigin FC = new ClassOrigin("fc");
    public static final ClassOrigin MC = new ClassOrigin("mc");
    public static final ClassOrigin FORGE = new ClassOrigin("forge");
    public static final ClassOrigin LIBRARY = new ClassOrigin("library");
    public static final ClassOrigin MISSING = new ClassOrigin("missing");
    public static final ClassOrigin MISC = new ClassOrigin("misc");
    private String name;

    @Override
    public final String toString() {
        return name;
    }

    private ClassOrigin(String name) {
        this.name = name;
    }
}
