/*
 * Named implementation that returns the string passed to its constructor.
 */
package miteren;

public final class NamedMarker implements Named {

    @Override
    public String getName() {
        return name;
    }

    public NamedMarker(String name) {
        this.name = name;
    }

    private String name;
}
