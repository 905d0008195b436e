/*
 * Labels where a loaded class came from; toString returns the lowercase name given to each
 * constant.
 */
package miteren.launch;

public enum ClassOrigin {
    FC("fc"),
    MC("mc"),
    FORGE("forge"),
    LIBRARY("library"),
    MISSING("missing"),
    MISC("misc");
    private String name;

    @Override
    public final String toString() {
        return name;
    }

    private ClassOrigin(String name) {
        this.name = name;
    }
}
