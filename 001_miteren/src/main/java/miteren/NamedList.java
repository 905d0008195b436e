/*
 * Mutable pair of a name and a list, holding the caller's list reference as given.
 */
package miteren;

import java.util.List;

public final class NamedList {

    public NamedList(String name, List objects) {
        this.name = name;
        this.items = objects;
    }

    public List items;

    public String name;

}
